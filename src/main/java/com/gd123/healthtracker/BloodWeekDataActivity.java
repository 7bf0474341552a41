/*
 * Shows one week of blood-pressure readings around a date passed in the launching intent, for the
 * user id stored in shared preferences. init works out the week's dates and which of them to
 * highlight, and initBottomView picks a layout state from that day's record. initData then loads a
 * record for each day into parallel lists. It builds two line charts in a ViewPager: systolic with
 * diastolic, and heart rate. Selecting a point, or the initial highlight, fills the detail list
 * and the pressure-category note for that day. A new intent or any String posted on EventBus
 * reloads the records and redraws both charts.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gd123.healthtracker.adapter.BloodChartsAdapter;
import com.gd123.healthtracker.adapter.WeightWeekBaseAdapter;
import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.DetailListViewElement;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.BodyStateUtils;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.DensityUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.view.GlobalListView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the back, add and show-all images, and page changes of the chart pager so the
 * page-indicator dots follow the visible chart.
 */
public class BloodWeekDataActivity extends BaseTittleActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	// XLine的设置
	private int mXLineWidth = 1;
	/**
	 * X-axis styling read by setLineChartMode; mXCheckTextColor is handed to the axis as its
	 * checked-label colour.
	 */
	private int mXLineColor = Color.parseColor("#999999");
	private int mXTextColor = Color.parseColor("#333333");
	private int mXCheckTextColor = Color.parseColor("#129be1");
	private float mXTextSize = 16f;

	// 标点的设置
	private float mCircleRadius = 8f;
	/**
	 * The unsuffixed colours style the SBP series, suffix 1 the DBP series and suffix 2 the
	 * heart-rate series, as passed to setMode by the two setData overloads.
	 */
	private int mCircleColor = Color.parseColor("#129be1");
	private float mCircleHoleRadius = 4f;
	private int mCheckCircleColor = Color.parseColor("#129be1");
	private int mCheckCircleColorHole = Color.parseColor("#129be1");

	// 线的设置
	private int mLineColor = Color.parseColor("#129be1");
	private float mLineWidth = 4f;

	// 标点的设置
	private int mCircleColor1 = Color.parseColor("#6eceff");

	// 线的设置
	private int mLineColor1 = Color.parseColor("#6eceff");
	private int mCheckCircleColor1 = Color.parseColor("#6eceff");
	private int mCheckCircleColorHole1 = Color.parseColor("#6eceff");

	// 标点的设置
	private int mCircleColor2 = Color.parseColor("#e84e40");

	// 线的设置
	private int mLineColor2 = Color.parseColor("#e84e40");
	private int mCheckCircleColor2 = Color.parseColor("#e84e40");
	private int mCheckCircleColorHole2 = Color.parseColor("#e84e40");

	private LineChart mLineChart0;
	private LineChart mLineChart1;
	private ImageView mIVShowAll;
	private LinearLayout mDotContainer;
	private ViewPager mVPCharts;
	private TextView mTVBloodNotes;
	private GlobalListView mLVDetail;
	private View mView;
	private ScrollView sv_blood_nodata;
	private TextView tv_today_blooddata;
	private String mFindDate;
	private int mUserId;
	/**
	 * Dates of the displayed week. Position i is the chart x index and also the index into
	 * bodyParameters.
	 */
	private List<String> mDateToWeek;
	private List<String> mXValues = new ArrayList<String>();
	private List<Entry> mYValsSBP = new ArrayList<Entry>();
	private List<Entry> mYValsDBP = new ArrayList<Entry>();
	private List<Entry> mYValsHR = new ArrayList<Entry>();
	/**
	 * Position of mFindDate within mDateToWeek. It stays 0 when the date is not found, so the
	 * first day is highlighted instead.
	 */
	private int mHighlightIndex = 0;
	/**
	 * Holds one slot per week day, null where no record exists, so an x index taken from the chart
	 * maps straight to its day's record.
	 */
	private List<BodyParameters> bodyParameters = new ArrayList<BodyParameters>();
	/**
	 * Rows currently shown in the detail list; the item-click listener reads from it by position.
	 */
	List<DetailListViewElement> datas;
	private WeightWeekBaseAdapter weightWeekBaseAdapter;
	/**
	 * Record for mFindDate itself. It decides whether the data area or the no-data text is
	 * visible.
	 */
	BodyParameters body = null;

	@Override
	public void init() {
		Intent intent = getIntent();
		mFindDate = intent.getStringExtra("date_key");
		// Falls back to -1 when no user id is stored; the stored value must be an Integer for this
		// cast.
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(),
				"userid", -1);
		mDateToWeek = DateUtils.dateToWeek(mFindDate);
		// Finds the requested date by string equality. For example, if it is the fourth entry of
		// the week, mHighlightIndex becomes 3.
		for (int i = 0; i < mDateToWeek.size(); i++) {
			String date = mDateToWeek.get(i);
			if (mFindDate.equals(date)) {
				mHighlightIndex = i;
				break;
			}
		}
		// Paired with the unregister in onDestroy; posted String events arrive in
		// onEventMainThread.
		EventBus.getDefault().register(this);
	}

	@Override
	public View initBottomView() {
		mView = View.inflate(this, R.layout.activity_bloodweekdata, null);
		sv_blood_nodata = (ScrollView) mView.findViewById(R.id.sv_blood_nodata);
		tv_today_blooddata = (TextView) mView
				.findViewById(R.id.tv_today_blooddata);
		mVPCharts = (ViewPager) mView
				.findViewById(R.id.vp_bloodweekdata_charts);
		mIVShowAll = (ImageView) mView
				.findViewById(R.id.iv_bloodweekdata_showall);
		mDotContainer = (LinearLayout) mView
				.findViewById(R.id.ll_bloodweekdata_dotcontainer);
		mLVDetail = (GlobalListView) mView
				.findViewById(R.id.lv_bloodweekdata_detail);
		mTVBloodNotes = (TextView) mView
				.findViewById(R.id.tv_bloodweekdata_bloodnotes);
		// Relies on init having set mUserId and mFindDate.
		body = DbManager.getInstance().getBodyParameter(mUserId, mFindDate);
		// A missing record, or one with both SBP and DBP at 0, counts as no data. INVISIBLE hides
		// the data area but keeps its layout space.
		if (body == null) {
			sv_blood_nodata.setVisibility(View.INVISIBLE);
			tv_today_blooddata.setVisibility(View.VISIBLE);
		} else {
			if (body.getDBP() == 0 && body.getSBP() == 0) {
				sv_blood_nodata.setVisibility(View.INVISIBLE);
				tv_today_blooddata.setVisibility(View.VISIBLE);
			} else {
				sv_blood_nodata.setVisibility(View.VISIBLE);
				tv_today_blooddata.setVisibility(View.INVISIBLE);
			}
		}
		return mView;
	}

	@Override
	public void initData() {
		mIVRight.setImageResource(R.drawable.add_device);
		mTVTittle.setText(getString(R.string.bloodPressure));
		// 创建dot
		for (int i = 0; i < 2; i++) {
			ImageView view = new ImageView(this);
			view.setPadding(10, 0, 10, 0);
			if (i == 0) {
				view.setImageResource(R.drawable.dot_on);
			} else {
				view.setImageResource(R.drawable.dot_off);
			}
			images.add(view);
			mDotContainer.addView(view);
		}
		String[] weeks = getResources().getStringArray(R.array.weeks);
		for (int i = 0; i < weeks.length; i++) {
			mXValues.add(weeks[i]);
		}
		// Must run before setData, because setData highlights a day and reads bodyParameters by
		// index.
		getYData();

		List<View> topViews = new ArrayList<View>();
		View viewSBPDBP = View.inflate(this,
				R.layout.bloodpressure_chart, null);
		mLineChart0 = (LineChart) viewSBPDBP
				.findViewById(R.id.lc_baselinechart_lineChart);
		setLineChartMode(mLineChart0, true);
		// Besides binding the data, setData highlights mHighlightIndex and fills the detail list
		// for that day.
		setData(mLineChart0, mXValues, mYValsSBP, mYValsDBP);

		View viewHR = View.inflate(this,
				R.layout.bloodpressure_chart_hr, null);
		mLineChart1 = (LineChart) viewHR
				.findViewById(R.id.lc_baselinechart_lineChart);
		setLineChartMode(mLineChart1, true);
		setData(mLineChart1, mXValues, mYValsHR);

		topViews.add(viewSBPDBP);
		topViews.add(viewHR);

		BloodChartsAdapter viewpagerAdapter = new BloodChartsAdapter(topViews);
		mVPCharts.setAdapter(viewpagerAdapter);
		mLVDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BloodWeekDataActivity.this,
						BodyDetailActivity.class);
				intent.putExtra("itemName", datas
								.get(position).getItemName());
				// Index 0 of the values holds the numeric string; the unit, when present, is at
				// index 1.
				intent.putExtra("itemValue", datas
						.get(position).getValues().get(0));
				startActivity(intent);
			}
		});
	}

	@Override
	public void initListener() {
		mIVBack.setOnClickListener(this);
		mIVShowAll.setOnClickListener(this);
		mIVRight.setOnClickListener(this);
		mVPCharts.setOnPageChangeListener(this);
	}

	/**
	 * Queries one record per week day. For example, readings of 120/80 at 72 bpm on day 2 only
	 * give Entry(120,2), Entry(80,2) and Entry(72,2).
	 */
	private void getYData() {
		mYValsSBP.clear();
		mYValsDBP.clear();
		mYValsHR.clear();
		bodyParameters.clear();
		for (int i = 0; i < mDateToWeek.size(); i++) {
			BodyParameters bodyParameter = DbManager.getInstance().getBodyParameter(
					mUserId, mDateToWeek.get(i));
			bodyParameters.add(bodyParameter);
			if (bodyParameter != null) {
				int SBP = bodyParameter.getSBP();
				// SBP alone gates all three series, so their entries share the same x indexes.
				// Days without a positive SBP leave a gap in every line.
				if (SBP > 0) {
					mYValsSBP.add(new Entry(SBP, i));
					mYValsDBP.add(new Entry(bodyParameter.getDBP(), i));
					mYValsHR.add(new Entry(bodyParameter.getHR(), i));
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is not stored, so the reload still uses the original mFindDate and week.
		body = DbManager.getInstance().getBodyParameter(
				mUserId, mFindDate);
		reGetData();
		// Reset after the reload so the next point selection is not compared against an index from
		// before it.
		oldHighLighIndex = -1;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Repeats the visibility rule of initBottomView for the current body. It then rebuilds the
	 * series and rebinds both charts, which also re-applies the highlight and detail list.
	 */
	private void reGetData() {
		if (body == null) {
			sv_blood_nodata.setVisibility(View.INVISIBLE);
			tv_today_blooddata.setVisibility(View.VISIBLE);
		} else {
			if (body.getDBP() == 0 && body.getSBP() == 0) {
				sv_blood_nodata.setVisibility(View.INVISIBLE);
				tv_today_blooddata.setVisibility(View.VISIBLE);
			} else {
				sv_blood_nodata.setVisibility(View.VISIBLE);
				tv_today_blooddata.setVisibility(View.INVISIBLE);
			}
		}
		getYData();
		setData(mLineChart0, mXValues, mYValsSBP, mYValsDBP);
		setData(mLineChart1, mXValues, mYValsHR);
	}

	/**
	 * Any String posted on the default EventBus triggers a reload. Delivery is on the main thread
	 * because of the method name, so views can be touched directly.
	 */
	public void onEventMainThread(String event) {
		body = DbManager.getInstance().getBodyParameter(
				mUserId, mFindDate);
		// Fills the details from the requested day first; reGetData then overwrites them with the
		// highlighted day's record through setHighlightValue.
		setDataView(body);
		reGetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in init so the bus drops this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_right:
			goAddBlood();
			break;
		// Opens the long-range view with the same date, a blood-trend title and the blood data
		// type.
		case R.id.iv_bloodweekdata_showall:
			Intent intent = new Intent(this, DataByYearMonthActivity.class);
			intent.putExtra("date_key", mFindDate);
			intent.putExtra("tittle_key", getString(R.string.bloodtrend));
			intent.putExtra("data_type", Constant.BLOODTYPE);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns an empty list when SBP is not positive. Otherwise it returns three rows, e.g. SBP
	 * 120, DBP 80, HR 72 gives ["120","mmHg"], ["80","mmHg"] and ["72"], with no unit on heart
	 * rate.
	 */
	private List<DetailListViewElement> initListViewData(BodyParameters bodyParameters) {
		List<DetailListViewElement> datas = new ArrayList<DetailListViewElement>();
		int SBP = bodyParameters.getSBP();
		if (SBP > 0) {
			List<String> sbpValues = new ArrayList<String>();
			sbpValues.add(SBP + "");
			sbpValues.add("mmHg");
			DetailListViewElement elementSBP = new DetailListViewElement(getString(R.string.SBPSUB),
					sbpValues);
			datas.add(elementSBP);
			List<String> dbpValues = new ArrayList<String>();
			dbpValues.add(bodyParameters.getDBP() + "");
			dbpValues.add("mmHg");
			DetailListViewElement elementDBP = new DetailListViewElement(getString(R.string.DBPSUB),
					dbpValues);
			datas.add(elementDBP);
			List<String> hrValues = new ArrayList<String>();
			hrValues.add(bodyParameters.getHR() + "");
			DetailListViewElement elementHR = new DetailListViewElement(getString(R.string.hr),
					hrValues);
			datas.add(elementHR);
		}
		return datas;
	}

	private void goAddBlood() {
		Intent intent = new Intent(this, AddBloodActivity.class);
		startActivity(intent);
	}

	/**
	 * 设置折线图模式
	 * 
	 * @param mLineChart
	 * @param needLegend
	 */
	private void setLineChartMode(LineChart mLineChart, boolean needLegend) {
		// Applies the shared look to both charts. Dragging is allowed but every kind of zoom is
		// turned off, and the legend and Y-axis labels are hidden.
		mLineChart.setDescription("");
		mLineChart.setBackgroundColor(Color.TRANSPARENT);
		mLineChart.setDrawGridBackground(false);
		// 开启触摸功能
		mLineChart.setTouchEnabled(true);
		// 拖拽
		mLineChart.setDragEnabled(true);
		// 缩放
		mLineChart.setScaleEnabled(false);
		// X轴缩放
		mLineChart.setScaleXEnabled(false);
		// 如果禁用,扩展可以在x轴和y轴分别完成
		mLineChart.setPinchZoom(false);
		// 禁用双击缩放
		mLineChart.setDoubleTapToZoomEnabled(false);
		mLineChart.setMaxVisibleValueCount(20);
		// 不显示边框
		mLineChart.setDrawBorders(false);

		// 设置监听器
		mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				int xIndex = e.getXIndex();
				// Detail refresh happens only when the tapped index differs from oldHighLighIndex.
				if (oldHighLighIndex != xIndex) {
					haveSelected(xIndex);
				}
			}

			@Override
			public void onNothingSelected() {

			}
		});

		// 动画
		mLineChart.animateX(500);

		Legend l = mLineChart.getLegend();
		l.setEnabled(false);

		YAxis rightAxis = mLineChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawLabels(false);
		// 是否从零开始
		rightAxis.setStartAtZero(true);

		YAxis leftAxis = mLineChart.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawLabels(false);
		// Data sets bind to the left axis by default, so letting it not start at zero keeps the
		// lines spread over the readings' real range.
		leftAxis.setStartAtZero(false);

		XAxis xAxis = mLineChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAxisLineColor(mXLineColor);
		xAxis.setAxisLineWidth(mXLineWidth);
		xAxis.setTextColor(mXTextColor);
		xAxis.setCheckChangeColor(true);
		xAxis.setCheckTextColor(mXCheckTextColor);
		xAxis.setTextSize(mXTextSize);
		// 设置X轴坐标之间的最小间隔
		xAxis.setSpaceBetweenLabels(0);
		xAxis.setYOffset(DensityUtils.dp2px(this, 4f));
	}

	/**
	 * 设置数据
	 * 
	 * @param mLineChart
	 */
	private void setData(LineChart mLineChart, List<String> xVals,
			List<Entry> yVals1) {
		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yVals1, getString(R.string.hr));
		// The single-series overload draws heart rate in the suffix-2 colours.
		setMode(set1, mLineColor2, mCircleColor2, mCheckCircleColor2,
				mCheckCircleColorHole2);

		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);

		// set data
		mLineChart.setData(data);
		// Re-applies the stored highlight after every rebind, because replacing the chart data
		// starts without one.
		setHighlightValue(mLineChart);
	}

	/**
	 * 设置数据
	 * 
	 * @param mLineChart
	 */
	private void setData(LineChart mLineChart, List<String> xVals,
			List<Entry> yVals1, List<Entry> yVals2) {
		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yVals1, getString(R.string.SBP));
		// SBP uses the unsuffixed colours, and DBP, added second as data set 1, uses suffix 1.
		setMode(set1, mLineColor, mCircleColor, mCheckCircleColor,
				mCheckCircleColorHole);
		LineDataSet set2 = new LineDataSet(yVals2, getString(R.string.DBP));
		setMode(set2, mLineColor1, mCircleColor1, mCheckCircleColor1,
				mCheckCircleColorHole1);

		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1); // add the datasets
		dataSets.add(set2); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);

		// set data
		mLineChart.setData(data);
		setHighlightValue(mLineChart);
	}

	private void setHighlightValue(LineChart mLineChart) {
		// Highlights x index mHighlightIndex in data set 0 (SBP or HR). It then fills the details
		// directly for that day.
		mLineChart.highlightValue(mHighlightIndex, 0);
		haveSelected(mHighlightIndex);
	}

	/**
	 * @param set
	 * @param lineColor
	 * @param circleColor
	 * @param checkCircleColor
	 * @param checkCircleColorHole
	 */
	private void setMode(LineDataSet set, int lineColor, int circleColor,
			int checkCircleColor, int checkCircleColorHole) {
		// Common styling for every series: straight segments, hollow white-centred circles and no
		// value labels drawn.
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
		// The highlight line is made invisible with a transparent colour and zero width, while
		// highlighting stays enabled so taps still reach the selection listener.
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
				// String.format uses the default locale, which may use a comma as decimal
				// separator. For example "120,0" becomes "120.0".
				String format = String.format("%.1f", value);
				if (format.contains(",")) {
					format = format.replace(",", ".");
				}
				return format;
			}
		});
	}

	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private int oldPosition = 0;
	/**
	 * Starts at -1 so that any first tapped index counts as a change.
	 */
	private int oldHighLighIndex = -1;

	/**
	 * Makes the detail list and note visible, then shows the record at xIndex. A null slot, a day
	 * without a record, leaves the previous content unchanged.
	 */
	private void haveSelected(int xIndex) {
		mLVDetail.setVisibility(View.VISIBLE);
		mTVBloodNotes.setVisibility(View.VISIBLE);
		BodyParameters bodyParameters2 = bodyParameters.get(xIndex);
		setDataView(bodyParameters2);
	}

	private void setDataView(BodyParameters bodyParameters2) {
		if (bodyParameters2 != null) {
			datas = initListViewData(bodyParameters2);
			// The adapter is created once and swapped with new rows afterwards; it is set on the
			// list on each call.
			if (weightWeekBaseAdapter == null) {
				weightWeekBaseAdapter = new WeightWeekBaseAdapter(datas);
			} else {
				weightWeekBaseAdapter.swapData(datas);
			}
			mLVDetail.setAdapter(weightWeekBaseAdapter);
			int bloodState = BodyStateUtils.getBloodState(
					bodyParameters2.getSBP(), bodyParameters2.getDBP());
			// Category 0 is shown in the SBP highlight colour and 1 to 4 in red. Any other value
			// leaves the note's text and colour unchanged.
			switch (bloodState) {
			case 0:
				mTVBloodNotes.setTextColor(mCheckCircleColor);
				mTVBloodNotes.setText(getString(R.string.bloodPressure_normal));
				break;
			case 1:
				mTVBloodNotes.setTextColor(getResources().getColor(R.color.red));
				mTVBloodNotes.setText(getString(R.string.hypertension_1));
				break;
			case 2:
				mTVBloodNotes.setTextColor(getResources().getColor(R.color.red));
				mTVBloodNotes.setText(getString(R.string.hypertension_2));
				break;
			case 3:
				mTVBloodNotes.setTextColor(getResources().getColor(R.color.red));
				mTVBloodNotes.setText(getString(R.string.hypertension_3));
				break;
			case 4:
				mTVBloodNotes.setTextColor(getResources().getColor(R.color.red));
				mTVBloodNotes.setText(getString(R.string.hypertension_4));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Turns off the previous page's dot before turning on the new one. oldPosition must always
		// be a valid index into images.
		images.get(oldPosition).setImageResource(R.drawable.dot_off);
		images.get(position).setImageResource(R.drawable.dot_on);
		oldPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
