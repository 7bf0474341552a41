/*
 * Shows one body measurement in detail. The measurement is picked by the "itemName" and
 * "itemValue" intent extras. The user id comes from shared preferences, and that user's profile
 * and unit settings are loaded through DbManager. initData compares itemName with localized string
 * resources to choose a branch. Each branch writes the value label and the normal-range label,
 * asks BodyStateUtils for a level, and moves the value label over the matching third of a scale
 * image. It then picks the English or default image. The views that initData writes to are the
 * fields found in initBottomView. The branches also share the normalValue field, which the two
 * helper methods fill just before it is read. Tapping the back icon closes the screen.
 */
package com.gd123.healthtracker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.BodyStateUtils;
import com.gd123.healthtracker.utils.DensityUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ScreenUtils;
import com.gd123.healthtracker.utils.Tools;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class BodyDetailActivity extends BaseTittleActivity implements View.OnClickListener{
	/**
	 * Holds the title passed in the intent. Its text is compared with localized strings, so the
	 * caller must send the string for the current locale or no branch runs.
	 */
	private String itemName;
	private String itemValue;
	private User user;

	private TextView mBodyValue;
	private ImageView mIvAdvice;
	/**
	 * Unit settings of the current user. Only the weight branch reads them, to format kilograms in
	 * the chosen unit.
	 */
	private Unit unit;
	/**
	 * Read from shared preferences with -1 as the value used when no id has been saved.
	 */
	private int mUserId;
	private BodyParameters bodyParameters;
	private TextView tv_body_low;
	private TextView tv_body_advice;
	private TextView tv_body_high;
	/**
	 * Side margin of the scale in pixels (50dp), kept on both the left and right of the three
	 * segments.
	 */
	private int mMarSize;
	/**
	 * Pixel width of one of the three equal scale segments. The label's horizontal position is
	 * worked out in whole segments.
	 */
	private int mItemWith;
	/**
	 * Normal-range text built by getNormalStrWithValue or getNormalStrWithValueByBone. The branch
	 * that calls one of them reads it right after.
	 */
	private String normalValue;

	@Override
	public View initBottomView() {
		// Inflated with no parent. The views looked up here are the fields that initData fills
		// afterwards.
		View view = View.inflate(this, R.layout.activity_bodydetail, null);
		mBodyValue = (TextView) view.findViewById(R.id.tv_body_value);
		mIvAdvice = (ImageView) view.findViewById(R.id.iv_bodydetail_value);
		tv_body_low = (TextView) view.findViewById(R.id.tv_body_low);
		tv_body_advice = (TextView) view.findViewById(R.id.tv_body_advice);
		tv_body_high = (TextView) view.findViewById(R.id.tv_body_high);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		mUserId = (Integer) SPUtils.get(BodyDetailActivity.this,
				"userid", -1);
		user = DbManager.getInstance().getUser(mUserId);
		unit = DbManager.getInstance().getUnit(mUserId);
		// itemName chooses the branch below. If it matches none of the strings, only the title is
		// set.
		itemName = getIntent().getStringExtra("itemName");
		itemValue = getIntent().getStringExtra("itemValue");
		mTVTittle.setText(itemName);

		// Example on a 1080px-wide screen at density 3: mMarSize = 150, totalWith = 1080 - 300 =
		// 780, mItemWith = 780 / 3 = 260. Integer division drops any remainder.
		mMarSize = DensityUtils.dp2px(BodyDetailActivity.this, 50);
		// 总共的宽度
		int advices = 3;// 分成三份
		int totalWith = ScreenUtils.getScreenWidth(BodyDetailActivity.this) - mMarSize * 2;
		mItemWith = totalWith / advices;
		if (getString(R.string.weight).equals(itemName)) {
			// getValueByUnit returns the formatted pieces of the weight in the user's unit. They
			// are joined with no separator.
			List<String> valusList = ToolsUtils.getValueByUnit(
					unit.getWeightUnit(), Float.parseFloat(itemValue));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < valusList.size(); i++) {
				sb.append(valusList.get(i));
			}
			mBodyValue.setText(getString(R.string.your_weight)+ ": " + sb.toString());

			tv_body_low.setText(R.string.thin);
			tv_body_high.setText(R.string.Toofat);

			// BMI=体重（千克）/身高^2（米^2）
			double idealBmi = 22.0;

			// The height is divided by 100 before squaring. Example: height 170 gives 1.7, and 22
			// × 1.7² = 63.58 as the ideal weight.
			double height = user.getHeight() / 100.0;// 转换成米来计算
			// 理想体重=BMI*（身高的平方）
			double idealValue = idealBmi * Math.pow(height, 2.0);

			List<String> valusList2 = ToolsUtils.getValueByUnit(
					unit.getWeightUnit(),
					Float.parseFloat(ToolsUtils.doubleFormat2(idealValue)));
			StringBuilder sb2 = new StringBuilder();
			for (int i = 0; i < valusList2.size(); i++) {
				sb2.append(valusList2.get(i));
			}
			tv_body_advice.setText(getString(R.string.ideal) + ": (" + sb2.toString() + ")");

			// Measuring with spec 0, which is the UNSPECIFIED mode, gives the label's natural text
			// width before layout. That width is needed to centre the label over its segment.
			mBodyValue.measure(0, 0);
			int measuredWidth = mBodyValue.getMeasuredWidth();// 文本自身宽度

			LinearLayout.LayoutParams paramsRlSlider = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// 计算所在区间
			float weight = Float.parseFloat(itemValue);
			// The weight level depends on both the weight and the user's height.
			int level = BodyStateUtils.getWeightState(weight,
					user.getHeight());

			int marginStart = 0;
			// Levels 0, 1 and 2 put the label's centre in the middle of the first, second or third
			// segment. Any other level puts it at the right end of the scale. Example with
			// mItemWith 260 and mMarSize 150: level 1 gives 130 + 260 + 150 = 540, and a
			// 200px-wide label gets a start margin of 440.
			switch (level) {
			case 0:
				marginStart = (mItemWith / 2);
				break;
			case 1:
				marginStart = (mItemWith / 2) + mItemWith;
				break;
			case 2:
				marginStart = (mItemWith / 2) + mItemWith * 2;
				break;
			default:
				marginStart = mItemWith * 3;
				break;
			}
			marginStart = marginStart + mMarSize;
			// 设置文本位置
			paramsRlSlider.setMarginStart(marginStart - measuredWidth / 2);

			mBodyValue.setLayoutParams(paramsRlSlider);

			// The scale image has an English version and a default version. Tools.isEn decides
			// which one is shown.
			if (Tools.isEn(BodyDetailActivity.this)) {
				mIvAdvice.setImageResource(R.drawable.body_weight_en);
			} else {
				mIvAdvice.setImageResource(R.drawable.body_weight);
			}

		} else if (getString(R.string.BMI).equals(itemName)) {
			// The BMI value is shown as received. This branch does not change tv_body_low,
			// tv_body_advice or tv_body_high.
			mBodyValue.setText(getString(R.string.yourBmi) + ": " + itemValue);
			mBodyValue.measure(0, 0);
			int measuredWidth = mBodyValue.getMeasuredWidth();// 文本自身宽度

			LinearLayout.LayoutParams paramsRlSlider = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// 计算所在区间
			int level = BodyStateUtils.getBmiState(Float.parseFloat(itemValue));
			int marginStart = 0;
			switch (level) {
			case 0:
				marginStart = (mItemWith / 2);
				break;
			case 1:
				marginStart = (mItemWith / 2) + mItemWith;
				break;
			case 2:
				marginStart = (mItemWith / 2) + mItemWith * 2;
				break;
			default:
				marginStart = mItemWith * 3;
				break;
			}
			marginStart = marginStart + mMarSize;
			// 设置文本位置
			paramsRlSlider.setMarginStart(marginStart - measuredWidth / 2);

			mBodyValue.setLayoutParams(paramsRlSlider);

			if (Tools.isEn(BodyDetailActivity.this)) {
				mIvAdvice.setImageResource(R.drawable.body_bmi_en);
			} else {
				mIvAdvice.setImageResource(R.drawable.body_bmi);
			}

		} else if (getString(R.string.body_fat).equals(itemName)) {// 体脂率
			mBodyValue.setText(getString(R.string.your_fat) + ": " + itemValue + "%");

			// The age is derived from the stored birthday. Each chain checks the age limits in
			// rising order, so the first match gives the band. For example, gender 0 at age 35
			// skips the 17 and 30 limits and gets 16.1–23.4. If gender is neither 0 nor 1, no
			// branch runs: the bounds stay 0 and normalValue is not set here.
			int age = ToolsUtils.birthdayToAge(user.getBirthday());
			int gender = user.getGender();
			double lowFat = 0;
			double highFat = 0;
			if (gender == 0 && age <= 17) {
				// 15.1-22
				getNormalStrWithValue(15.1, 22.0);
				lowFat = 15.1;
				highFat = 22.0;
			} else if (gender == 0 && age <= 30) {
				// 15.5–23
				getNormalStrWithValue(15.5, 23.0);
				lowFat = 15.5;
				highFat = 23.0;

			} else if (gender == 0 && age <= 40) {
				// 16.1–23.4
				getNormalStrWithValue(16.1, 23.4);
				lowFat = 16.1;
				highFat = 23.4;

			} else if (gender == 0 && age <= 60) {
				// 16.5–24
				getNormalStrWithValue(16.5, 24.0);
				lowFat = 16.5;
				highFat = 24.0;

			} else if (gender == 0) {
				// 17.1–24.4
				getNormalStrWithValue(17.1, 24.4);
				lowFat = 17.1;
				highFat = 24.4;

			} else if (gender == 1 && age <= 17) {
				// 12.1-17.0
				getNormalStrWithValue(12.1, 17.0);
				lowFat = 12.1;
				highFat = 17.0;

			} else if (gender == 1 && age <= 30) {
				// 12.5-18.0
				getNormalStrWithValue(12.5, 18);
				lowFat = 12.5;
				highFat = 18;

			} else if (gender == 1 && age <= 40) {
				// 13.1–18.4
				getNormalStrWithValue(13.1, 18.4);
				lowFat = 13.1;
				highFat = 18.4;

			} else if (gender == 1 && age <= 60) {
				// 13.5–19
				getNormalStrWithValue(13.5, 19.0);
				lowFat = 13.5;
				highFat = 19.0;

			} else if (gender == 1) {
				// 14.1–19.4
				getNormalStrWithValue(14.1, 19.4);
				lowFat = 14.1;
				highFat = 19.4;

			}
			// normalValue must already have been set by the helper call in the branch above.
			tv_body_advice.setText(getString(R.string.normal) + ": (" + normalValue + ")");

			mBodyValue.measure(0, 0);
			int measuredWidth = mBodyValue.getMeasuredWidth();// 文本自身宽度

			LinearLayout.LayoutParams paramsRlSlider = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// 计算所在区间
			float fat = Float.parseFloat(itemValue);
			// The double bounds are narrowed to float to match the float reading passed to
			// getState.
			int level = BodyStateUtils.getState(fat, (float) lowFat,
					(float) highFat);
			int marginStart = 0;
			switch (level) {
			case 0:
				marginStart = (mItemWith / 2);
				break;
			case 1:
				marginStart = (mItemWith / 2) + mItemWith;
				break;
			case 2:
				marginStart = (mItemWith / 2) + mItemWith * 2;
				break;
			default:
				marginStart = mItemWith * 3;
				break;
			}
			marginStart = marginStart + mMarSize;
			// 设置文本位置
			paramsRlSlider.setMarginStart(marginStart - measuredWidth / 2);

			mBodyValue.setLayoutParams(paramsRlSlider);

			if (Tools.isEn(BodyDetailActivity.this)) {
				mIvAdvice.setImageResource(R.drawable.body_fat_en);
			} else {
				mIvAdvice.setImageResource(R.drawable.body_fat);
			}

		} else if (getString(R.string.muscle).equals(itemName)) {// 肌肉量
			mBodyValue.setText(getString(R.string.your_muscle) + ": " + itemValue + "%");
			int gender = user.getGender();

			// 设置正常的值
			int low;
			int high;
			// Only gender 1 gets 31–34. Any other gender value falls to the 25–27 range.
			if (gender == 1) {
				// 31-34
				getNormalStrWithValue(31.0, 34.0);
				low = 31;
				high = 34;
			} else {
				// 25-27
				getNormalStrWithValue(25.0, 27.0);
				low = 25;
				high = 27;
			}
			tv_body_advice.setText(getString(R.string.normal) + ": (" + normalValue + ")");

			mBodyValue.measure(0, 0);
			int measuredWidth = mBodyValue.getMeasuredWidth();// 文本自身宽度

			LinearLayout.LayoutParams paramsRlSlider = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// 计算所在区间
			float muscle = Float.parseFloat(itemValue);
			// The int bounds are widened to float automatically for getState.
			int level = BodyStateUtils.getState(muscle, low, high);

			int marginStart = 0;
			switch (level) {
			case 0:
				marginStart = (mItemWith / 2);
				break;
			case 1:
				marginStart = (mItemWith / 2) + mItemWith;
				break;
			case 2:
				marginStart = (mItemWith / 2) + mItemWith * 2;
				break;
			default:
				marginStart = mItemWith * 3;
				break;
			}
			marginStart = marginStart + mMarSize;
			// 设置文本位置
			paramsRlSlider.setMarginStart(marginStart - measuredWidth / 2);

			mBodyValue.setLayoutParams(paramsRlSlider);

			if (Tools.isEn(BodyDetailActivity.this)) {
				mIvAdvice.setImageResource(R.drawable.body_muscle_en);
			} else {
				mIvAdvice.setImageResource(R.drawable.body_muscle);
			}

		} else if (getString(R.string.water).equals(itemName)) {// 水含量，年龄越大，含量越低
			mBodyValue.setText(getString(R.string.your_water) + ": " + itemValue + "%");
			int age = ToolsUtils.birthdayToAge(user.getBirthday());
			int gender = user.getGender();

			double lowWater = 0;
			double highWater = 0;
			// Same age bands as body fat, with water ranges instead. Example: gender 1 at age 45
			// passes the 17, 30 and 40 limits and gets 55.5–60.5.
			if (gender == 0 && age <= 17) {
				// 54-60
				getNormalStrWithValue(54.0, 60.0);
				lowWater = 54.0;
				highWater = 60.0;
			} else if (gender == 0 && age <= 30) {
				// 53.5-59.5
				getNormalStrWithValue(53.5, 59.5);
				lowWater = 53.5;
				highWater = 59.5;

			} else if (gender == 0 && age <= 40) {
				// 53-59
				getNormalStrWithValue(53.0, 59.0);
				lowWater = 53.0;
				highWater = 59.0;

			} else if (gender == 0 && age <= 60) {
				// 52.5-58.5
				getNormalStrWithValue(52.5, 58.5);
				lowWater = 52.5;
				highWater = 58.5;

			} else if (gender == 0) {
				// 52-58
				getNormalStrWithValue(52.0, 58.0);
				lowWater = 52.0;
				highWater = 58.0;

			} else if (gender == 1 && age <= 17) {
				// 57-62
				getNormalStrWithValue(57.0, 62.0);
				lowWater = 57.0;
				highWater = 62.0;

			} else if (gender == 1 && age <= 30) {
				// 56.5-61.5
				getNormalStrWithValue(56.5, 61.5);
				lowWater = 56.5;
				highWater = 61.5;

			} else if (gender == 1 && age <= 40) {
				// 56-61
				getNormalStrWithValue(56.0, 61.0);
				lowWater = 56.0;
				highWater = 61.0;

			} else if (gender == 1 && age <= 60) {
				// 55.5-60.5
				getNormalStrWithValue(55.5, 60.5);
				lowWater = 55.5;
				highWater = 60.5;

			} else if (gender == 1) {
				// 55-60
				getNormalStrWithValue(55.0, 60.0);
				lowWater = 55.0;
				highWater = 60.0;
			}
			
			tv_body_advice.setText(getString(R.string.normal) + ": (" + normalValue + ")");

			mBodyValue.measure(0, 0);
			int measuredWidth = mBodyValue.getMeasuredWidth();// 文本自身宽度

			LinearLayout.LayoutParams paramsRlSlider = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// 计算所在区间
			float floatWater = Float.parseFloat(itemValue);
			int level = BodyStateUtils.getState(floatWater, (float) lowWater,
					(float) highWater);
			int marginStart = 0;
			switch (level) {
			case 0:
				marginStart = (mItemWith / 2);
				break;
			case 1:
				marginStart = (mItemWith / 2) + mItemWith;
				break;
			case 2:
				marginStart = (mItemWith / 2) + mItemWith * 2;
				break;
			default:
				marginStart = mItemWith * 3;
				break;
			}
			marginStart = marginStart + mMarSize;
			// 设置文本位置
			paramsRlSlider.setMarginStart(marginStart - measuredWidth / 2);

			mBodyValue.setLayoutParams(paramsRlSlider);

			if (Tools.isEn(BodyDetailActivity.this)) {
				mIvAdvice.setImageResource(R.drawable.body_water_en);
			} else {
				mIvAdvice.setImageResource(R.drawable.body_water);
			}

		} else if (getString(R.string.bones).equals(itemName)) {// 骨骼量
			mBodyValue.setText(getString(R.string.your_bones) + ": " + itemValue + "kg");
			int age = ToolsUtils.birthdayToAge(user.getBirthday());
			int gender = user.getGender();

			double lowBones = 0;
			double highBones = 0;
			// The bone bands use different limits for each gender: 54 and 75 for gender 1, 39 and
			// 60 for gender 0. The lower bound is 0 in every case.
			if (gender == 1 && age <= 54) {
				getNormalStrWithValueByBone(0, 2.4);
				lowBones = 0;
				highBones = 2.4;

			} else if (gender == 1 && age <= 75) {
				getNormalStrWithValueByBone(0, 2.8);
				lowBones = 0;
				highBones = 2.8;

			} else if (gender == 1 && age > 75) {
				getNormalStrWithValueByBone(0, 3.1);
				lowBones = 0;
				highBones = 3.1;

			} else if (gender == 0 && age <= 39) {
				getNormalStrWithValueByBone(0, 1.7);
				lowBones = 0;
				highBones = 1.7;

			} else if (gender == 0 && age <= 60) {
				getNormalStrWithValueByBone(0, 2.1);
				lowBones = 0;
				highBones = 2.1;

			} else if (gender == 0 && age > 60) {
				getNormalStrWithValueByBone(0, 2.4);
				lowBones = 0;
				highBones = 2.4;
			}

			// The normal-range label is hidden instead of filled in. INVISIBLE keeps its space in
			// the layout, so the neighbouring labels do not move.
			tv_body_advice.setVisibility(View.INVISIBLE);

			mBodyValue.measure(0, 0);
			int measuredWidth = mBodyValue.getMeasuredWidth();// 文本自身宽度

			LinearLayout.LayoutParams paramsRlSlider = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// 计算所在区间
			float floatBones = Float.parseFloat(itemValue);
			int level = BodyStateUtils.getState(floatBones, (float) lowBones,
					(float) highBones);
			int marginStart = 0;
			switch (level) {
			case 0:
				marginStart = (mItemWith / 2);
				break;
			case 1:
				marginStart = (mItemWith / 2) + mItemWith;
				break;
			case 2:
				marginStart = (mItemWith / 2) + mItemWith * 2;
				break;
			default:
				marginStart = mItemWith * 3;
				break;
			}
			marginStart = marginStart + mMarSize;
			// 设置文本位置
			paramsRlSlider.setMarginStart(marginStart - measuredWidth / 2);

			mBodyValue.setLayoutParams(paramsRlSlider);

			if (Tools.isEn(BodyDetailActivity.this)) {
				mIvAdvice.setImageResource(R.drawable.body_bones_en);
			} else {
				mIvAdvice.setImageResource(R.drawable.body_bones);
			}

		} else if (getString(R.string.shrink).equals(itemName)) {
			mBodyValue.setText(getString(R.string.your_high_pressure) + ": " + itemValue + "mmHg");
			// The normal range is fixed text here and is not derived from the limits used by
			// getHighPressureState.
			tv_body_advice.setText(getString(R.string.normal) + ": " + "(90 ~ 140)");

			mBodyValue.measure(0, 0);
			int measuredWidth = mBodyValue.getMeasuredWidth();// 文本自身宽度

			LinearLayout.LayoutParams paramsRlSlider = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			Integer.parseInt(itemValue);

			int level = BodyStateUtils.getHighPressureState(Integer
					.parseInt(itemValue));
			// Logs the computed level through the xUtils logger.
			LogUtils.d("level :" + level);
			int marginStart = 0;
			// Unlike the earlier branches, the default case leaves marginStart at 0. Any other
			// level puts the label's centre at the left edge of the scale, mMarSize.
			switch (level) {
			case 0:
				marginStart = (mItemWith / 2);
				break;
			case 1:
				marginStart = (mItemWith / 2) + mItemWith;
				break;
			case 2:
				marginStart = (mItemWith / 2) + mItemWith * 2;
				break;
			default:
				break;
			}
			marginStart = marginStart + mMarSize;
			// 设置文本位置
			paramsRlSlider.setMarginStart(marginStart - measuredWidth / 2);

			mBodyValue.setLayoutParams(paramsRlSlider);

			if (Tools.isEn(BodyDetailActivity.this)) {
				mIvAdvice.setImageResource(R.drawable.body_high_pressure_en);
			} else {
				mIvAdvice.setImageResource(R.drawable.body_high_pressure);
			}

		} else if (getString(R.string.diastole).equals(itemName)) {
			mBodyValue.setText(getString(R.string.your_low_pressure) + ": " + itemValue + "mmHg");
			// Diastolic pressure follows the same steps as the systolic branch above, with its own
			// fixed range and level function.
			tv_body_advice.setText(getString(R.string.normal) + ": " + "(60 ~ 90)");

			mBodyValue.measure(0, 0);
			int measuredWidth = mBodyValue.getMeasuredWidth();// 文本自身宽度

			LinearLayout.LayoutParams paramsRlSlider = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			Integer.parseInt(itemValue);

			int level = BodyStateUtils.getLowPressureState(Integer
					.parseInt(itemValue));
			LogUtils.d("level :" + level);
			int marginStart = 0;
			// As in the systolic branch, a level outside 0–2 leaves the label centred on the left
			// edge of the scale.
			switch (level) {
			case 0:
				marginStart = (mItemWith / 2);
				break;
			case 1:
				marginStart = (mItemWith / 2) + mItemWith;
				break;
			case 2:
				marginStart = (mItemWith / 2) + mItemWith * 2;
				break;
			default:
				break;
			}
			marginStart = marginStart + mMarSize;
			// 设置文本位置
			paramsRlSlider.setMarginStart(marginStart - measuredWidth / 2);

			mBodyValue.setLayoutParams(paramsRlSlider);

			if (Tools.isEn(BodyDetailActivity.this)) {
				mIvAdvice.setImageResource(R.drawable.body_low_pressure_en);
			} else {
				mIvAdvice.setImageResource(R.drawable.body_low_pressure);
			}

		} else if (getString(R.string.hr).equals(itemName)) {
			mBodyValue.setText(getString(R.string.your_hr)  + ": " + itemValue + "BPM");
			// Heart rate follows the same pattern, with a fixed 60–100 range text and its own
			// level function.
			tv_body_advice.setText(getString(R.string.normal) + ": " + "(60 ~ 100)");

			mBodyValue.measure(0, 0);
			int measuredWidth = mBodyValue.getMeasuredWidth();// 文本自身宽度

			LinearLayout.LayoutParams paramsRlSlider = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			Integer.parseInt(itemValue);

			int level = BodyStateUtils.getHeartRateState(Integer
					.parseInt(itemValue));
			LogUtils.d("level :" + level);
			int marginStart = 0;
			// Levels outside 0–2 put the label at the left edge of the scale here as well.
			switch (level) {
			case 0:
				marginStart = (mItemWith / 2);
				break;
			case 1:
				marginStart = (mItemWith / 2) + mItemWith;
				break;
			case 2:
				marginStart = (mItemWith / 2) + mItemWith * 2;
				break;
			default:
				break;
			}
			marginStart = marginStart + mMarSize;
			// 设置文本位置
			paramsRlSlider.setMarginStart(marginStart - measuredWidth / 2);

			mBodyValue.setLayoutParams(paramsRlSlider);

			if (Tools.isEn(BodyDetailActivity.this)) {
				mIvAdvice.setImageResource(R.drawable.body_heart_rate_en);
			} else {
				mIvAdvice.setImageResource(R.drawable.body_heart_rate);
			}

		}
	}

	/**
	 * Builds the percent range from Java's default double-to-string conversion. For example,
	 * (15.1, 22.0) gives "15.1% ~ 22.0%". The result is stored in normalValue instead of being
	 * returned.
	 */
	private void getNormalStrWithValue(double lowValue, double highValue) {
		normalValue =  lowValue + "% ~ " + highValue + "%"; 
	}
	/**
	 * Same as the percent version but with kilograms. For example, (0, 2.4) gives "0.0kg ~ 2.4kg".
	 */
	private void getNormalStrWithValueByBone(double lowValue, double highValue) {
		normalValue = lowValue + "kg ~ " + highValue + "kg"; 
	}

	@Override
	public void initListener() {
		super.initListener();
		// mIVBack is the back icon of the base title bar. It is routed to this activity's onClick.
		mIVBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is handled. Clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

}
