/*
 * Shows one day's body measurements for the logged-in user, loaded from DbManager by user id and
 * date, below the line chart that BaseLineChartActivity supplies. init reads the date and weight
 * unit from the intent and registers on EventBus. initBottom returns an empty vertical container,
 * which addDataView later fills with a list of measurement rows and a score card. addDataView runs
 * when the base class calls refreshWeightView or when a String event arrives, and it relies on
 * initListViewData having first stored BMI, fat, muscle and water in fields. A missing record
 * hides the chart and shows a no-data label.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd123.healthtracker.adapter.BodyStateAdapter;
import com.gd123.healthtracker.base.BaseLineChartActivity;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.DetailListViewElement;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.BodyStateUtils;
import com.gd123.healthtracker.utils.DensityUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ScreenUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.view.GlobalListView;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WeightWeekDataActivity extends BaseLineChartActivity {
    private static final int IDEAL_BMI = 22;

    private String mFindDate;

    private String mWeightUnit = "kg";

    private LinearLayout mContainer;

    private float mWeightKg;

    /**
     * Set by initListViewData and read by the score and advice in addDataView; it stays 0 when the
     * record has no BMI.
     */
    private float mBmi;

    /**
     * Boxed copies of the record's fat, muscle and water percentages and bone mass, assigned in
     * initListViewData; the score unboxes fat, muscle and water, so they must be assigned before
     * addDataView reaches its checks.
     */
    private Float fat;
    private Float muscle;
    private Float water;
    private Float bonesKg;

    /**
     * Read from SPUtils in init, with -1 when no user id is stored.
     */
    private int mUserId;

    private String[] mBodyStates;

    private int mItemWith;

    private int mMarSize;

    private int bigSize = DensityUtils.sp2px(UIUtils.getContext(), 24);

    private int smallSize = DensityUtils.sp2px(UIUtils.getContext(), 14);

    @Override
    public void init() {
        super.init();
        mFindDate = getIntent().getStringExtra("date_key");
        mUserId = (Integer) SPUtils.get(UIUtils.getContext(),
                "userid", -1);
        // Replaces the default kg with the unit passed by the caller; it is only a label beside
        // weight and bone values, which are shown as the database stores them.
        mWeightUnit = getIntent().getStringExtra("unit_key");
        mBodyStates = getResources().getStringArray(R.array.bodyState);
        mMarSize = DensityUtils.dp2px(this, 35);
        mItemWith = (ScreenUtils.getScreenWidth(this) - mMarSize * 2) / 4;
        // Pairs with unregister in onDestroy; while registered, any String posted to the default
        // bus reaches onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View initBottom() {
        mContainer = new LinearLayout(this);
        mContainer.setOrientation(LinearLayout.VERTICAL);

        // Here the record only decides the no-data state; the rows themselves are added later by
        // addDataView.
        body = DbManager.getInstance().getBodyParameter(mUserId, mFindDate);

        // A null record and a record with weight 0 both count as no data for the day.
        if (body == null) {
            sv_baseLine.setVisibility(View.INVISIBLE);
            tv_today_nodata.setVisibility(View.VISIBLE);
        } else if (body.getWeight() == 0) {
            sv_baseLine.setVisibility(View.INVISIBLE);
            tv_today_nodata.setVisibility(View.VISIBLE);
        }

        return mContainer;
    }

    @Override
    public void initData() {
        super.initData();
        // Swaps the base class's right-hand icon for the add-device image.
        mIVRight.setImageResource(R.drawable.add_device);
    }

    /**
     * Last record loaded for mUserId and mFindDate; reloaded on restart and on each String event
     * so the screen reflects what the database holds at that point.
     */
    BodyParameters body = null;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads after returning from another activity; a record with weight 0 leaves the
        // visibility as it was, whereas initBottom hides the chart for it.
        body = DbManager.getInstance().getBodyParameter(mUserId, mFindDate);
        if (body != null) {
            if (body.getWeight() != 0) {
                sv_baseLine.setVisibility(View.VISIBLE);
                tv_today_nodata.setVisibility(View.INVISIBLE);
            }
        } else {
            sv_baseLine.setVisibility(View.INVISIBLE);
            tv_today_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus calls this on the main thread for any posted String; the event triggers getYData
     * and a rebuild from a fresh database read.
     */
    public void onEventMainThread(String unit) {
        getYData();
        body = DbManager.getInstance().getBodyParameter(mUserId, mFindDate);
        addDataView(body);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Routes the back arrow to onClick, where iv_back finishes the activity.
        mIVBack.setOnClickListener(this);
    }

    @Override
    protected void refreshWeightView(BodyParameters bodyParameters, int mark) {
        BodyParameters bodyParameters2;
        // A mark of 1 forces a fresh database read for mFindDate; any other mark shows the record
        // the base class passed in.
        if (mark == 1) {
            bodyParameters2 = DbManager.getInstance().getBodyParameter(mUserId,
                    mFindDate);
        } else {
            bodyParameters2 = bodyParameters;
        }
        addDataView(bodyParameters2);
    }

    private void addDataView(BodyParameters bodyParameters) {
        // Clears earlier rows so repeated refreshes do not stack list and score views.
        mContainer.removeAllViews();

        if (bodyParameters == null) {
            sv_baseLine.setVisibility(View.INVISIBLE);
            tv_today_nodata.setVisibility(View.VISIBLE);
        } else {

            // Must run before the score: building the list data stores mBmi, fat, muscle and water
            // in the fields the checks below read.
            GlobalListView detailsListView = initListView(bodyParameters);
            mContainer.addView(detailsListView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtils.dp2px(this, 10);
            View viewBottom = View.inflate(this, R.layout.body_advice, null);
            ImageView ivBodyMood = (ImageView) viewBottom
                    .findViewById(R.id.iv_body_mood);
            TextView tvBodyNum = (TextView) viewBottom
                    .findViewById(R.id.tv_body_num);
            TextView tvBodyAdvice = (TextView) viewBottom
                    .findViewById(R.id.tv_body_advice);

            // Body score: start at 100 and deduct for values outside the normal ranges
            int totalCount = 100;

            // A BMI outside LEVEL1 to LEVEL2 costs 11 points. Example: BMI above LEVEL2, fat above
            // FATLEVEL1, muscle below MUSCLELEVEL1 and water below WATERLEVEL1 give 100 - 11 - 11
            // - 1 - 6 = 71, the lowest score these checks can reach.
            if (mBmi < BodyStateUtils.LEVEL1) {
                totalCount = totalCount - 11;
            } else if (mBmi > BodyStateUtils.LEVEL2) {
                totalCount = totalCount - 11;
            }
            // With fat at 0 the muscle and water checks are skipped as well, so only BMI can lower
            // the score.
            if (fat.floatValue() != 0F) {

                // Low fat costs 1 point and high fat costs 11.
                if (fat.floatValue() < BodyStateUtils.FATLEVEL0) {
                    totalCount--;
                } else if (fat.floatValue() > BodyStateUtils.FATLEVEL1) {
                    totalCount = totalCount - 11;
                }
                if (muscle.floatValue() < BodyStateUtils.MUSCLELEVEL1) {
                    totalCount--;
                }

                // Low water costs 6 points and high water costs 1.
                if (water.floatValue() < BodyStateUtils.WATERLEVEL1) {
                    totalCount = totalCount - 6;
                } else if (water.floatValue() > BodyStateUtils.WATERLEVEL2) {
                    totalCount--;
                }
            }

            LogUtils.d("totalCount : " + totalCount);
            if (totalCount >= 90) {
                tvBodyNum.setText(String.valueOf(totalCount));
            } else if (totalCount < 90) {
                tvBodyNum.setText(String.valueOf(totalCount));
            }

            // The face and advice follow BMI alone, with the same LEVEL1 and LEVEL2 bounds as the
            // score, so fat, muscle or water deductions never change them.
            if (mBmi < BodyStateUtils.LEVEL1) {
                ivBodyMood.setImageResource(R.drawable.body_unhappy);
                tvBodyAdvice.setText(getString(R.string.thin_fat_tips));
            } else if (mBmi > BodyStateUtils.LEVEL2) {
                ivBodyMood.setImageResource(R.drawable.body_unhappy);
                tvBodyAdvice.setText(getString(R.string.too_fat_tips));
            } else {
                ivBodyMood.setImageResource(R.drawable.body_happy);
                tvBodyAdvice.setText(getString(R.string.fat_tips));
            }

            // The score card goes below the list with a 10 dp top margin.
            mContainer.addView(viewBottom, params);
        }
    }

    /**
     * Builds a divider-less GlobalListView backed by BodyStateAdapter; its data step also updates
     * the measurement fields.
     */
    private GlobalListView initListView(BodyParameters bodyParameters) {
        GlobalListView detailsListView = new GlobalListView(this);
        detailsListView.setDivider(null);

        List<DetailListViewElement> datas = initListViewData(bodyParameters);

        BodyStateAdapter bodyStateAdapter = new BodyStateAdapter(datas, this);
        detailsListView.setAdapter(bodyStateAdapter);

        return detailsListView;
    }

    /**
     * Produces one row for each measurement greater than 0, in the order weight, BMI, fat, muscle,
     * water, bones, each holding the value text and, except for BMI, a unit. A null record yields
     * an empty list and leaves the fields unchanged.
     */
    private List<DetailListViewElement> initListViewData(
            BodyParameters bodyParameters) {
        List<DetailListViewElement> datas = new ArrayList<DetailListViewElement>();
        if (bodyParameters != null) {

            mWeightKg = bodyParameters.getWeight();

            LogUtils.d(mWeightUnit + mWeightKg);

            if (mWeightKg > 0) {
                List<String> weightValues = new ArrayList<String>();
                // Float concatenation gives text such as 65.5 for 65.5f.
                weightValues.add(mWeightKg + "");
                weightValues.add(mWeightUnit);
                DetailListViewElement element = new DetailListViewElement(
                        getString(R.string.weight), weightValues);
                datas.add(element);
            }

            mBmi = bodyParameters.getBMI();
            if (mBmi > 0) {
                List<String> bmiValues = new ArrayList<String>();
                bmiValues.add(mBmi + "");
                DetailListViewElement element = new DetailListViewElement(
                        getString(R.string.BMI), bmiValues);
                datas.add(element);
            }

            fat = bodyParameters.getFat();
            if (fat > 0) {
                List<String> fatValues = new ArrayList<String>();
                fatValues.add(fat + "");
                fatValues.add("%");
                DetailListViewElement element = new DetailListViewElement(
                        getString(R.string.body_fat), fatValues);
                datas.add(element);
            }

            muscle = bodyParameters.getMuscle();
            if (muscle > 0) {
                List<String> muscleValues = new ArrayList<String>();
                muscleValues.add(muscle + "");
                muscleValues.add("%");
                DetailListViewElement element = new DetailListViewElement(
                        getString(R.string.muscle), muscleValues);
                datas.add(element);
            }

            water = bodyParameters.getWater();
            if (water > 0) {
                List<String> waterValues = new ArrayList<String>();
                waterValues.add(water + "");
                waterValues.add("%");
                DetailListViewElement element = new DetailListViewElement(
                        getString(R.string.water), waterValues);
                datas.add(element);
            }

            bonesKg = bodyParameters.getBones();
            if (bonesKg > 0) {
                List<String> weightValues = new ArrayList<String>();
                weightValues.add(bonesKg + "");
                // Bone mass reuses the weight unit label.
                weightValues.add(mWeightUnit);
                DetailListViewElement element = new DetailListViewElement(
                        getString(R.string.bones), weightValues);
                datas.add(element);
            }
        }

        return datas;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then this screen's own buttons are handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_baselinechart_showall:
                // Passes the same date, the weight trend title and Constant.WEIGHTTYPE as
                // data_type on to the year and month trend screen.
                Intent intent = new Intent(this, DataByYearMonthActivity.class);
                intent.putExtra("date_key", mFindDate);
                intent.putExtra("tittle_key",
                        getString(R.string.weighttrend));
                intent.putExtra("data_type", Constant.WEIGHTTYPE);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void nothingSelected() {
    }
}
