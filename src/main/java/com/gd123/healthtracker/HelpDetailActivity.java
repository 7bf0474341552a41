/*
 * Shows one zoomable help image and sets the title from a string resource id. Both come from
 * intent extras. The 0-based "position" extra is turned into a 1-based index, and getResName maps
 * it to a drawable. It picks the _en set when Tools.isEn is true and the default set otherwise.
 * Only the back icon gets a listener, and it finishes the activity.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.utils.Tools;

public class HelpDetailActivity extends BaseTittleActivity implements View.OnClickListener {
    private SubsamplingScaleImageView iv_help;
    private Bitmap bitmap = null;

    @Override
    public View initBottomView() {
        View view = View.inflate(this, R.layout.activity_helpdetail, null);
        iv_help = (SubsamplingScaleImageView) view.findViewById(R.id.iv_help);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // Expected to hold a string resource id, because it is passed to setText(int). The default
        // is 0 when the extra is missing.
        int title = intent.getIntExtra("title",0);
        int position = intent.getIntExtra("position",0);
        mTVTittle.setText(title);
        // Position is 0-based and the drawables start at 1, so position 0 loads help_1 (or
        // help_1_en) and position 8 loads help_9.
        iv_help.setImage(ImageSource.resource(getResName(position +1)));
    }

    private int getResName(int index) {
        // Any index outside 1 to 9 matches no case, so the method returns 0.
        int resid = 0;
        // Both branches map the same nine indexes. Only the drawable set differs with the language
        // check.
        if (Tools.isEn(this)) {
            switch (index) {
                case 1:
                    resid = R.drawable.help_1_en;
                    break;
                case 2:
                    resid = R.drawable.help_2_en;
                    break;
                case 3:
                    resid = R.drawable.help_3_en;
                    break;
                case 4:
                    resid = R.drawable.help_4_en;
                    break;
                case 5:
                    resid = R.drawable.help_5_en;
                    break;
                case 6:
                    resid = R.drawable.help_6_en;
                    break;
                case 7:
                    resid = R.drawable.help_7_en;
                    break;
                case 8:
                    resid = R.drawable.help_8_en;
                    break;
                case 9:
                    resid = R.drawable.help_9_en;
                    break;
            }
        } else {
            switch (index) {
                case 1:
                    resid = R.drawable.help_1;
                    break;
                case 2:
                    resid = R.drawable.help_2;
                    break;
                case 3:
                    resid = R.drawable.help_3;
                    break;
                case 4:
                    resid = R.drawable.help_4;
                    break;
                case 5:
                    resid = R.drawable.help_5;
                    break;
                case 6:
                    resid = R.drawable.help_6;
                    break;
                case 7:
                    resid = R.drawable.help_7;
                    break;
                case 8:
                    resid = R.drawable.help_8;
                    break;
                case 9:
                    resid = R.drawable.help_9;
                    break;
            }

        }
        return resid;
    }
    @Override
    public void initListener() {
        super.initListener();
        mIVBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only when it is set and not already recycled, so a null field or a
        // second call is skipped.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
