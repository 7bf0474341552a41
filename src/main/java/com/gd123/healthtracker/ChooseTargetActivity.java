/*
 * Lets the user pick one of four challenge targets and opens ReduceWeightActivity for the chosen
 * one. initBottomView inflates the layout and caches the four option rows. initListener attaches
 * this activity to those rows, so initBottomView must have run before it. initData reads the user
 * id. On each tap, onClick looks up that user's stored ChallengerTarget. If its state is 2, it
 * shows a toast. Otherwise it starts the target screen with an "itemNumber" extra and finishes.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.ChallengerTarget;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;

public class ChooseTargetActivity extends BaseTittleActivity implements View.OnClickListener {

    private RelativeLayout rl_reduceweight;
    private RelativeLayout rl_addweight;
    private RelativeLayout rl_sportstep;
    private RelativeLayout rl_sportdistance;
    /**
     * Read from the "userid" preference with -1 as the default, then passed to getChallengerTarget
     * on every click.
     */
    private int mUserId;

    @Override
    public View initBottomView() {
        View view = View.inflate(this, R.layout.activity_choosetarget, null);
        rl_reduceweight = (RelativeLayout) view.findViewById(R.id.rl_reduceweight);
        rl_addweight = (RelativeLayout) view.findViewById(R.id.rl_addweight);
        rl_sportstep = (RelativeLayout) view.findViewById(R.id.rl_sportstep);
        rl_sportdistance = (RelativeLayout) view.findViewById(R.id.rl_sportdistance);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        mTVTittle.setText(getString(R.string.choose_one_Target));
        mUserId = (int) SPUtils.get(UIUtils.getContext(), "userid", -1);
    }

    @Override
    public void initListener() {
        super.initListener();
        rl_reduceweight.setOnClickListener(this);
        rl_addweight.setOnClickListener(this);
        rl_sportstep.setOnClickListener(this);
        rl_sportdistance.setOnClickListener(this);
        mIVBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The database lookup runs again on every click, including the back button, so the check
        // always sees the currently stored target. A missing target (null) never blocks the
        // choice.
        boolean flag = false;
        ChallengerTarget target = DbManager.getInstance().getChallengerTarget(mUserId);
        if (null != target && target.getChallengeStatestate() == 2) {
            flag = true;
        }

        // One intent serves all four options. Only the "itemNumber" extra differs: 0 for reduce
        // weight, 1 for add weight, 2 for steps and 3 for distance.
        Intent intent = new Intent(ChooseTargetActivity.this, ReduceWeightActivity.class);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_reduceweight:
                if (flag) {
                    Toast.makeText(this, R.string.tartet_challenge_no_complete_tips, Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("itemNumber", 0);
                    startActivity(intent);
                    // Finishing removes this chooser from the back stack, so pressing back from
                    // the target screen does not return here.
                    finish();
                }
                break;
            case R.id.rl_addweight:
                if (flag) {
                    Toast.makeText(this, R.string.tartet_challenge_no_complete_tips, Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("itemNumber", 1);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.rl_sportstep:
                if (flag) {
                    Toast.makeText(this, R.string.tartet_challenge_no_complete_tips, Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("itemNumber", 2);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.rl_sportdistance:
                if (flag) {
                    Toast.makeText(this, R.string.tartet_challenge_no_complete_tips, Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("itemNumber", 3);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
