/*
 * Base screen for entering or editing a dated record. The subclass view is inserted at the top of
 * a shared layout that holds a date row. Tapping the date text opens a bottom popup with year,
 * month and day wheels. Confirming writes the wheel values into mDateValue and the date text, but
 * when mType is 0 it first rejects days after today. Turning the year or month wheel rebuilds the
 * day wheel, so its length matches the month shown.
 */
package com.gd123.healthtracker.base;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.ToastUtils;
import com.gd123.healthtracker.view.NumericWheelAdapter;
import com.gd123.healthtracker.view.WheelView;

import java.util.Calendar;

/**
 * 
 * 
 * @Description 录入、修改的基类(mType 0:录入 1:修改)
 * @file BaseAddActivity.java
 */
public abstract class BaseAddActivity extends BaseTittleActivity implements
		View.OnClickListener {

	/** 日期显示栏 */
	public TextView mTVDate;
	public RelativeLayout rl_addbase_date;
	public TextView tv_addbase_date;
	public TextView tv_addbase_advice;

	// 录入 0 修改 1
	protected int mType;

	private PopupWindow popupWindow;
	private WheelView wheelView_year, wheelView_month, wheelView_day;
	private TextView mSure, mCancle;
	private LinearLayout mParent;

	/** 当前年 */
	private int curYear = 0;
	/** 当前月 */
	private int curMonth = 0;
	/** 当前日 */
	private int curDay = 0;
	private NumericWheelAdapter year_adapter;
	private NumericWheelAdapter month_adapter;
	private NumericWheelAdapter day_adapter;
	private WheelView.OnWheelChangedListener listenerDate;
	protected String mDateValue;

	/**
	 * 初始化具体的显示数据view
	 */
	public abstract View initAddView();

	/**
	 * 初始化全部的view
	 */
	@Override
	public View initBottomView() {
		View view = View.inflate(this, R.layout.activity_addbase, null);
		mParent = (LinearLayout) view.findViewById(R.id.ll_parent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 加载子类提供的数据view
		mParent.addView(initAddView(), 0, lp);
		mTVDate = (TextView) view.findViewById(R.id.tv_addweight_date);
		rl_addbase_date = (RelativeLayout) view
				.findViewById(R.id.rl_addbase_date);
		tv_addbase_date = (TextView) view.findViewById(R.id.tv_addbase_date);
		tv_addbase_advice = (TextView) view.findViewById(R.id.tv_addbase_advice);
		// The popup is built here, so mSure and mCancle exist before initListener attaches click
		// handlers to them; initListener would fail on null if it ran first.
		initPop();
		return view;
	};

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
		mIVBack.setOnClickListener(this);
		mTVDate.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		mIVRight.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		mDateValue = DateUtils.format24Date(System.currentTimeMillis());
		mTVDate.setText(mDateValue);
		// 设置图片为添加录入按钮
		mIVRight.setImageResource(R.drawable.add_finish);
	}

	/**
	 * view的点击实现
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_addweight_date:
			showPop();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancle:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_sure:
			if (mType == 0) {
				int yearStandard = DateUtils.getCurrentYear();
				int monthStandard = DateUtils.getCurrentMonth() + 1;
				int dayStandard = DateUtils.getCurrentDay();
				// 按年月日整体比较，禁止选择未来日期
				int selected = Integer.parseInt(year_adapter.getValues()) * 10000
						+ Integer.parseInt(month_adapter.getValues()) * 100
						+ Integer.parseInt(day_adapter.getValues());
				// Packing each date as year*10000 + month*100 + day keeps calendar order in one
				// integer. For the same year, month 5 day 9 gives ...0509, which is above month 4
				// day 30 at ...0430.
				if (selected > yearStandard * 10000 + monthStandard * 100 + dayStandard) {
					ToastUtils.showLong(this, getString(R.string.toast_future));
					// Leaving here keeps the popup open and mDateValue unchanged, so the user can
					// pick again.
					break;
				}
			}
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			changeDate();
			mTVDate.setTextColor(getResources().getColor(R.color.defult_textcolor));
			break;
		default:
			break;
		}
	}

	/**
	 * 日期选择已完成
	 * 
	 */
	private void changeDate() {
		// The year adapter has no format, while month and day use %02d. Month 3 day 7 therefore
		// becomes "-03-07" after the year.
		mDateValue = year_adapter.getValues() + "-" + month_adapter.getValues() + "-"
				+ day_adapter.getValues();
		mTVDate.setText(mDateValue);
	}

	/**
	 * 加载时间选择栏
	 */
	private void initPop() {
		// 初始化时间选择栏
		View customerPopwindow = this.getLayoutInflater().inflate(
				R.layout.popwindow_dateselector, null);
		popupWindow = new PopupWindow(customerPopwindow,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);

		mSure = (TextView) customerPopwindow.findViewById(R.id.tv_sure);
		mCancle = (TextView) customerPopwindow.findViewById(R.id.tv_cancle);
		wheelView_year = (WheelView) customerPopwindow
				.findViewById(R.id.wheelView_year);
		wheelView_month = (WheelView) customerPopwindow
				.findViewById(R.id.wheelView_month);
		wheelView_day = (WheelView) customerPopwindow
				.findViewById(R.id.wheelView_day);

		listenerDate = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(wheelView_year, wheelView_month, wheelView_day);
			}
		};
		wheelView_month.addChangingListener(listenerDate);
		wheelView_year.addChangingListener(listenerDate);
		Calendar c = Calendar.getInstance();
		// Both fields start at 0, so the first build seeds them with today from Calendar. MONTH is
		// zero-based, hence the +1.
		if (curYear == 0 || curMonth == 0) {
			curYear = c.get(Calendar.YEAR);
			curMonth = c.get(Calendar.MONTH) + 1;
			curDay = c.get(Calendar.DAY_OF_MONTH);
		}
		// Years run from 1900 up to the current year, so a wheel index equals year - 1900.
		// updateDays adds the same offset back to read the year.
		year_adapter = new NumericWheelAdapter(1900, curYear, 1);
		wheelView_year.setAdapter(year_adapter);
		wheelView_year.setCurrentItem(curYear - 1900);
		wheelView_year.setVisibleItems(5);
		month_adapter = new NumericWheelAdapter(1, 12, "%02d");
		wheelView_month.setAdapter(month_adapter);
		wheelView_month.setCurrentItem(curMonth - 1);
		wheelView_month.setCyclic(true);
		wheelView_month.setVisibleItems(5);
		// The day wheel is built only after year and month are positioned, so its range fits the
		// month initially shown.
		updateDays(wheelView_year, wheelView_month, wheelView_day);
		wheelView_day.setCyclic(true);
		wheelView_day.setVisibleItems(5);
	}

	/**
	 * 时间选择
	 * 
	 */
	private void showPop() {
		popupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 时间选择栏数值初始化内容
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		int maxNum;
		// Indexes convert back to values; month index 1 is month 2. DateUtils gives that month's
		// length, which becomes the new day range.
		int year_num = year.getCurrentItem() + 1900;
		int month_num = month.getCurrentItem() + 1;
		maxNum = DateUtils.getDaysByYearMonth(year_num, month_num);
		day_adapter = new NumericWheelAdapter(1, maxNum, "%02d");
		wheelView_day.setAdapter(day_adapter);
		// Each rebuild reselects curDay, the day seeded in initPop, not the day the user last
		// chose.
		wheelView_day.setCurrentItem(curDay - 1);
	}
}
