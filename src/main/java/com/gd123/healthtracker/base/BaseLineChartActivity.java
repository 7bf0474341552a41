/*
 * Plots one week of a user's records as a line chart and lets subclasses show details for the
 * chosen day. init() turns the requested date into that week's dates and the index to highlight.
 * initBottomView() builds and styles the chart and embeds the subclass's bottom view, and
 * initData() loads the day labels and calls getYData(). getYData() reads each day from DbManager,
 * keeps per-day lists whose positions match the chart's x indices, and redraws the chart. A tapped
 * point or the default highlight then passes that day's record to refreshWeightView or
 * refreshSportView, which subclasses override.
 */
package com.gd123.healthtracker.base;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gd123.healthtracker.AddWeigthActivity;
import com.gd123.healthtracker.R;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.SportWeekModel;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.DensityUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;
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

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLineChartActivity extends BaseTittleActivity implements
		View.OnClickListener {

	protected LinearLayout mContainer; // 中部的容器
	protected ImageView mIVShowAll;// 下部的箭头按钮

	protected LineChart mLineChart; // 可以容纳折线图的容器
	// 一周中每天的数据，供折线点选中时刷新
	private List<BodyParameters> bodyParameters;
	/**
	 * Same layout as bodyParameters but for steps and distance: slot i is day i of the week and
	 * may be null.
	 */
	private List<SportWeekModel> sportWeekModels;

	protected int mType; // 要显示的数据类型
	protected String mTittle; // 该页面的题目
	protected String mFindDate; // 数据查询的天

	private View mView; // 整个缩放的views

	private int mXLineWidth = 1; // 文字下的长线条线条宽度
	private int mXLineColor = Color.parseColor("#999999"); // 文字下的长线条线条颜色
	private int mXTextColor = Color.parseColor("#333333"); // 一天折线图上文字默认颜色
	private int mXCheckTextColor = Color.parseColor("#129be1"); // 一天折线图上点击文字颜色

	private float mXTextSize = 16; // 一天折线图上文字大小
	private float mCircleRadius = 8; //圆点半径
	private int mCircleColor = Color.parseColor("#129be1");//默认颜色圆点外环大小
	private float mCircleHoleRadius = 4; //圆点内半径

	// 选中的时候，外环圆的颜色
	private int mCheckCircleColor = Color.parseColor("#129be1");
	// 选中的时候，内切圆的颜色
	private int mCheckCircleColorHole = Color.parseColor("#129be1");
	// 第一条折线的颜色
	private int mLineColor = Color.parseColor("#129be1");
	// 折线的粗细大小
	private float mLineWidth = 4;
	// 小圆点外环大小
	private int mCircleColor2 = Color.parseColor("#e26c16");
	// 第二条折线的颜色
	private int mLineColor2 = Color.parseColor("#e26c16");
	// 点击折线的颜色
	private int mCheckCircleColor2 = Color.parseColor("#e26c16");
	// 点击折现中间点颜色
	private int mCheckCircleColorHole2 = Color.parseColor("#e26c16"); 
	/**
	 * x轴方向需要显示的点集合
	 */
	private List<String> mXValues = new ArrayList<String>();
	/**
	 * 折线点的所有数据结合
	 */
	private List<Entry> mYVals = new ArrayList<Entry>();
	/**
	 * 折线点的所有数据结合,第二条折线
	 */
	private List<Entry> mYVals2 = new ArrayList<Entry>();
	// 查询日期在一周中的位置，默认选中该点
	private int mHighlightIndex = 0;
	/**
	 * X index of the last point whose details were pushed to the subclass; -1 means none yet, so
	 * the next tap on any point refreshes.
	 */
	private int oldHighLighIndex = -1;
	/**
	 * Is -1 when no id is stored under "userid"; it is passed as is to the DbManager queries.
	 */
	private int mUserId;
	/**
	 * Dates of the week holding mFindDate; position i is x index i on the chart and slot i in the
	 * per-day lists.
	 */
	private List<String> mDateToWeek;
	// 第一条折线的图例文字
	public TextView tv_caption_change;
	// 第二条折线（体脂）的图例文字
	public TextView tv_caption_red;
	/**
	 * Shown in weight mode and hidden in the sport modes by getYData.
	 */
	private LinearLayout ll_caption_red;
	// 用户未开始量体
	public TextView tv_today_nodata;
	public ScrollView sv_baseLine;
	
	/**
	 * 获得中间的View
	 * @return
	 */
	public abstract View initBottom();

	/**
	 * 点击进入二级的时候，点击屏幕空白处，没有选择任何数据
	 */
	public abstract void nothingSelected();

	@Override
	public void init() {
		// 获得数据进入指定的折线图
		Intent it = getIntent();
		mTittle = it.getStringExtra("tittle_key");
		mFindDate = it.getStringExtra("date_key");
		// Falls back to Constant.WEIGHTTYPE when the extra is absent, which selects the two-line
		// weight and fat chart.
		mType = it.getIntExtra("data_type", Constant.WEIGHTTYPE);

		// 用户id
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		mDateToWeek = DateUtils.dateToWeek(mFindDate);
		// Linear search for the requested date: if it is the fourth date of the week,
		// mHighlightIndex becomes 3. If the date is not found, the index stays 0.
		for (int i = 0; i < mDateToWeek.size(); i++) {
			String date = mDateToWeek.get(i);
			if (mFindDate.equals(date)) {
				mHighlightIndex = i;
				break;
			}
		}
	}

	@Override
	public View initBottomView() {
		// Inflated without a parent; BaseTittleActivity.initView adds the returned view to its own
		// container.
		mView = View.inflate(this, R.layout.activity_baselinechart, null);

		mContainer = (LinearLayout) mView
				.findViewById(R.id.ll_baselinechart_container);
		mIVShowAll = (ImageView) mView.findViewById(R.id.iv_baselinechart_showall);
		mLineChart = (LineChart) mView.findViewById(R.id.lc_baselinechart_lineChart);
		// 体脂图例，体重数据时可见
		ll_caption_red = (LinearLayout) mView.findViewById(R.id.ll_caption_red);
		sv_baseLine = (ScrollView) mView.findViewById(R.id.sv_baseLine);
		tv_today_nodata = (TextView) mView.findViewById(R.id.tv_today_nodata);
		tv_caption_change = (TextView) mView.findViewById(R.id.tv_caption_change);
		tv_caption_red = (TextView) mView.findViewById(R.id.tv_caption_red);
		setLineChartMode();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// The subclass's detail view fills the middle container below the chart.
		mContainer.addView(initBottom(), params);

		return mView;
	}

	@Override
	public void initData() {
		// Label i is drawn at x index i, the same i used for mDateToWeek and the per-day lists.
		String[] weeks = getResources().getStringArray(R.array.weeks);
		for (int i = 0; i < weeks.length; i++) {
			mXValues.add(weeks[i]);
		}

		// get data
		getYData();

		mTVTittle.setText(mTittle);
		mIVShowAll.setImageResource(R.drawable.enlarge);
	}

	@Override
	public void initListener() {
		// onClick here handles only iv_back and iv_right, so a tap on mIVShowAll does nothing
		// unless a subclass overrides onClick.
		mIVBack.setOnClickListener(this);
		mIVShowAll.setOnClickListener(this);
		mIVRight.setOnClickListener(this);
	}

	/**
	 * 数据更新
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads the same week, since mFindDate and mType are not read from the new intent. It
		// then clears the last selection so that the next tap refreshes the details, even on the
		// same point.
		getYData();
		oldHighLighIndex = -1;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * 获取指定类型的数据用于折线图的显示
	 */
	protected void getYData() {
		// Entries are rebuilt from scratch on each call, so a reload does not duplicate points.
		mYVals.clear();
		mYVals2.clear();
		BodyParameters bp;
		SportWeekModel sportWeekModel;
		// Needs mDateToWeek from init() and the caption views from initBottomView(), so both must
		// have run first.
		switch (mType) {
		case Constant.WEIGHTTYPE: // 体重
			// Every day gets a slot, nulls included, so slot i is always day i and onValueSelected
			// can index it with an entry's x index.
			bodyParameters = new ArrayList<BodyParameters>();
			for (int i = 0; i < mDateToWeek.size(); i++) {
				bp = DbManager.getInstance().getBodyParameter(mUserId,
						mDateToWeek.get(i));
				bodyParameters.add(bp);
				if (bp != null) {
					float weight = bp.getWeight();
					float fat = bp.getFat();
					// Days without a positive weight are left off both lines. Fat is plotted only
					// when it is non-zero, so the fat line can have gaps. Entry takes (value,
					// xIndex), so 61.5 on day 2 becomes Entry(61.5, 2).
					if (weight > 0) {
						mYVals.add(new Entry(weight, i));
						if(fat != 0.0){
						mYVals2.add(new Entry(fat, i));
						}
						tv_caption_change.setText(R.string.weight);
						ll_caption_red.setVisibility(View.VISIBLE);
						tv_caption_red.setText(R.string.body_fat);
					} 
					// Redraws after every non-null day, so the last call covers the whole week.
					// Each redraw makes setHighlightValue(LineChart) refresh from the newest slot.
					// With records on days 1 and 4, day 1 is pushed and then day 4, so the view
					// ends on day 4. If no day has a record, setData is never called.
					setData(mLineChart,mXValues, mYVals,mYVals2);
				}
			}
			break;
		case Constant.STEPSTYPE: // 运动 步数
		case Constant.DISTANCETYPE: // 运动 距离
			sportWeekModels = new ArrayList<SportWeekModel>();
			// 获取一周数据
			for (int i = 0; i < mDateToWeek.size(); i++) {
				sportWeekModel = DbManager.getInstance().getTheDaySportInfo(
						mUserId, mDateToWeek.get(i));
				// 审核对象为 null值的话，后面再添加数据的时候，长度就会为0，然后报错
				sportWeekModels.add(sportWeekModel);
				if (sportWeekModel != null) {
					double distance = sportWeekModel.getDistance();
					int steps = sportWeekModel.getSteps();
					// A day counts only when its distance is positive, so in steps mode a day with
					// steps but zero distance is not plotted.
					if (distance > 0) {
						switch (mType) {
						case Constant.STEPSTYPE:
							mYVals.add(new Entry(steps, i));
							tv_caption_change.setText(R.string.steps);
							// Each plotted day redraws the single-line chart with the entries
							// gathered so far.
							setData(mXValues, mYVals);
							ll_caption_red.setVisibility(View.GONE);
							break;
						case Constant.DISTANCETYPE:
							mYVals.add(new Entry((float) distance, i));
							tv_caption_change.setText(R.string.distance);
							setData(mXValues, mYVals);
							ll_caption_red.setVisibility(View.GONE);
							break;
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回
			finish();
			break;
		// Opens the add-weight screen whatever mType is.
		case R.id.iv_right:
			goAddWeight();
			break;
		}
	}

	// 跳转到添加体重界面
	private void goAddWeight() {
		Intent it = new Intent(this, AddWeigthActivity.class);
		startActivity(it);
	}

	/**
	 * Hook for subclasses that receives a day's weight record. mark is 0 when a point is tapped
	 * and 1 when it comes from setHighlightValue(LineChart).
	 */
	protected void refreshWeightView(BodyParameters bodyParameters, int mark) {
	}

	/**
	 * Hook for subclasses that receives a non-null sport record, because points exist only for
	 * non-null days.
	 */
	protected void refreshSportView(SportWeekModel sportWeekModel) {
	}

	/**
	 * 设置折线图样式
	 */
	private void setLineChartMode() {
		// 设置描述，憨憨表示折线图右下角表示折线的描述
		mLineChart.setDescription("");
		mLineChart.setBackgroundColor(Color.TRANSPARENT);
		mLineChart.setDrawGridBackground(false);
		// 启动或者禁用完成图表的触摸交互。默认情况下是真的
		mLineChart.setTouchEnabled(true);
		// 在触摸图表时启用/禁用拖动（平移）
		// 仅在缩放的图表/禁用成立。
		mLineChart.setDragEnabled(true);
		// 设置启用/禁用比例图表上x轴和y轴。
		mLineChart.setScaleEnabled(false);
		// 设置启用/禁用缩放
		// 缩放仅在x轴方向的手势
		mLineChart.setScaleXEnabled(false);

		// 设置启用/禁用二指缩放x轴和y轴之间的手势。
		mLineChart.setPinchZoom(false);
		mLineChart.setDoubleTapToZoomEnabled(false);// 双击禁止缩放
		// 最多显示数值的点数
		mLineChart.setMaxVisibleValueCount(20);
		// 设置图表的背景绘制矩形
		mLineChart.setDrawBorders(false);
		
		// 选中接口回调
		mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight highlight) {
				// Entries were created with the day index as x, so xIndex selects the same day's
				// slot in bodyParameters or sportWeekModels. If day 2 is tapped twice, the second
				// tap is ignored until another day is tapped or a reload happens.
				int xIndex = e.getXIndex();
					// 数据变更
				if (oldHighLighIndex != xIndex) {
					if(mType == Constant.WEIGHTTYPE){
					refreshWeightView(bodyParameters.get(xIndex),0);
					} else {
						refreshSportView(sportWeekModels.get(xIndex));
					}
					oldHighLighIndex = e.getXIndex();
				}
			}

			@Override
			public void onNothingSelected() {
				nothingSelected();
			}
		});
		// 添加动画
		mLineChart.animateX(500);

		// 设置图例
		Legend l = mLineChart.getLegend();

		// 设置图例的位置在图表下方左侧
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		// 图例文字颜色
		l.setTextColor(Color.TRANSPARENT);
		// 图例样式
		l.setForm(Legend.LegendForm.LINE);
		// 图例大小
		l.setFormSize(0f);
		// 图例文字大小
		l.setTextSize(10f);

		// Y轴,y轴右边的
		YAxis rightAxis = mLineChart.getAxisRight();
		// 不绘制网格线 网格线也就是那一条条的标线样式，类似田字格
		rightAxis.setDrawGridLines(false);
		// 不显示Y轴
		rightAxis.setDrawAxisLine(false);
		// 不显示Y轴刻度字体
		rightAxis.setDrawLabels(false);
		// 设置y轴的最小值是否从0开始
		rightAxis.setStartAtZero(true);

		// The left axis does not start at zero, so its range follows the data and weights between
		// 60 and 62 spread over the chart height. The right axis is hidden. The legend above is
		// made invisible through transparent text and a zero form size, and the caption TextViews
		// set in getYData take its place.
		YAxis leftAxis = mLineChart.getAxisLeft(); // 左边的y轴
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(false);
		// 不显示Y轴刻度字体
		leftAxis.setDrawLabels(false);
		// 设置y轴的最小值是否从0开始
		leftAxis.setStartAtZero(false);

		// X轴
		XAxis xAxis = mLineChart.getXAxis();
		// 设置x轴的显示位置
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// 不绘制网格线
		xAxis.setDrawGridLines(false);
		// 绘制x轴
		xAxis.setDrawAxisLine(true);
		// x轴颜色
		xAxis.setAxisLineColor(mXLineColor);
		// x轴线宽
		xAxis.setAxisLineWidth(mXLineWidth);
		// x轴上面文字颜色
		xAxis.setTextColor(mXTextColor);

		xAxis.setCheckChangeColor(true);// 启用点击改变文字颜色
		xAxis.setCheckTextColor(mXCheckTextColor);// 设置点击颜色
		// 设置x轴上面文字大小
		xAxis.setTextSize(mXTextSize);
		xAxis.setSpaceBetweenLabels(0);
		// The 5dp offset is converted to pixels so the gap below the axis line matches on every
		// screen density.
		xAxis.setYOffset(DensityUtils.dp2px(this, 5));
	}

	// 给折线图设置数据，重载方法
	private void setData(List<String> xVals, List<Entry> yVals) {
		// create a dataset and give it a type
		// y轴的数据
		LineDataSet set1 = new LineDataSet(yVals, "");
		// setMode1 uses the fixed first-line colours.
		setMode1(set1);
		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);
		mLineChart.setData(data);
		// After each redraw, highlights mHighlightIndex and refreshes the details; this variant
		// serves steps and distance.
		setHighlightValue();
	}

	/**
	 * The mLineChart parameter hides the field, but getYData passes the field, so both refer to
	 * one chart.
	 */
	private void setData(LineChart mLineChart, List<String> xVals,
			List<Entry> yVals, List<Entry> yVals2) {
		// create a dataset and give it a type
		// y轴的数据
		LineDataSet set1 = new LineDataSet(yVals, "");
		setMode(set1, mLineColor, mCircleColor,
				mCheckCircleColor, mCheckCircleColorHole);
		// The fat set is added even when it is empty, which keeps weight as data set 0, the set
		// that highlightValue(..., 0) targets.
		LineDataSet set2 = new LineDataSet(yVals2, "");
		setMode(set2, mLineColor2, mCircleColor2,
				mCheckCircleColor2, mCheckCircleColorHole2);
		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1); // add the datasets
		dataSets.add(set2);

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);
		mLineChart.setData(data);
		setHighlightValue(mLineChart);
	}
	
	private void setHighlightValue(LineChart mLineChart) {
		// 默认选中查询日期对应的折线点，提供了setHighlightEnabled(false)方法禁止
		mLineChart.highlightValue(mHighlightIndex, 0);
		if(mType == Constant.WEIGHTTYPE){
			int bodySize = bodyParameters.size();
			// Reads the last slot, meaning the day most recently added by getYData's loop, not the
			// highlighted day. That slot is non-null during the loop because setData runs only for
			// non-null days.
			BodyParameters bodyParameter = bodyParameters.get(bodySize - 1);
			if(bodyParameter != null){
				refreshWeightView(bodyParameter,1);
			}
		} else {
			// For the sport types, this reads the first day of the week.
			SportWeekModel sportWeekModel = sportWeekModels.get(0);
			if(sportWeekModel != null){
				refreshSportView(sportWeekModel);
			}
		}
	}
	
	
	/**
	 * The single-line (sport) path: refreshes from the highlighted day once the week's list has
	 * reached it, skipped when that day is null.
	 */
	private void setHighlightValue() {
		// 默认选中查询日期对应的折线点，提供了setHighlightEnabled(false)方法禁止
		mLineChart.highlightValue(mHighlightIndex, 0);
		if(mType == Constant.WEIGHTTYPE){
			BodyParameters bodyParameter = bodyParameters.get(mHighlightIndex);
			if(bodyParameter != null){
				refreshWeightView(bodyParameter,0);
			}
		} else {
			SportWeekModel sportWeekModel = mHighlightIndex < sportWeekModels.size() ? sportWeekModels.get(mHighlightIndex) : null;
			if(sportWeekModel != null){
				refreshSportView(sportWeekModel);
			}
		}
	}


	/**
	 * 设置样式
	 * 
	 * @param set1
	 */
	private void setMode1(LineDataSet set1) {
		set1.setColor(mLineColor);// 设置折线线条的颜色，默认颜色也是一个随机颜色
		set1.setLineWidth(mLineWidth);// 设置线宽
		// 设置小圆点的颜色
		set1.setCircleColor(mCircleColor);
		// 设置折线拐点圆圈大小
		set1.setCircleRadius(mCircleRadius);
		set1.setDrawCircleHole(true);// 启用/禁用绘制圆孔
		set1.setCircleColorHole(Color.WHITE);
		set1.setmCircleHoleRadius(mCircleHoleRadius);
		// 是否启用贝塞尔曲线
		set1.setDrawCubic(false);
		// 设置是否绘制Y轴上的值，true代表是
		set1.setDrawValues(false);
		// 设置Y轴上的文字大小
		set1.setValueTextSize(12f);
		// 设置Y轴上文字的颜色
		set1.setValueTextColor(Color.WHITE);
		// 设置点击拐点时Y轴(竖轴)显示的颜色
		set1.setHighLightColor(Color.TRANSPARENT);
		// 设置点击拐点时高亮线的宽度
		set1.setHighlightLineWidth(0f);
		set1.setHighlightEnabled(true); // 是否启用高亮点击定位线

		set1.setmDrawCheckChangeEnable(true);// 启用点击改变小圆月的颜色
		set1.setmCheckCircleColor(mCheckCircleColor);
		set1.setmCheckCircleColorHole(mCheckCircleColorHole);
		set1.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {

				// String.format follows the default locale, which may print 61,5; the replace
				// turns that into 61.5.
				String text = String.format("%.1f", value);
				if (text.contains(",")) {
					text = text.replace(",", ".");
				}
				return text;
			}
		});

	}

	/**
	 * 设置样式
	 * 
	 * @param set1
	 */
	private void setMode(LineDataSet set1,int lineColor, int circleColor,int checkCircleColor,int checkCircleColorHole) {
		// Styles the set the same way as setMode1, except that the line and dot colours are passed
		// in, so the weight and fat lines differ only in colour.
		set1.setColor(lineColor);// 设置折线线条的颜色，默认颜色也是一个随机颜色
		set1.setLineWidth(mLineWidth);// 设置线宽
		// 设置小圆点的颜色
		set1.setCircleColor(circleColor);
		// 设置折线拐点圆圈大小
		set1.setCircleRadius(mCircleRadius);
		set1.setDrawCircleHole(true);// 启用/禁用绘制圆孔
		set1.setCircleColorHole(Color.WHITE);
		set1.setmCircleHoleRadius(mCircleHoleRadius);
		// 是否启用贝塞尔曲线
		set1.setDrawCubic(false);
		// 设置是否绘制Y轴上的值，true代表是
		set1.setDrawValues(false);
		// 设置Y轴上的文字大小
		set1.setValueTextSize(12f);
		// 设置Y轴上文字的颜色
		set1.setValueTextColor(Color.WHITE);
		// 设置点击拐点时Y轴(竖轴)显示的颜色
		set1.setHighLightColor(Color.TRANSPARENT);
		// 设置点击拐点时高亮线的宽度
		set1.setHighlightLineWidth(0f);
		set1.setHighlightEnabled(true); // 是否启用高亮点击定位线

		set1.setmDrawCheckChangeEnable(true);// 启用点击改变小圆月的颜色
		set1.setmCheckCircleColor(checkCircleColor);
		set1.setmCheckCircleColorHole(checkCircleColorHole);
		set1.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {

				String text = String.format("%.1f", value);
				if (text.contains(",")) {
					text = text.replace(",", ".");
				}
				return text;
			}
		});

	}
}
