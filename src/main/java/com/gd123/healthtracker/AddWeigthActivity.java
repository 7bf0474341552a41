/*
 * Takes a weight typed for the date chosen on the base form, checks it, converts it to kilograms
 * for the user's unit, and stores it with a BMI in that user's row for that date. An existing row
 * is updated; otherwise a new row is created. init must run before initAddView, because the input
 * hint uses the unit loaded from DbManager. onClick on the done button runs these steps in order:
 * validate, save, check the challenge target, then open the weekly weight view. mTVDate,
 * mDateValue, mTVTittle and mType belong to the base class.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gd123.healthtracker.base.BaseAddActivity;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.ChallengerTarget;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.BodyStateUtils;
import com.gd123.healthtracker.utils.KeyBoardUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToastUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.utils.UnitChangeUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.Locale;

/**
 * @ClassName: AddWeigthActivity
 * @Description: 添加体重
 *
 */
public class AddWeigthActivity extends BaseAddActivity {

	/**
	 * Replaced in init by the user's stored unit; onClick recognises only "kg", "lb" and "st:lb",
	 * and any other value saves the number unconverted.
	 */
	private String mWeightUnit = "kg";// 单位
	private EditText mEDWeight;// 体重
	private ChallengerTarget challengerTarget;
	private Unit mUnit;
	private int mUserId;
	/**
	 * Overwritten in init by the stored height and passed to BodyStateUtils.getBMI on every save.
	 */
	private int mHight = 170;// 身高

	@Override
	public void init() {
		// 获取用户id
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid",
				-1);
		// Height and unit are read once here, so a change made elsewhere while this screen is open
		// is not seen until it is recreated.
		mHight = DbManager.getInstance().getUser(mUserId).getHeight();
		mUnit = DbManager.getInstance().getUnit(mUserId);
		mWeightUnit = mUnit.getWeightUnit();
		mType = 0;//判断是添加体重
	}

	@Override
	public View initAddView() {
		View view = View.inflate(this, R.layout.activity_addweight, null);
		mEDWeight = (EditText) view.findViewById(R.id.et_addweight_weight);
		mEDWeight.setHint("0.00" + mUnit.getWeightUnit());// 设置提示

		mEDWeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Deleting the first character (start 0, before 1) turns the date label dark grey;
				// typing at the start (before 0) restores the default colour.
				if (before - start == 1) {
					mTVDate.setTextColor(getResources().getColor(
							R.color.darkgrey));
				} else {
					mTVDate.setTextColor(getResources().getColor(
							R.color.defult_textcolor));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return view;
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		super.initData();
		mTVTittle.setText(getString(R.string.addWeight));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_addweight_date:
			KeyBoardUtils.closeKeybord(mEDWeight, this);// 隐藏键盘
			break;
		case R.id.iv_right:// 点击完成,判断数据是否正确,保存数据
			String weight = mEDWeight.getText().toString().trim();
			if (weight.length() == 0) {
				ToastUtils
						.showShort(this, getString(R.string.weight_section_tips));
				return;
			}
			// A lone "." is rejected before parseDouble, which would throw on it; the 1–700 range
			// applies to the number as typed, before any unit conversion, so 0.5 or 701 are
			// refused.
			if (weight.equals(".") || Double.parseDouble(weight) < 1 || Double.parseDouble(weight) > 700) {
				ToastUtils.showShort(this, getString(R.string.weight_section_tips));
				return;
			}

			// Only the field is reformatted; the local string keeps the original text, and later
			// parsing uses that.
			mEDWeight.setText(ToolsUtils.doubleFormat2(Double.parseDouble(weight)));

			if (mDateValue == null || mDateValue.length() == 0) {
				ToastUtils.showShort(this, getString(R.string.dateEmpty));
				return;
			} else {
				// For kg, Locale.US keeps '.' as the separator so the string parses back: 65.456
				// becomes "65.46", then 65.46.
				float weightValue = Float.parseFloat(weight);
				// 单位是kg
				if ("kg".equals(mWeightUnit)) {
					// 保留两位小数
					weightValue = Float.parseFloat(String
							.format(Locale.US, "%.2f", weightValue));
				} else if ("lb".equals(mWeightUnit)) {
					// 转换成kg
					weightValue = UnitChangeUtils.lbToKg(weightValue);
				} else if ("st:lb".equals(mWeightUnit)) {
					// 转换成kg
					weightValue = UnitChangeUtils.lbToKg(UnitChangeUtils
							.stLbToLb(weightValue));
				}
				// 保存数据,先查询当前是否有数据,有的话执行更新,没有的话就执行添加
				BodyParameters bodyParameters = DbManager.getInstance()
						.getBodyParameter(mUserId, mDateValue);
				// An existing row keeps its other fields; only weight and BMI change.
				try {
					if (bodyParameters != null) {
						bodyParameters.setWeight(weightValue);// 设置体重
						bodyParameters.setBMI(BodyStateUtils.getBMI(weightValue,
								mHight));
						DbManager.getInstance().getDbUtils()
								.update(bodyParameters);
					} else {
						BodyParameters mBodyParameters = new BodyParameters();
						mBodyParameters.setDate(mDateValue);
						mBodyParameters.setUserId(mUserId);
						mBodyParameters.setWeight(weightValue);
						mBodyParameters.setBMI(BodyStateUtils.getBMI(
								weightValue, mHight));
						DbManager.getInstance().getDbUtils()
								.save(mBodyParameters);
					}
					// 判断挑战是否成功
					challengerTarget = DbManager.getInstance()
							.getChallengerTarget(mUserId);
					// Only a challenge with state 2 is checked, against the stored kilogram value:
					// type 0 succeeds at or below the target (target 60, entry 59.8), type 1 at or
					// above it.
					if (challengerTarget != null
							&& challengerTarget.getChallengeStatestate() == 2) {
						if (challengerTarget.getTargetType() == 0) {// 减重
							if (challengerTarget.getTargetValue() >= weightValue) {
								Toast.makeText(this, R.string.target_success,
										Toast.LENGTH_LONG).show();
								
								UIUtils.addLevel(mUserId);
							}
						} else if (challengerTarget.getTargetType() == 1) {// 增重
							if (challengerTarget.getTargetValue() <= weightValue) {
								Toast.makeText(this, R.string.target_success,
										Toast.LENGTH_LONG).show();
								
								UIUtils.addLevel(mUserId);
							}
						}
					}
					// The activity finishes before the week view opens, so Back from that view
					// does not return to this form. A DbException skips both, leaving the user on
					// the form with a toast that it was not saved.
					this.finish();
					
					Intent intent = new Intent(this,WeightWeekDataActivity.class);
					startActivity(intent);
				} catch (DbException e) {
					e.printStackTrace();
					ToastUtils.showShort(this, getString(R.string.save_fail));
				}
			}
			break;
		}
	}
}
