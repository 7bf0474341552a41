/*
 * Draws one user's stored health records on a line chart for a chosen month or year, and opens a
 * detail dialog when a point is tapped. The records shown are weight with body fat, steps or
 * distance, blood pressure with heart rate, or calorie intake against output. init reads the start
 * date, title and data type from the Intent and the user id from shared preferences.
 * initBottomView inflates the layout and configures the chart, and initData sets the captions and
 * performs the first load through refreshDateAndData. refreshDateAndData rebuilds the x labels,
 * and findData dispatches on mDataType to a getAndSet method that queries DbManager with dateShow,
 * fills up to three entry lists and hands them to a setData overload. The fetched record lists
 * stay in fields so the chart's selection listener can look up the tapped point again, while year,
 * month and isByMonth are the shared state that the arrows and the radio group change.
 */
package com.gd123.healthtracker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.FoodList;
import com.gd123.healthtracker.bean.SportInfo;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.DensityUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.utils.UnitChangeUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The title-bar views mIVRight, mTVTittle and mIVBack come from BaseTittleActivity. This activity
 * is itself the listener for the month/year radio group and for clicks on the two date arrows and
 * the back button.
 */
public class DataByYearMonthActivity extends BaseTittleActivity implements
		OnCheckedChangeListener, OnClickListener {
	private RadioGroup mRGYearMonth;
	protected LinearLayout mCaptionContainer;
	private LinearLayout mContainer;
	private ImageView mIVDateLeft, mIVDateRight, iv_point_two, iv_point_three;
	private TextView mDate, mTVCaptionOne, mTVCaptionTwo, mTVCaptionThree;
	protected LinearLayout mCaptionThree;
	private View mView;
	/**
	 * mFindDate is split on '-' in init and must have at least three numeric parts. dateShow is
	 * both the label above the chart and the key passed to every DbManager query: "yyyy-MM" in
	 * month mode and "yyyy" in year mode.
	 */
	private String mFindDate, mTittle, dateShow;
	/**
	 * month is 1-based (1..12) and, together with year, names the period currently on screen.
	 * getTimeStr and the month-mode loops read these two fields directly.
	 */
	private int mUserId, mDataType, month, year, day;
	private int mXLineWidth = 1;
	private int mXLineColor = Color.parseColor("#999999");
	private int mXTextColor = Color.parseColor("#333333");
	private int mXCheckTextColor = Color.parseColor("#129be1");

	private float mXTextSize = 16f;

	private float mCircleRadius = 8f;
	private int mCircleColor = Color.parseColor("#129be1");

	private float mCircleHoleRadius = 4f;
	private int mCheckCircleColor = Color.parseColor("#129be1"),
			mCheckCircleColorHole = Color.parseColor("#129be1");
	private int mLineColor = Color.parseColor("#129be1");
	private float mLineWidth = 4.0f;

	private int mCircleColor2 = Color.parseColor("#e26c16");
	private int mLineColor2 = Color.parseColor("#e26c16");
	private int mCheckCircleColor2 = Color.parseColor("#e26c16"),
			mCheckCircleColorHole2 = Color.parseColor("#e26c16");

	private int mCircleColor3 = Color.parseColor("#6eceff");
	private int mLineColor3 = Color.parseColor("#6eceff");
	private int mCheckCircleColor3 = Color.parseColor("#6eceff"),
			mCheckCircleColorHole3 = Color.parseColor("#6eceff");
	/**
	 * One label per x position, from "1" up to the day count or 12. An entry's x index is always
	 * its label minus one, so x index 0 is day 1 or January.
	 */
	private List<String> mXValues = new ArrayList<String>();
	/**
	 * mYVals0, mYVals1 and mYVals2 are the up-to-three series of the current chart. findData
	 * clears them before each load, and the blood and weight loaders may replace them with sorted
	 * copies.
	 */
	private List<Entry> mYVals0 = new ArrayList<Entry>();
	private List<Entry> mYVals1 = new ArrayList<Entry>();
	private List<Entry> mYVals2 = new ArrayList<Entry>();
	/**
	 * Results of the last query, cached so the tap lookups can read them. Each is only refilled by
	 * the loader for its own data type.
	 */
	private List<BodyParameters> bodyParameters;
	private List<FoodList> foodLists;
	private List<SportInfo> sportInfos;
	private LineChart mLineChart;
	/**
	 * Captured once in init and never refreshed, so the right-arrow limit uses the year and month
	 * current when the activity was created.
	 */
	private Calendar cal;
	private boolean isByMonth = false;
	/**
	 * Created lazily by the first detail dialog and reused afterwards. Each tap inflates a new
	 * content view and replaces the previous one.
	 */
	private Dialog dialog;
	/**
	 * Taken from the chart view in setLineChartMode. refreshDateAndData passes a copy of it to the
	 * viewport, so mMatrix itself is never changed by the chart.
	 */
	private Matrix mMatrix;

	@Override
	public void init() {
		Intent intent = getIntent();
		mFindDate = intent.getStringExtra("date_key");
		mTittle = intent.getStringExtra("tittle_key");
		// Falls back to the weight type when the caller supplies no data_type extra.
		mDataType = intent.getIntExtra("data_type", Constant.WEIGHTTYPE);

		// -1 is stored when no user id has been saved, and that value is then passed to every
		// DbManager call.
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		cal = Calendar.getInstance();
		// The string is split into at least three parts, each parsed as a number. A missing or
		// non-numeric part throws here, before any view exists.
		String[] dates = mFindDate.split("-");
		year = Integer.parseInt(dates[0]);
		month = Integer.parseInt(dates[1]);
		day = Integer.parseInt(dates[2]);
	}

	@Override
	public View initBottomView() {
		mView = View.inflate(this, R.layout.activity_basedatabyyearmonth, null);
		mContainer = (LinearLayout) mView
				.findViewById(R.id.ll_yearmonth_container);
		mRGYearMonth = (RadioGroup) mView.findViewById(R.id.rg_month_or_year);
		mIVDateLeft = (ImageView) mView.findViewById(R.id.iv_date_left);
		mIVDateRight = (ImageView) mView.findViewById(R.id.iv_date_right);
		iv_point_two = (ImageView) mView.findViewById(R.id.iv_point_two);
		iv_point_three = (ImageView) mView.findViewById(R.id.iv_point_three);
		mDate = (TextView) mView.findViewById(R.id.tv_date);
		mCaptionContainer = (LinearLayout) mView
				.findViewById(R.id.ll_yearmonth_caption);
		mCaptionThree = (LinearLayout) mView
				.findViewById(R.id.ll_three_caption);
		mTVCaptionOne = (TextView) mView.findViewById(R.id.tv_caption_one);
		mTVCaptionTwo = (TextView) mView.findViewById(R.id.tv_caption_two);
		mTVCaptionThree = (TextView) mView.findViewById(R.id.tv_caption_three);
		mLineChart = (LineChart) mView.findViewById(R.id.lc_yearmonth_lineChart);
		// Must run after mLineChart is found, because it configures that view and captures its
		// matrix into mMatrix.
		setLineChartMode();
		return mView;
	}

	@Override
	public void initData() {
		mIVRight.setVisibility(View.INVISIBLE);
		mTVTittle.setText(mTittle);
		// Caption rows follow the number of series each type draws. Weight and calories use two
		// captions, blood uses all three with different dot images, and steps or distance hide the
		// caption container because they draw one line.
		switch (mDataType) {
		case Constant.WEIGHTTYPE:
			mCaptionThree.setVisibility(View.GONE);
			mTVCaptionOne.setText(getString(R.string.weight));
			mTVCaptionTwo.setText(getString(R.string.body_fat));
			break;
		case Constant.STEPSTYPE:
		case Constant.DISTANCETYPE:
			mCaptionContainer.setVisibility(View.GONE);
			break;
		case Constant.BLOODTYPE:
			mTVCaptionOne.setText(getString(R.string.shrink));
			mTVCaptionTwo.setText(getString(R.string.diastole));
			mTVCaptionThree.setText(getString(R.string.hr));
			iv_point_two.setImageResource(R.drawable.shape_fourpoint);
			iv_point_three.setImageResource(R.drawable.shape_twopoint);
			break;
		case Constant.CALTYPE:
			mCaptionThree.setVisibility(View.GONE);

			mTVCaptionOne.setText(getString(R.string.intake));
			mTVCaptionTwo.setText(getString(R.string.consume));
			break;
		}
		// isByMonth and the first load are set directly here, so the chart is filled even if
		// checking the radio button does not reach onCheckedChanged.
		mRGYearMonth.check(R.id.rb_bymonth);
		isByMonth = true;
		refreshDateAndData();
	}

	@Override
	public void initListener() {
		mIVDateLeft.setOnClickListener(this);
		mIVDateRight.setOnClickListener(this);
		mRGYearMonth.setOnCheckedChangeListener(this);
		mIVBack.setOnClickListener(this);
	}

	private void setLineChartMode() {
		mLineChart.setDescription("");
		mLineChart.setBackgroundColor(Color.TRANSPARENT);
		mLineChart.setDrawGridBackground(false);
		// Month mode starts with a larger minimum x scale than year mode, set in onCheckedChanged.
		// Only part of the days fit on screen at once, and the rest are reached by dragging.
		mLineChart.setScaleMinima(4.678571f, 1.0f);
		mLineChart.setTouchEnabled(true);
		mLineChart.setDragEnabled(true);
		// All zooming is off, so dragging is the only gesture that moves the view.
		mLineChart.setScaleEnabled(false);
		mLineChart.setScaleXEnabled(false);
		mLineChart.setPinchZoom(false);
		mLineChart.setDoubleTapToZoomEnabled(false);
		mLineChart.setMaxVisibleValueCount(20);
		mMatrix = mLineChart.getMatrix();
		mLineChart.setDrawBorders(false);
		// The tapped entry's x index plus one is the day of the month in month mode or the month
		// number in year mode. For example, x index 9 looks up day "10" or October, and the result
		// is routed to the dialog for the current data type.
		mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex,
					Highlight h) {
				if (isByMonth) {
					switch (mDataType) {
					case Constant.WEIGHTTYPE:
						showWeightInfo(getBodyParameters(e.getXIndex() + 1));
						break;
					case Constant.STEPSTYPE:
					case Constant.DISTANCETYPE:
						showStepDistance(getStepDistance(e.getXIndex() + 1));
						break;
					case Constant.BLOODTYPE:
						showBloodInfo(getBodyParameters(e.getXIndex() + 1));
						break;
					case Constant.CALTYPE:
						showCalInfo(getCalData(e.getXIndex() + 1));
						break;
					}
				}else {
					switch (mDataType) {
					case Constant.WEIGHTTYPE:
						showWeightInfo(getBodyParametersByLastDay(e.getXIndex() + 1));
						break;
					case Constant.STEPSTYPE:
					case Constant.DISTANCETYPE:
						showStepDistance(getStepDistanceByLastDay(e.getXIndex() + 1));
						break;
					case Constant.BLOODTYPE:
						showBloodInfo(getBodyParametersByLastDay(e.getXIndex() + 1));
						break;
					case Constant.CALTYPE:
						showCalInfo(getCalDataByLastDay(e.getXIndex() + 1));
						break;
					}
				}
			}

			@Override
			public void onNothingSelected() {

			}
		});
		mLineChart.animateX(500);
		Legend l = mLineChart.getLegend();
		l.setPosition(LegendPosition.BELOW_CHART_LEFT);
		// Transparent text and a zero form size keep the legend's space but make it invisible.
		l.setTextColor(Color.TRANSPARENT);
		l.setForm(LegendForm.LINE);
		l.setFormSize(0f);
		l.setTextSize(10f);

		YAxis rightAxis = mLineChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawLabels(false);
		// In MPAndroidChart, data sets depend on the left axis by default. With
		// setStartAtZero(false) on the left axis, the lines span the data range rather than
		// starting from zero.
		rightAxis.setStartAtZero(true);

		YAxis leftAxis = mLineChart.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawLabels(false);
		leftAxis.setStartAtZero(false);

		XAxis xAxis = mLineChart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAxisLineColor(mXLineColor);
		xAxis.setAxisLineWidth(mXLineWidth);
		xAxis.setTextColor(mXTextColor);
		xAxis.setCheckChangeColor(false);
		xAxis.setCheckTextColor(mXCheckTextColor);
		xAxis.setTextSize(mXTextSize);
		xAxis.setSpaceBetweenLabels(0);
		// Pushes the x labels 5dp away from the axis line, converted to pixels for the screen
		// density.
		xAxis.setYOffset(DensityUtils.dp2px(this, 5));
	}

	/**
	 * Expects datas as produced by getStepDistance: index 0 is steps, index 1 is the distance as a
	 * number string, and index 2 is the record date. The first four rows of the shared dialog
	 * layout are hidden, and the muscle, fat and time rows are reused.
	 */
	protected void showStepDistance(List<String> datas) {
		// requestWindowFeature only takes effect before content is set, so it runs once, when the
		// dialog is first built.
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View tipsView = LayoutInflater.from(this).inflate(
				R.layout.dialog_detailinfo, null);
		TextView tv_weight = (TextView) tipsView.findViewById(R.id.tv_weight);
		TextView tv_bmi = (TextView) tipsView.findViewById(R.id.tv_bmi);
		TextView tv_water = (TextView) tipsView.findViewById(R.id.tv_water);
		TextView tv_bones = (TextView) tipsView.findViewById(R.id.tv_bones);
		TextView tv_muscle = (TextView) tipsView.findViewById(R.id.tv_muscle);
		TextView tv_fat = (TextView) tipsView.findViewById(R.id.tv_fat);
		TextView tv_time = (TextView) tipsView.findViewById(R.id.tv_time);
		ImageButton iv_close = (ImageButton) tipsView
				.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		View view_weight = tipsView.findViewById(R.id.view_weight);
		View view_bmi = tipsView.findViewById(R.id.view_bmi);
		View view_water = tipsView.findViewById(R.id.view_water);
		View view_bones = tipsView.findViewById(R.id.view_bones);

		tv_weight.setVisibility(View.GONE);
		tv_bmi.setVisibility(View.GONE);
		tv_water.setVisibility(View.GONE);
		tv_bones.setVisibility(View.GONE);
		view_weight.setVisibility(View.GONE);
		view_bmi.setVisibility(View.GONE);
		view_water.setVisibility(View.GONE);
		view_bones.setVisibility(View.GONE);
		tv_muscle.setText(getString(R.string.steps) + " : " + datas.get(0)
				+ getString(R.string.step));
		// The user's sport unit decides how the distance string is shown. The value in
		// datas.get(1) is parsed with Double.valueOf only on the mile branch.
		Unit unit = DbManager.getInstance().getUnit(mUserId);
		List<String> distanceValue = new ArrayList<String>();
		// The distance value is shown as stored when the unit is km, and converted with kmToMiles
		// when the unit is mile. For any other unit no distance text is added.
		if (getString(R.string.km).equals(unit.getSportUnit())) {
			distanceValue.add(datas.get(1));
			distanceValue.add(getString(R.string.km_unit));
		} else if (getString(R.string.mile).equals(unit.getSportUnit())) {
			distanceValue.add(UnitChangeUtils.kmToMiles(Double
					.valueOf(datas.get(1))) + "");
			distanceValue.add(getString(R.string.mile_unit));
		}
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < distanceValue.size(); i++) {
			stringBuilder.append(distanceValue.get(i));
		}
		tv_fat.setText(getString(R.string.distance) + " : "
				+ stringBuilder.toString());
		tv_time.setText(getString(R.string.record) + " : " + datas.get(2));
		dialog.setContentView(tipsView);
		dialog.show();
	}

	/**
	 * i is a day of the month. It is padded to two digits, so 5 becomes "05", and compared with
	 * the two characters after the last '-' of each record's date. dateString ends up as the date
	 * of the last matching record in list order.
	 */
	protected List<String> getStepDistance(int i) {
		List<String> dataList = new ArrayList<String>();
		String selectString = i + "";
		double distance = 0.0;
		int steps = 0;
		String dateString = null;
		if (i < 10) {
			selectString = "0" + selectString;
		}
		// Every record of the day is summed, as the chart's point is. With no match the result is
		// "0", "0.0" and a null date.
		for (int j = 0; j < sportInfos.size(); j++) {
			String date = sportInfos.get(j).getDate();
			int lastIndexOf = date.lastIndexOf("-") + 1;
			String day = date.substring(lastIndexOf, lastIndexOf + 2);
			if (day.equals(selectString)) {
				steps += sportInfos.get(j).getSteps();
				distance += sportInfos.get(j).getDistance();
				dateString = date;
			}
		}
		dataList.add(steps + "");
		dataList.add(distance + "");
		dataList.add(dateString);
		return dataList;
	}
	
	/**
	 * i is a month number here, matched against the second '-' part of each date. The day of the
	 * last listed record in that month is chosen, and because the loop assigns rather than adds,
	 * the values of the last record on that day are returned.
	 */
	private List<String> getStepDistanceByLastDay(int i) {		
		List<String> dataList = new ArrayList<String>();
		String selectString = i + "";
		if (i < 10) {
			selectString = "0" + selectString;
		}
		List<SportInfo> monthSportInfos = new ArrayList<SportInfo>();
		for (int j = 0; j < sportInfos.size(); j++) {
			SportInfo sportInfo = sportInfos.get(j);
			boolean isMonthEqual = sportInfo.getDate().split("-")[1].equals(selectString);
			if (isMonthEqual) {
				monthSportInfos.add(sportInfo);
			}
		}
		// Which record counts as "last" depends only on the order DbManager returned the list in.
		SportInfo sportInfo = monthSportInfos.get(monthSportInfos.size() - 1);
		String day = sportInfo.getDate().substring(0, 10).split("-")[2];
		double distance = 0.0;
		int steps = 0;
		String dateString = null;
		for (int j = 0; j < monthSportInfos.size(); j++) {
			boolean isDayEqual = monthSportInfos.get(j).getDate().substring(0, 10).split("-")[2].equals(day);
			if (isDayEqual) {
				steps = monthSportInfos.get(j).getSteps();
				distance = monthSportInfos.get(j).getDistance();
				dateString = monthSportInfos.get(j).getDate();
			}
		}
		dataList.add(steps + "");
		dataList.add(distance + "");
		dataList.add(dateString);
		return dataList;
	}

	/**
	 * Reuses the detail layout by hiding the weight, BMI and water rows. The bones, muscle and fat
	 * rows then carry systolic, diastolic and heart-rate values, in that order.
	 */
	protected void showBloodInfo(BodyParameters bodyParameters) {
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View tipsView = LayoutInflater.from(this).inflate(
				R.layout.dialog_detailinfo, null);
		TextView tv_weight = (TextView) tipsView.findViewById(R.id.tv_weight);
		TextView tv_bmi = (TextView) tipsView.findViewById(R.id.tv_bmi);
		TextView tv_water = (TextView) tipsView.findViewById(R.id.tv_water);
		TextView tv_bones = (TextView) tipsView.findViewById(R.id.tv_bones);
		TextView tv_muscle = (TextView) tipsView.findViewById(R.id.tv_muscle);
		TextView tv_fat = (TextView) tipsView.findViewById(R.id.tv_fat);
		TextView tv_time = (TextView) tipsView.findViewById(R.id.tv_time);
		ImageButton iv_close = (ImageButton) tipsView
				.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		View view_weight = tipsView.findViewById(R.id.view_weight);
		View view_bmi = tipsView.findViewById(R.id.view_bmi);
		View view_water = tipsView.findViewById(R.id.view_water);

		tv_weight.setVisibility(View.GONE);
		tv_bmi.setVisibility(View.GONE);
		tv_water.setVisibility(View.GONE);
		view_weight.setVisibility(View.GONE);
		view_bmi.setVisibility(View.GONE);
		view_water.setVisibility(View.GONE);
		tv_bones.setText(getString(R.string.shrink) + " : "
				+ bodyParameters.getSBP() + "mmhg");
		tv_muscle.setText(getString(R.string.diastole) + " : "
				+ bodyParameters.getDBP() + "mmhg");
		tv_fat.setText(getString(R.string.hr) + " : "
				+ bodyParameters.getHR());

		tv_time.setText(getString(R.string.record) + " : "
				+ bodyParameters.getDate());
		dialog.setContentView(tipsView);
		dialog.show();
	}

	/**
	 * Index 0 is output and index 1 is intake, the order showCalInfo reads them in. i is a day of
	 * the month and is passed straight to the two per-day helpers.
	 */
	protected List<String> getCalData(int i) {
		List<String> calList = new ArrayList<String>();
		int outCal = getOutCal(i);
		float inCal = getInCal(i);
		calList.add(outCal + "");
		calList.add(inCal + "");
		return calList;
	}
	
	/**
	 * Same layout as getCalData, but i is a month number and both values come from the last listed
	 * day of that month.
	 */
	private List<String> getCalDataByLastDay(int i) {
		List<String> calList = new ArrayList<String>();
		int outCal = getLastOutCal(i);
		float inCal = getLastInCal(i);
		calList.add(outCal + "");
		calList.add(inCal + "");
		return calList;
	}

	/**
	 * Sums intake for every record on the last listed day of the given month, whatever time part
	 * its date carries.
	 */
	private float getLastInCal(int monthNum) {
		// getDayStr is used here only for its two-digit padding, so month 3 becomes "03" to match
		// the month part of each date.
		String selectString = getDayStr(monthNum);
		float cal = 0.0f;

		List<FoodList> monthFoodLists = new ArrayList<FoodList>();
		if (foodLists != null && foodLists.size() > 0) {
			for (int j = 0; j < foodLists.size(); j++) {
				FoodList foodList = foodLists.get(j);
				boolean isMonthEqual = foodList.getDate().split("-")[1].equals(selectString);
				if (isMonthEqual) {
					monthFoodLists.add(foodList);
				}
			}
			if (monthFoodLists.size() > 0) {
				// The first ten characters of the last listed record's date form the day key. All
				// records of the month that share those characters are summed.
				String dayStr = monthFoodLists.get(monthFoodLists.size() - 1).getDate().substring(0, 10);
				
				for (int j = 0; j < monthFoodLists.size(); j++) {
					FoodList foodList = monthFoodLists.get(j);
					boolean isDayEqual = dayStr.equals(foodList.getDate().substring(0, 10));
					if (isDayEqual) {
						cal += foodList.getCal();
					}
				}
			}
		}
		return cal;
	}

	/**
	 * Sums consumeCal of every sport record on the last listed day of monthNum, then adds the
	 * single DbManager.getOutCal value described below. With no sport records that month, only the
	 * DbManager value is returned.
	 */
	private int getLastOutCal(int monthNum) {
		int outCal = 0;
		List<SportInfo> monthSportInfos = new ArrayList<SportInfo>();
		String selectString = getDayStr(monthNum);
		if (sportInfos != null && sportInfos.size() > 0) {
			for (int j = 0; j < sportInfos.size(); j++) {
				SportInfo sportInfo = sportInfos.get(j);
				boolean isMonthEqual = sportInfo.getDate().split("-")[1].equals(selectString);
				if (isMonthEqual) {
					monthSportInfos.add(sportInfo);
				}
			}
			if (monthSportInfos.size() > 0) {
				String dayStr = monthSportInfos.get(monthSportInfos.size() - 1).getDate().substring(0, 10);
				
				for (int j = 0; j < monthSportInfos.size(); j++) {
					SportInfo sportInfo = monthSportInfos.get(j);
					boolean isDayEqual = dayStr.equals(sportInfo.getDate().substring(0, 10));
					if (isDayEqual) {
						outCal += sportInfo.getConsumeCal();
					}
				}
			}
		}

		// Basal output is added for one day only: today when the tapped month is the current
		// month of the current year, otherwise the last day of that month.
		int currentMonth = DateUtils.getCurrentMonth() + 1;
		if (monthNum == currentMonth && year == DateUtils.getCurrentYear()) {
			int currentDay = DateUtils.getCurrentDay();
			String timeStr = year + "-" + getDayStr(monthNum) + "-" + getDayStr(currentDay);
			int calBMR = DbManager.getInstance().getOutCal(mUserId, timeStr);
			outCal += calBMR;
		}else {
			// days is the month length, for example 28, 29, 30 or 31. It always has two digits, so
			// the built string needs no padding.
			int days = DateUtils.getDaysByYearMonth(year, monthNum);
			String timeStr = year + "-" + getDayStr(monthNum) + "-" + days;
			int calBMR = DbManager.getInstance().getOutCal(mUserId, timeStr);
			outCal += calBMR ;
		}
		return outCal;
	}

	/**
	 * The argument is a day of the month, matched against the day of each date.
	 */
	private float getInCal(int day) {
		// The day key is the third '-' part of the first ten characters, so a time suffix after
		// the date does not affect the match.
		String selectString = getDayStr(day);		
		float cal = 0.0f;
		if (foodLists != null && foodLists.size() > 0) {
			for (int j = 0; j < foodLists.size(); j++) {
				FoodList foodList = foodLists.get(j);
				boolean isDayEqual = foodList.getDate().substring(0, 10).split("-")[2].equals(selectString);
				if (isDayEqual) {
					cal += foodLists.get(j).getCal();
				}
			}
		}
		return cal;
	}

	/**
	 * Adds up consumeCal of all sport records on the given day, plus DbManager.getOutCal for that
	 * day. This is the same sum setCalForSportAndBMRbyMonth plots, so the dialog matches the
	 * tapped point.
	 */
	private int getOutCal(int day) {
		String selectString = getDayStr(day);
		int j;
		List<SportInfo> sportInfo = new ArrayList<SportInfo>();
		if (sportInfos != null && sportInfos.size() > 0) {
			for (j = 0; j < sportInfos.size(); j++) {
				boolean isDayEqual = sportInfos.get(j).getDate().substring(0, 10).split("-")[2].equals(selectString);
				if (isDayEqual) {
					sportInfo.add(sportInfos.get(j));
				}
			}
		}
		int outSportCalTotal = 0;
		for (j = 0; j < sportInfo.size(); j++) {
			SportInfo info = sportInfo.get(j);
			outSportCalTotal +=info.getConsumeCal();
		}
		// getTimeStr reads the year and month fields. The day argument is therefore placed in the
		// month currently shown.
		String timeStr = getTimeStr(day);
		int calBMR = DbManager.getInstance().getOutCal(mUserId, timeStr);
		
		return outSportCalTotal + calBMR;
	}

	/**
	 * Matches the two digits after the last '-' against the two-digit day, whatever time part
	 * follows. Returns null when no record matches, and showWeightInfo or showBloodInfo would then
	 * fail on it.
	 */
	private BodyParameters getBodyParameters(int i) {
		BodyParameters parameters = null;
		for (int j = 0; j < bodyParameters.size(); j++) {
			String date = bodyParameters.get(j).getDate();
			int lastIndexOf = date.lastIndexOf("-") + 1;
			String day = date.substring(lastIndexOf, lastIndexOf + 2);
			String selectString = i + "";
			if (i < 10) {
				selectString = "0" + selectString;
			}
			if (day.equals(selectString)) {
				parameters = bodyParameters.get(j);
			}
		}
		return parameters;
	}
	
	/**
	 * i is a month number. The last record in list order whose second '-' part equals the padded
	 * month is returned, so the result depends on DbManager's ordering.
	 */
	private BodyParameters getBodyParametersByLastDay(int i) {
		String selectString = i + "";
		if (i < 10) {
			selectString = "0" + selectString;
		}
		List<BodyParameters> monthBList = new ArrayList<BodyParameters>();
		for (int j = 0; j < bodyParameters.size(); j++) {
			boolean isMonthEqual = bodyParameters.get(j).getDate().split("-")[1].equals(selectString);
			if (isMonthEqual) {
				monthBList.add(bodyParameters.get(j));
			}
		}
		return monthBList.get(monthBList.size() - 1);
	}

	/**
	 * Shows all detail rows. The weight row is built from the pieces returned by
	 * ToolsUtils.getValueByUnit for the user's weight unit, joined with no separator.
	 */
	private void showWeightInfo(BodyParameters bodyParameters) {
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View tipsView = LayoutInflater.from(this).inflate(
				R.layout.dialog_detailinfo, null);
		TextView tv_weight = (TextView) tipsView.findViewById(R.id.tv_weight);
		TextView tv_bmi = (TextView) tipsView.findViewById(R.id.tv_bmi);
		TextView tv_water = (TextView) tipsView.findViewById(R.id.tv_water);
		TextView tv_bones = (TextView) tipsView.findViewById(R.id.tv_bones);
		TextView tv_muscle = (TextView) tipsView.findViewById(R.id.tv_muscle);
		TextView tv_fat = (TextView) tipsView.findViewById(R.id.tv_fat);
		TextView tv_time = (TextView) tipsView.findViewById(R.id.tv_time);
		ImageButton iv_close = (ImageButton) tipsView
				.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Unit unit = DbManager.getInstance().getUnit(mUserId);
		// Every item in the returned list is appended in order, so its value and unit pieces
		// appear side by side.
		List<String> valusList = ToolsUtils.getValueByUnit(
				unit.getWeightUnit(), bodyParameters.getWeight());
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < valusList.size(); i++) {
			stringBuilder.append(valusList.get(i));
		}
		tv_weight.setText(getString(R.string.weight) + " : "
				+ stringBuilder.toString());
		tv_bmi.setText(getString(R.string.BMI) + " : "
				+ bodyParameters.getBMI());
		tv_water.setText(getString(R.string.water) + " : "
				+ bodyParameters.getWater() + "%");
		tv_bones.setText(getString(R.string.bones) + " : "
				+ bodyParameters.getBones() + "kg");
		tv_muscle.setText(getString(R.string.muscle) + " : "
				+ bodyParameters.getMuscle() + "%");

		tv_fat.setText(getString(R.string.fat) + " : "
				+ bodyParameters.getFat() + "%");
		tv_time.setText(getString(R.string.record) + " : "
				+ bodyParameters.getDate());
		dialog.setContentView(tipsView);
		dialog.show();
	}

	/**
	 * Expects calList from getCalData or getCalDataByLastDay. The time row is also hidden because
	 * those lists carry no date, leaving only the output and intake rows.
	 */
	private void showCalInfo(List<String> calList) {
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View tipsView = LayoutInflater.from(this).inflate(
				R.layout.dialog_detailinfo, null);
		TextView tv_weight = (TextView) tipsView.findViewById(R.id.tv_weight);
		TextView tv_bmi = (TextView) tipsView.findViewById(R.id.tv_bmi);
		TextView tv_water = (TextView) tipsView.findViewById(R.id.tv_water);
		TextView tv_bones = (TextView) tipsView.findViewById(R.id.tv_bones);
		TextView tv_muscle = (TextView) tipsView.findViewById(R.id.tv_muscle);
		TextView tv_fat = (TextView) tipsView.findViewById(R.id.tv_fat);
		TextView tv_time = (TextView) tipsView.findViewById(R.id.tv_time);
		ImageButton iv_close = (ImageButton) tipsView
				.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		View view_weight = tipsView.findViewById(R.id.view_weight);
		View view_bmi = tipsView.findViewById(R.id.view_bmi);
		View view_water = tipsView.findViewById(R.id.view_water);
		View view_bones = tipsView.findViewById(R.id.view_bones);

		tv_weight.setVisibility(View.GONE);
		tv_bmi.setVisibility(View.GONE);
		tv_water.setVisibility(View.GONE);
		tv_bones.setVisibility(View.GONE);
		tv_time.setVisibility(View.GONE);

		view_weight.setVisibility(View.GONE);
		view_bmi.setVisibility(View.GONE);
		view_water.setVisibility(View.GONE);
		view_bones.setVisibility(View.GONE);

		tv_muscle.setText(getString(R.string.consume) + " : "
				+ calList.get(0)+ getString(R.string.kcal));

		tv_fat.setText(getString(R.string.intake) + " : "
				+ calList.get(1)+ getString(R.string.kcal));
		dialog.setContentView(tipsView);
		dialog.show();
	}

	/**
	 * Year mode only lowers the minimum x scale. Month mode restores the larger scale and, when
	 * the shown year is the current year, pulls month back to the current month so no future month
	 * is queried.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_byyear:
			isByMonth = false;
			mLineChart.setScaleMinima(1.7142857f, 1.0f);
			break;
		case R.id.rb_bymonth:
			isByMonth = true;
			mLineChart.setScaleMinima(4.678571f, 1.0f);
			int currentYear = DateUtils.getCurrentYear();
			int currentMonth = DateUtils.getCurrentMonth() + 1;
			// Year mode never changes month. After navigating by year and switching back, the
			// month kept from before is shown unless it lies in the future.
			if (year == currentYear) {
				if (month > currentMonth) {
					month = currentMonth;
				}
			}

			break;
		}
		refreshDateAndData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_date_left:
			if (isByMonth) {
				if (month > 1) {
					month--;
				} else {
					if (year > 2010) {
						year--;
						month = 12;
					} else {
						break;
					}
				}
			} else {
				if (year > 2010) {
					year--;
				} else {
					break;
				}
			}
			refreshDateAndData();
			break;
		case R.id.iv_date_right:
			// The right arrow in month mode never passes the month stored in cal. Example with a
			// current month of 6: month 3 of an earlier year takes the first branch and becomes 4.
			// Month 8 of an earlier year takes the fourth branch and becomes 9. Month 12 of an
			// earlier year falls to the else branch and becomes month 1 of the next year. The
			// current month of the current year shows the toast and then breaks without
			// refreshing.
			if (isByMonth) {
				// The upper limit is today's month.
				int currentYear = cal.get(Calendar.YEAR);
				int currentMonth = cal.get(Calendar.MONTH) + 1;
				if (year==currentYear) {
					if (month==currentMonth) {
						Toast.makeText(this, getString(R.string.toast_future), Toast.LENGTH_SHORT).show();						
					}
				}				
				if (month < currentMonth && year <= cal.get(Calendar.YEAR)) {
					month++;
				} else if (year == cal.get(Calendar.YEAR)
						&& month < currentMonth) {
					month++;
				} else if (year == cal.get(Calendar.YEAR)
						&& month == currentMonth) {
					break;
				} else if (month < 12 && year < cal.get(Calendar.YEAR)) {
					month++;
				} else if (year >= cal.get(Calendar.YEAR)) {
					break;
				} else {
					year++;
					month = 1;
				}
			} else {
				// Year mode moves forward only while the shown year is below the year in cal.
				// Otherwise it shows the toast and breaks without reloading.
				if (year < cal.get(Calendar.YEAR)) {
					year++;
				}else{
					Toast.makeText(this, getString(R.string.toast_future),
						Toast.LENGTH_SHORT).show();
					break;
				}
			}
			refreshDateAndData();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds dateShow, clears the chart, resets the viewport from a copy of mMatrix so a drag
	 * made in the previous period does not carry over, regenerates the labels and then reloads
	 * through findData.
	 */
	private void refreshDateAndData() {
		if (isByMonth) {
			if (month < 10) {
				dateShow = year + "-0" + month;
			} else
				dateShow = year + "-" + month;
		} else {
			dateShow = year + "";
		}

		mDate.setText(dateShow);
		mLineChart.removeAllViews();
		mLineChart.clear();
		Matrix mSavedMatrix = new Matrix();
		mSavedMatrix.set(mMatrix);
		mLineChart.getViewPortHandler().refresh(mSavedMatrix, mLineChart, true);
		mXValues.clear();
		// The exclusive bound is the day count plus one. For example, a 30-day month yields labels
		// "1".."30", and year mode always yields "1".."12".
		for (int i = 1; i < (isByMonth ? (DateUtils.getDaysByYearMonth(year,
				month) + 1) : 13); i++) {
			mXValues.add(i + "");
		}
		findData();
	}

	/**
	 * Each series is cleared before the loader runs, so stale points from the previous period or
	 * mode can never mix in.
	 */
	private void findData() {
		mYVals0.clear();
		mYVals1.clear();
		mYVals2.clear();
		switch (mDataType) {
		case Constant.WEIGHTTYPE:
			getAndSetWeightData();
			break;
		case Constant.STEPSTYPE:
		case Constant.DISTANCETYPE:
			getAndSetStepsData(mDataType);
			break;
		case Constant.BLOODTYPE:
			getAndSetBloodData();
			break;
		case Constant.CALTYPE:
			getAndSetCalData();
			break;
		default:
			break;
		}

	}

	/**
	 * mYVals1 is the output series and mYVals0 the intake series. Output is drawn even when no
	 * sport records exist, using only DbManager.getOutCal. Both output paths stop adding points
	 * once they reach today or the current month, while intake only adds periods that have food
	 * records.
	 */
	private void getAndSetCalData() {
		sportInfos = DbManager.getInstance().getSportInfo(mUserId, dateShow);
		if (sportInfos == null || sportInfos.size() <= 0) {
			// Month mode stops only when the string built by getTimeStr equals this value exactly.
			// Year mode compares only its first seven characters.
			String dateToday = DateUtils.format24Date(System.currentTimeMillis());
			if (isByMonth) {
				int days = DateUtils.getDaysByYearMonth(year, month);
				int dayNum = 1;
				for (; dayNum < days + 1; dayNum++) {
					String timeStr = getTimeStr(dayNum);
					int calBMR = DbManager.getInstance().getOutCal(mUserId, timeStr);
					int index = dayNum - 1;
					// Stop after today's value
					if (timeStr.equals(dateToday)){
						mYVals1.add(new Entry(calBMR, index));
						break;
					}else {
						mYVals1.add(new Entry(calBMR, index));
					}					
				}
			} else {
				// Year mode plots the average daily value per month: the DbManager values for
				// every calendar day are summed and then divided by the month length.
				int i = 1;
				for (; i < 13; i++) {
					String month1;
					if (i < 10) {
						month1 = "0" + i;
					} else {
						month1 = i + "";
					}
					int days = DateUtils.getDaysByYearMonth(year, i);					
					int index = i - 1;
					int calBMR = 0;
					for (int j = 0; j < days; j++) {
						// Days 1..days of the month; the sum is then divided by the month length
						// to give a daily average.
						String timeStr = year + "-" + month1 + "-" + getDayStr(j + 1);
						calBMR += DbManager.getInstance().getOutCal(mUserId, timeStr);						
					}
					// dateShow is "yyyy" in year mode, so appending "-" and the padded month gives
					// a "yyyy-MM" string to compare with the first seven characters of today.
					if (dateToday.substring(0, 7).equals(dateShow +"-"+ month1)) {
						// Both operands are int, so the average is truncated. For example, 46510
						// over a 31-day month gives 1500, not 1500.3.
						mYVals1.add(new Entry(calBMR / days, index));
						break;
					}else {
						mYVals1.add(new Entry(calBMR / days, index));
					}
				}
			}
		}else {			
			String dateToday = DateUtils.format24Date(System.currentTimeMillis());
			if (isByMonth) {
				setCalForSportAndBMRbyMonth();
			}else {
				setCalForSportAndBMRbyYear(dateToday);
			}
		}
		// Food is queried separately and for both branches above, so the intake line is
		// independent of whether any sport records exist.
		foodLists = DbManager.getInstance().getFoodList(mUserId, dateShow);
		if (foodLists != null && foodLists.size() > 0) {
			if (isByMonth) {
				int days = DateUtils.getDaysByYearMonth(year, month);
				for (int i = 1; i < days + 1; i++) {
					String day;
					if (i < 10) {
						day = "0" + i;
					} else {
						day = i + "";
					}
					float foodsInCalTotal = 0.0f;
					for (int j = 0; j < foodLists.size(); j++) {
						FoodList food = foodLists.get(j);
						if (day.equals(food.getDate().substring(0, 10).split("-")[2])) {
							foodsInCalTotal += food.getCal();
						}
					}
					// Days with no intake add no entry, so the line connects only the days that
					// have food records.
					if (foodsInCalTotal > 0 ) {
						int index = Integer.parseInt(day) - 1;
						mYVals0.add(new Entry(foodsInCalTotal , index));
					}
				}
			}else {
				for (int monthNum = 1; monthNum < 13; monthNum++) {
					String month1;
					if (monthNum < 10) {
						month1 = "0" + monthNum;
					}else {
						month1 = monthNum + "";
					}
					float monthFoodsInCalTotal = 0.0f;
					int days = DateUtils.getDaysByYearMonth(year,monthNum);
					for (int j = 0; j < foodLists.size(); j++) {
						FoodList food = foodLists.get(j);
						if (food.getDate().split("-")[1].equals(month1)) {
							monthFoodsInCalTotal += food.getCal();
						}
					}	
					if (monthFoodsInCalTotal > 0) {
						int index = Integer.parseInt(month1) - 1;
						// The monthly total is divided by all calendar days, not by the days that
						// have records. For example, 62000 over a 31-day month plots 2000.
						mYVals0.add(new Entry(monthFoodsInCalTotal / days, index));
					}
				}
			}
		}
		setData(mXValues, mYVals0, mYVals1);
	}

	/**
	 * Builds "yyyy-MM-dd" from the year and month fields and the given day, padding both month and
	 * day. It is only meaningful for days of the month currently shown.
	 */
	private String getTimeStr(int day) {
		String  dayStr = getDayStr(day);
		String mon;
		if (month < 10) {
			mon = "0" + month;
		}else {
			mon = month + "";
		}
		return year + "-" + mon + "-" + dayStr;
	}

	/**
	 * Pads values below 10 with one leading zero, so 7 becomes "07" and 12 stays "12". It is also
	 * used for month numbers.
	 */
	private String getDayStr(int day) {
		String dayStr;
		if (day < 10) {
			dayStr = "0" + day;
		} else {
			dayStr = day + "";
		}
		return dayStr;
	}

	/**
	 * Each month's point is (sum of daily DbManager values + sport consumeCal of that month)
	 * divided by the month length. The sport total is a float, so this average is not truncated.
	 * The loop returns after writing the current month.
	 */
	private void setCalForSportAndBMRbyYear( String dateToday) {
		for (int i = 1; i < 13; i++) {
			String month1;
			if (i < 10) {
				month1 = "0" + i;
			} else {
				month1 = i + "";
			}
			float monthOutSportCalTotal = 0.0f;
			int days = DateUtils.getDaysByYearMonth(year, i);
			for (int j = 0; j < sportInfos.size(); j++) {
				SportInfo sportInfo = sportInfos.get(j);
				boolean isMonthEqual = sportInfo.getDate().split("-")[1].equals(month1);
				if (isMonthEqual) {
					monthOutSportCalTotal += sportInfo.getConsumeCal();
				}
			}
			int calBMR = 0;
			for (int j = 0; j < days; j++) {
				String timeStr = year + "-" + month1 + "-" + getDayStr(j + 1);
				calBMR += DbManager.getInstance().getOutCal(mUserId, timeStr);
			}
			int index = Integer.parseInt(month1) - 1;
			if (dateToday.substring(0, 7).equals(dateShow + "-"+ month1)) {
				mYVals1.add(new Entry((calBMR + monthOutSportCalTotal) / days, index));
				return;
			}else {				
				mYVals1.add(new Entry((calBMR + monthOutSportCalTotal) / days, index));
			}
		}
	}

	/**
	 * Each day's point is that day's sport consumeCal plus its DbManager.getOutCal value. The
	 * method returns right after writing today's point, so later days of the current month get no
	 * entries.
	 */
	private void setCalForSportAndBMRbyMonth() {
		int days = DateUtils.getDaysByYearMonth(year, month);
		String dateToday = DateUtils.format24Date(System.currentTimeMillis());
		for (int i = 1; i < days + 1; i++) {
			String day = getDayStr(i);
			int outSportCalTotal = 0;
			for (int j = 0; j < sportInfos.size(); j++) {
					SportInfo sportInfo = sportInfos.get(j);
					boolean isDayEqual = day.equals(sportInfo.getDate().substring(0, 10).split("-")[2]);
					if (isDayEqual) {
						outSportCalTotal += sportInfo.getConsumeCal();
					}
			}
			int index = i - 1;
			String dayStr = getTimeStr(i);			
			int calBMR = DbManager.getInstance().getOutCal(mUserId, dayStr);
			if (dayStr.equals(dateToday) ) {
				mYVals1.add(new Entry(outSportCalTotal + calBMR, index));
				return;
			}else {				
				mYVals1.add(new Entry(outSportCalTotal + calBMR, index));
			}						
		}
	}

	/**
	 * Month mode adds one entry per record with a systolic value above zero, and adds all three
	 * series together so they share x indices. Year mode averages over those same records per
	 * month. For example, two readings of 120 and 130 in one month plot 125.
	 */
	private void getAndSetBloodData() {
		bodyParameters = DbManager.getInstance().getBodyParameters(mUserId,
				dateShow);
		if (bodyParameters != null && bodyParameters.size() > 0) {
			if (isByMonth) {
				for (int i = 0; i < bodyParameters.size(); i++) {
					BodyParameters bodyItem = bodyParameters.get(i);
					int index = Integer.parseInt(bodyItem.getDate()
							.substring(0, 10).split("-")[2]) - 1;
					float sbp = bodyItem.getSBP();
					if (sbp > 0) {
						mYVals0.add(new Entry(sbp, index));
						mYVals1.add(new Entry(bodyItem.getDBP(), index));
						mYVals2.add(new Entry(bodyItem.getHR(), index));
					}
				}
				// Entries were added in record order. sortEntry puts them in ascending x-index
				// order before they reach the chart.
				mYVals0 = sortEntry(mYVals0);
				mYVals1 = sortEntry(mYVals1);
				mYVals2 = sortEntry(mYVals2);
			} else {
				for (int i = 1; i < 13; i++) {
					String month;
					if (i < 10) {
						month = "0" + i;
					} else {
						month = i + "";
					}
					int num = 0;
					float monthSBPTotal = 0.0f, monthDBPTotal = 0.0f, monthHRTotal = 0.0f;
					for (int j = 0; j < bodyParameters.size(); j++) {
						BodyParameters body = bodyParameters.get(j);
						boolean isMonthEqual = body.getDate().split("-")[1].equals(month);
						if (isMonthEqual) {
							float sbp = body.getSBP();
							if (sbp > 0) {
								monthSBPTotal += sbp;
								monthDBPTotal += body.getDBP();
								monthHRTotal += body.getHR();
								num++;
							}
						}
					}
					if (num > 0) {
						// BarEntry is a subclass of Entry, so it fits the Entry lists and is drawn
						// as an ordinary line point here.
						mYVals0.add(new BarEntry(monthSBPTotal / num,
								i - 1));
						mYVals1.add(new BarEntry(monthDBPTotal / num,
								i - 1));
						mYVals2.add(new BarEntry(monthHRTotal / num,
								i - 1));
					}
				}
			}
		}
		setData(mXValues, mYVals0, mYVals1, mYVals2);
	}

	/**
	 * One series is plotted: steps or distance, depending on dataType. Month mode uses daily sums,
	 * and year mode uses monthly totals divided by the month length.
	 */
	private void getAndSetStepsData(int dataType) {
		sportInfos = DbManager.getInstance()
				.getSportInfo(mUserId, dateShow);
		if (sportInfos != null && sportInfos.size() > 0) {
			if (isByMonth) {
				int days = DateUtils.getDaysByYearMonth(year, month);
				for (int i = 1; i < days + 1; i++) {
					String day;
					if (i < 10) {
						day = "0" + i;
					} else {
						day = i + "";
					}
					int stepsTotal = 0;
					float distanceTotal = 0;
					for (int j = 0; j < sportInfos.size(); j++) {
						SportInfo sportInfo = sportInfos.get(j);
						boolean isDayEqual = day.equals(sportInfo.getDate().substring(0, 10).split("-")[2]);
						if (isDayEqual) {
							stepsTotal += sportInfo.getSteps();
							distanceTotal += sportInfo.getDistance();
						}
					}
					// A day is kept if either total is positive, but only the total for the
					// requested type is plotted. This can add a zero point for that type.
					if (stepsTotal>0 || distanceTotal>0) {
						int index = Integer.parseInt(day) - 1;
						switch (dataType) {
						case Constant.STEPSTYPE:
							mYVals0.add(new Entry(stepsTotal, index));
							break;
						case Constant.DISTANCETYPE:
							mYVals0.add(new Entry(distanceTotal, index));
							break;
						}
					}
				}
			} else {
				for (int i = 1; i < 13; i++) {
					String month1;
					if (i < 10) {
						month1 = "0" + i;
					} else {
						month1 = i + "";
					}
					float monthStepsTotal = 0.0f, monthDistanceTotal = 0.0f;
					int days = DateUtils.getDaysByYearMonth(year,i);
					for (int j = 0; j < sportInfos.size(); j++) {
						SportInfo sportInfo = sportInfos.get(j);
						boolean isMonthEqual = sportInfo.getDate().split("-")[1].equals(month1);
						if (isMonthEqual) {
							monthStepsTotal += sportInfo.getSteps();
							monthDistanceTotal += sportInfo.getDistance();
						}
					}
					// Year mode keeps a month only when its step total is positive, and this test
					// applies to the distance type as well.
					if (monthStepsTotal > 0) {
						int index = Integer.parseInt(month1) - 1;
						switch (dataType) {
						case Constant.STEPSTYPE:
							// Divides by the calendar length of the month. For example, 300000
							// steps in a 30-day month plot 10000.
							mYVals0.add(new Entry(monthStepsTotal / days, index));
							break;
						case Constant.DISTANCETYPE:
							mYVals0.add(new Entry(monthDistanceTotal / days, index));
							break;
						}
					}
				}
			}
		}
		setData(mXValues, mYVals0);
	}

	/**
	 * Weight and fat are filtered separately, each requiring a value above zero, so the two lines
	 * can have points on different days or months.
	 */
	private void getAndSetWeightData() {
		bodyParameters = DbManager.getInstance().getBodyParameters(mUserId, dateShow);
		if (bodyParameters != null && bodyParameters.size() > 0) {
			if (isByMonth) {
				for (int i = 0; i < bodyParameters.size(); i++) {
					BodyParameters bodyItem = bodyParameters.get(i);
					int index = Integer.parseInt(bodyItem.getDate().substring(0, 10).split("-")[2]) - 1;
					float weight = bodyItem.getWeight();
					if (weight > 0) {
						mYVals0.add(new Entry(weight, index));
					}
					float fat = bodyItem.getFat();
					if (fat > 0) {
						mYVals1.add(new Entry(fat, index));
					}
				}
				mYVals0 = sortEntry(mYVals0);
				mYVals1 = sortEntry(mYVals1);
			} else {
				for (int i = 1; i < 13; i++) {
					String month;
					if (i < 10) {
						month = "0" + i;
					} else {
						month = i + "";
					}
					// Separate counters let each average ignore records where only the other value
					// was stored. For example, weights 70 and 72 with a single fat reading of 20
					// plot 71 and 20.
					int weightNum=0 , fatNum=0;
					float monthWeightTotal = 0.0f, monthFatTotal = 0.0f;
					for (int j = 0; j < bodyParameters.size(); j++) {
						BodyParameters body = bodyParameters.get(j);
						boolean isMonthEqual = body.getDate().split("-")[1].equals(month);
						if (isMonthEqual) {
							float weight = body.getWeight();
							if (weight > 0) {
								monthWeightTotal += weight;
								weightNum++;
							}
							float fat = body.getFat();
							if (fat > 0) {
								monthFatTotal += fat;
								fatNum++;
							}
						}
					}
					if (weightNum>0) {
						mYVals0.add(new BarEntry(monthWeightTotal / weightNum, i - 1));							
					}
					if(fatNum>0){
						mYVals1.add(new BarEntry(monthFatTotal / fatNum, i - 1));						
					}
				}
			}
		}
		setData(mXValues, mYVals0, mYVals1);
	}

	/**
	 * Copies the entries into an array and runs a pairwise exchange sort on x index, which is
	 * quadratic but fine for at most one month of records. The sorted entries are returned in a
	 * new list.
	 */
	private List<Entry> sortEntry(List<Entry> list) {
		Entry[] entrys = new Entry[list.size()];
		List<Entry> temp = new ArrayList<Entry>();
		for (int i = 0; i < list.size(); i++) {
			entrys[i] = list.get(i);
		}
		for (int i = 0; i < entrys.length - 1; i++) {
			for (int j = i + 1; j < entrys.length; j++) {
				if (entrys[i].getXIndex() > entrys[j].getXIndex()) {
					Entry t = entrys[i];
					entrys[i] = entrys[j];
					entrys[j] = t;
				}
			}
		}
		for (Entry entry : entrys) {
			temp.add(entry);
		}
		return temp;
	}

	/**
	 * Single-series version, used for steps or distance, drawn with the first colour set.
	 */
	private void setData(List<String> xVals, List<Entry> yVals1) {
		LineDataSet set1 = new LineDataSet(yVals1, "");
		setMode(set1, mLineColor, mCircleColor, mCheckCircleColor,
				mCheckCircleColorHole);

		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1);
		LineData data = new LineData(xVals, dataSets);
		mLineChart.setData(data);
		mLineChart.invalidate();
	}

	/**
	 * Two-series version, used for weight with fat and for intake with output. The second series
	 * takes the second colour set.
	 */
	private void setData(List<String> xVals, List<Entry> yVals1,
			List<Entry> yVals2) {
		LineDataSet set1 = new LineDataSet(yVals1, "");
		setMode(set1, mLineColor, mCircleColor, mCheckCircleColor,
				mCheckCircleColorHole);
		LineDataSet set2 = new LineDataSet(yVals2, "");
		setMode(set2, mLineColor2, mCircleColor2, mCheckCircleColor2,mCheckCircleColorHole2);
		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);
		LineData data = new LineData(xVals, dataSets);
		mLineChart.setData(data);
		mLineChart.invalidate();
	}
	
	/**
	 * Three-series version for blood data: the second series takes the third colour set and the
	 * third series takes the second colour set.
	 */
	private void setData(List<String> xVals, List<Entry> yVals1,
			List<Entry> yVals2,List<Entry> yVals3) {
		LineDataSet set1 = new LineDataSet(yVals1, "");
		setMode(set1, mLineColor, mCircleColor, mCheckCircleColor,
				mCheckCircleColorHole);
		LineDataSet set2 = new LineDataSet(yVals2, "");
		setMode(set2, mLineColor3, mCircleColor3, mCheckCircleColor3,mCheckCircleColorHole3);
		LineDataSet set3 = new LineDataSet(yVals3, "");
		setMode(set3, mLineColor2, mCircleColor2, mCheckCircleColor2,mCheckCircleColorHole2);
		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);
		dataSets.add(set3);
		LineData data = new LineData(xVals, dataSets);
		mLineChart.setData(data);
		mLineChart.invalidate();
	}

	/**
	 * Applies the shared look to one series. The highlight line is made transparent with zero
	 * width while highlighting stays enabled, because a highlight is what makes the chart call
	 * onValueSelected when a point is tapped.
	 */
	private void setMode(LineDataSet set, int lineColor, int circleColor,
			int checkCircleColor, int checkCircleColorHole) {
		set.setColor(lineColor);
		set.setLineWidth(mLineWidth);
		set.setCircleColor(circleColor);
		set.setCircleRadius(mCircleRadius);
		set.setDrawCircleHole(true);
		set.setCircleColorHole(Color.WHITE);
		set.setmCircleHoleRadius(mCircleHoleRadius);
		set.setDrawCubic(false);
		set.setDrawValues(false);
		set.setValueTextSize(12f);
		set.setValueTextColor(Color.WHITE);
		set.setHighLightColor(Color.TRANSPARENT);
		set.setHighlightLineWidth(0);
		set.setHighlightEnabled(true);
		set.setmDrawCheckChangeEnable(true);
		set.setmCheckCircleColor(checkCircleColor);
		set.setmCheckCircleColorHole(checkCircleColorHole);
		set.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				// Formats with one decimal using the default locale. Locales with a comma decimal
				// separator would produce "1,5", which is rewritten to "1.5".
				String format = String.format("%.1f", value);
				if (format.contains(",")) {
					format = format.replace(",", ".");
				}
				return format;
			}
		});
	}
}
