/*
 * Shows one user's food log for a single day, split into four meal lists, with a
 * carbohydrate/fat/protein pie chart and calorie intake, consumption and surplus figures.
 * getAndSetData rebuilds all of this state from the database by clearing and refilling the shared
 * lists that the adapters wrap, so callers only need to notify the adapters and redraw. Tapping a
 * meal's trailing blank row stamps the reusable foodList field with that meal index and opens food
 * search. The chosen food comes back as an EventBus Bundle to onEventMainThread, which scales its
 * per-100 values by the weight, saves the record and refreshes. Long-pressing a real row asks for
 * confirmation, deletes the row and refreshes the same way.
 */
package com.gd123.healthtracker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gd123.healthtracker.adapter.EatingRecordBaseAdapter;
import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.FoodElement;
import com.gd123.healthtracker.bean.FoodList;
import com.gd123.healthtracker.bean.HomeModel;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.Tools;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.view.GlobalListView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CalDataActivity extends BaseTittleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private PieChart mPieChart;
	/**
	 * Running totals for the day, recomputed from zero in getAndSetData whenever the day has at
	 * least one record.
	 */
	private float mCarbohydrate;
	private float mFat;
	private float mProtein;
	private ListView mLvBreakfast;
	private EatingRecordBaseAdapter mAdapterBreakfast;
	private ListView mLvLunch;
	private EatingRecordBaseAdapter mAdapterLunch;
	private ListView mLvDinner;
	private EatingRecordBaseAdapter mAdapterDinner;
	private ListView mLvSnacks;
	private EatingRecordBaseAdapter mAdapterSnacks;
	private TextView mTvC;
	private TextView mTvFat;
	private TextView mTvProtein;
	private int mUserId;
	private String mFindDate;
	/**
	 * Slice labels from R.array.calPercent, indexed by position in mYValues.
	 */
	private String[] mXValues;
	/**
	 * Holds either nothing or exactly three totals in the order carbohydrate, fat, protein, which
	 * matches the colour order in setPieChartData.
	 */
	private List<Float> mYValues = new ArrayList<>();
	/**
	 * Each meal list ends with a blank FoodList placeholder row, so real entries occupy indices 0
	 * to size-2.
	 */
	private List<FoodList> mBreakfastDatas = new ArrayList<>();
	private List<FoodList> mLunchDatas = new ArrayList<>();
	private List<FoodList> mDinnerDatas = new ArrayList<>();
	private List<FoodList> mSnacksDatas = new ArrayList<>();
	private TextView mTvCStandard;
	private TextView mTvFatStandard;
	private TextView mTvProteinStandard;
	private TextView mTvCalIntake;
	private TextView mTvCalConsume;
	private TextView mTvCalSurplus;
	private String weightStr;
	private static final int REQUEST_CODE = 0;
	/**
	 * Per-100 nutrient strings for the non-English path, read by fixed index in onEventMainThread.
	 */
	private ArrayList<String> datas = new ArrayList<>();
	/**
	 * Pending record shared across calls: onItemClick sets its meal index, and onEventMainThread
	 * fills in the rest and saves it.
	 */
	private FoodList foodList = new FoodList();
	private int inCal = 0;

	/**
	 * Runs on the main thread through EventBus and receives the food picked in the search flow;
	 * each nutrient value is per 100 units of weight, so with energy "250" and weightStr "80" the
	 * stored calories are 250 / 100 * 80 = 200.
	 */
	public void onEventMainThread(Bundle des) {
		String foodName = des.getString("foodName");
		weightStr = des.getString("weightStr");
		String ndbno = des.getString("ndbno");
		LogUtils.d("foodId" + ndbno);
		// The English path matches named FoodElement entries, while the other path reads a
		// positional string list.
		if (Tools.isEn(this)) {
			String energy = null;
			String carbohydrate = null;
			String totalFat = null;
			String protein = null;
			ArrayList<FoodElement> foodElements = des
					.getParcelableArrayList("datas");
			// If a name occurs more than once, the later element's value overwrites the earlier
			// one.
			for (int i = 0; i < foodElements.size(); i++) {
				FoodElement foodElement = foodElements.get(i);
				LogUtils.d(foodElement.getName());
				if ("Energy".equals(foodElement.getName())) {
					energy = foodElement.getValue();
				} else if ("Carbohydrate, by difference".equals(foodElement
						.getName())) {
					carbohydrate = foodElement.getValue();
				} else if ("Total lipid (fat)".equals(foodElement
						.getName())) {
					totalFat = foodElement.getValue();
				} else if ("Protein".equals(foodElement.getName())) {
					protein = foodElement.getValue();
				}
			}
			foodList.setFoodName(foodName);
			// An element name that was never matched leaves its value null, and Float.parseFloat
			// then throws.
			foodList.setCal(Float.parseFloat(energy) / 100
					* Float.parseFloat(weightStr));
			foodList.setCarbon(Float.parseFloat(carbohydrate) / 100
					* Float.parseFloat(weightStr));
			foodList.setFat(Float.parseFloat(totalFat) / 100
					* Float.parseFloat(weightStr));
			foodList.setProtein(Float.parseFloat(protein) / 100
					* Float.parseFloat(weightStr));
			foodList.setFoodWeight(Float.valueOf(weightStr));
			foodList.setUserId(mUserId);
			foodList.setDate(mFindDate);
			foodList.setLastTime(System.currentTimeMillis());
			foodList.setEnFoodId(ndbno);
		} else {
			// Indices 0 to 14 hold water, calories, protein, fat, carbohydrate, vitamin A, B1, B2,
			// nicotinic acid, vitamin E, sodium, calcium, iron, vitamin C and cholesterol;
			// showFoodDetail sends them back in the same order.
			datas = des.getStringArrayList("datas");
			// When the list is absent, no fields are set here, and the save below still runs with
			// whatever foodList already holds.
			if (datas != null) {
				foodList.setFoodName(foodName);
				foodList.setWater(Float.parseFloat(datas.get(0)) / 100
						* Float.parseFloat(weightStr));
				foodList.setCal(Float.parseFloat(datas.get(1)) / 100
						* Float.parseFloat(weightStr));
				foodList.setProtein(Float.parseFloat(datas.get(2)) / 100
						* Float.parseFloat(weightStr));
				foodList.setFat(Float.parseFloat(datas.get(3)) / 100
						* Float.parseFloat(weightStr));
				foodList.setCarbon(Float.parseFloat(datas.get(4)) / 100
						* Float.parseFloat(weightStr));
				foodList.setVa(Float.parseFloat(datas.get(5)) / 100
						* Float.parseFloat(weightStr));
				foodList.setVb1(Float.parseFloat(datas.get(6)) / 100
						* Float.parseFloat(weightStr));
				foodList.setVb2(Float.parseFloat(datas.get(7)) / 100
						* Float.parseFloat(weightStr));
				foodList.setNicotinic(Float.parseFloat(datas.get(8)) / 100
						* Float.parseFloat(weightStr));
				foodList.setVe(Float.parseFloat(datas.get(9)) / 100
						* Float.parseFloat(weightStr));
				foodList.setNa(Float.parseFloat(datas.get(10)) / 100
						* Float.parseFloat(weightStr));
				foodList.setCa(Float.parseFloat(datas.get(11)) / 100
						* Float.parseFloat(weightStr));
				foodList.setIron(Float.parseFloat(datas.get(12)) / 100
						* Float.parseFloat(weightStr));
				foodList.setVc(Float.parseFloat(datas.get(13)) / 100
						* Float.parseFloat(weightStr));
				foodList.setCholesterol(Float.parseFloat(datas.get(14)) / 100
						* Float.parseFloat(weightStr));
				foodList.setFoodWeight(Float.valueOf(weightStr));
				foodList.setUserId(mUserId);
				foodList.setDate(mFindDate);
				foodList.setLastTime(System.currentTimeMillis());
			}
		}

		// A DbException is ignored here, and the refresh below still runs, reloading whatever the
		// database actually contains.
		try {
			DbManager.getInstance().getDbUtils().save(foodList);
		} catch (DbException e) {
		}
		getAndSetData();
		// The empty case is already drawn inside getAndSetData, so a redraw here only happens when
		// the three totals exist.
		if (mYValues.size() > 0) {
			setPieChartData(mXValues, mYValues);
		}
		// The adapters wrap the same list objects that getAndSetData refilled, so notifying is
		// enough to show the new rows.
		mAdapterBreakfast.notifyDataSetChanged();
		mAdapterLunch.notifyDataSetChanged();
		mAdapterDinner.notifyDataSetChanged();
		mAdapterSnacks.notifyDataSetChanged();
		findAndSetCalValue();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// mFindDate is read only in init, so this reload uses the date already held rather than
		// one from the new intent.
		setIntent(intent);
		getAndSetData();
		if (mYValues.size() > 0) {
			setPieChartData(mXValues, mYValues);
		}
		mAdapterBreakfast.notifyDataSetChanged();
		mAdapterLunch.notifyDataSetChanged();
		mAdapterDinner.notifyDataSetChanged();
		mAdapterSnacks.notifyDataSetChanged();
		findAndSetCalValue();
	}

	@Override
	public void init() {
		// The date string keys every database query this screen makes; userId defaults to -1 when
		// none is stored.
		mFindDate = getIntent().getStringExtra("date_key");
		mXValues = getResources().getStringArray(R.array.calPercent);
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		// Registration enables onEventMainThread, and onDestroy removes it.
		EventBus.getDefault().register(this);
	}

	@Override
	public View initBottomView() {
		View view = View.inflate(this, R.layout.activity_caldata, null);
		mPieChart = (PieChart) view.findViewById(R.id.pie_caldata_percent);

		// The meal lists are cast to GlobalListView, so the layout must declare that type for
		// these ids.
		mLvBreakfast = (GlobalListView) view
				.findViewById(R.id.lv_caldata_breakfast);
		mLvLunch = (GlobalListView) view.findViewById(R.id.lv_caldata_lunch);
		mLvDinner = (GlobalListView) view.findViewById(R.id.lv_caldata_dinner);
		mLvSnacks = (GlobalListView) view.findViewById(R.id.lv_caldata_snacks);
		mTvC = (TextView) view.findViewById(R.id.tv_caldata_c);
		mTvFat = (TextView) view.findViewById(R.id.tv_caldata_fat);
		mTvProtein = (TextView) view.findViewById(R.id.tv_caldata_protein);
		mTvCStandard = (TextView) view.findViewById(R.id.tv_caldata_c_standard);
		mTvFatStandard = (TextView) view
				.findViewById(R.id.tv_caldata_fat_standard);
		mTvProteinStandard = (TextView) view
				.findViewById(R.id.tv_caldata_protein_standard);
		mTvCalIntake = (TextView) view.findViewById(R.id.tv_caldata_intake);
		mTvCalConsume = (TextView) view.findViewById(R.id.tv_caldata_consume);
		mTvCalSurplus = (TextView) view.findViewById(R.id.tv_caldata_surplus);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		mTVTittle.setText(getString(R.string.cal));
		mIVRight.setImageResource(R.drawable.cal_trend);
		weightStr = getIntent().getStringExtra("weightStr");
		// The chart is configured before any data is set, so the no-data text and hidden legend
		// apply even to an empty day.
		setChartMode();
		getAndSetData();
		if (mYValues.size() > 0) {
			setPieChartData(mXValues, mYValues);
		}
		// The adapters are built after getAndSetData so that they wrap lists that already hold
		// rows plus the placeholder.
		mAdapterBreakfast = new EatingRecordBaseAdapter(mBreakfastDatas, this);
		mAdapterLunch = new EatingRecordBaseAdapter(mLunchDatas, this);
		mAdapterDinner = new EatingRecordBaseAdapter(mDinnerDatas, this);
		mAdapterSnacks = new EatingRecordBaseAdapter(mSnacksDatas, this);
		mLvBreakfast.setAdapter(mAdapterBreakfast);
		mLvLunch.setAdapter(mAdapterLunch);
		mLvDinner.setAdapter(mAdapterDinner);
		mLvSnacks.setAdapter(mAdapterSnacks);
		findAndSetCalValue();
	}

	/**
	 * Deletes the row at position from the database and the list, then resizes the list view;
	 * unlike deleteFood, it asks no confirmation and leaves the totals, chart and calorie figures
	 * untouched.
	 */
	private void updateAdapter(int position,
			EatingRecordBaseAdapter adapterBreakfast,
			List<FoodList> breakfastDatas, ListView lvBreakfast) {
		LogUtils.d("position : " + position);
		try {
			DbManager.getInstance().getDbUtils()
					.delete(breakfastDatas.get(position));
		} catch (DbException e) {
			e.printStackTrace();
		}
		breakfastDatas.remove(position);
		adapterBreakfast.swapData(breakfastDatas);
		UIUtils.setListViewHeightBasedOnChildren(lvBreakfast);
	}

	/**
	 * Calorie figures come from DbManager for this user and date; surplus is intake minus
	 * consumption, so 1800 in and 500 out shows 1300, and it can be negative.
	 */
	private void findAndSetCalValue() {
		HomeModel calIntakeAndConsume = DbManager.getInstance()
				.getCalIntakeAndConsume(mUserId, mFindDate);
		inCal = 0;
		inCal += calIntakeAndConsume.getInCal();
		mTvCalIntake.setText(String.valueOf(inCal));
		int outCal = calIntakeAndConsume.getOutCal();
		mTvCalConsume.setText(String.valueOf(outCal));
		mTvCalSurplus.setText(String.valueOf(inCal - outCal));
	}

	/**
	 * Rebuilds every list and total from the database; callers then notify the adapters and redraw
	 * the chart.
	 */
	private void getAndSetData() {
		mYValues.clear();
		mBreakfastDatas.clear();
		mLunchDatas.clear();
		mDinnerDatas.clear();
		mSnacksDatas.clear();
		// The user id is re-read on every reload, so a change stored in SPUtils is picked up
		// without recreating the screen.
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		List<FoodList> foodListForDay = DbManager.getInstance()
				.getFoodListForDay(mUserId, mFindDate);

		if (foodListForDay != null && foodListForDay.size() > 0) {
			mCarbohydrate = 0;
			mFat = 0;
			mProtein = 0;
			for (FoodList foodList : foodListForDay) {
				mCarbohydrate += foodList.getCarbon();
				mFat += foodList.getFat();
				mProtein += foodList.getProtein();
				// Meal index 0 to 3 maps to breakfast, lunch, dinner and snacks; a record with any
				// other index still counts in the totals but appears in no list.
				switch (foodList.getEatTime()) {
				case 0:
					mBreakfastDatas.add(foodList);
					break;
				case 1:
					mLunchDatas.add(foodList);
					break;
				case 2:
					mDinnerDatas.add(foodList);
					break;
				case 3:
					mSnacksDatas.add(foodList);
					break;
				default:
					break;
				}
			}
			mYValues.add(mCarbohydrate);
			mYValues.add(mFat);
			mYValues.add(mProtein);
			String c = String.valueOf(mYValues.get(0));
			String fat = String.valueOf(mYValues.get(1));
			String protein = String.valueOf(mYValues.get(2));
			// When ToolsUtils.isDecimalZero accepts the text, formatValue cuts it at the dot, so
			// "12.0" becomes "12" before ToolsUtils.floatFormat1 formats it.
			c = formatValue(c);
			fat = formatValue(fat);
			protein = formatValue(protein);
			mTvC.setText(ToolsUtils.floatFormat1(Float.parseFloat(c)) + "g");

			mTvC.setTextColor(getResources().getColor(R.color.grey));
			mTvFat.setText(ToolsUtils.floatFormat1(Float.parseFloat(fat)) + "g");
			mTvFat.setTextColor(getResources().getColor(R.color.grey));
			mTvProtein.setText(ToolsUtils.floatFormat1(Float.parseFloat(protein)) + "g");
			mTvProtein.setTextColor(getResources().getColor(R.color.grey));
		} else {
			// An empty day leaves mYValues empty, so the setPieChartData call below clears the
			// chart and shows the no-data text.
			mTvC.setText("");
			mTvFat.setText("");
			mTvProtein.setText("");
			mTvCalIntake.setText("0");
			// This overwrites the "0" just set with the stored calorie figures.
			findAndSetCalValue();
			setPieChartData(mXValues, mYValues);
		}

		// The placeholder row is appended in both branches, so each list has at least one row;
		// onItemClick treats the last position as "add food" and onItemLongClick ignores it.
		mBreakfastDatas.add(new FoodList());
		mLunchDatas.add(new FoodList());
		mDinnerDatas.add(new FoodList());
		mSnacksDatas.add(new FoodList());
	}

	private String formatValue(String c) {
		// The dot search only runs when isDecimalZero returns true.
		if (ToolsUtils.isDecimalZero(c)) {
			c = c.substring(0, c.indexOf("."));
		}
		return c;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initListener() {
		super.initListener();
		mIVBack.setOnClickListener(this);
		mIVRight.setOnClickListener(this);
		// One handler serves all four lists and dispatches on the parent view's id.
		mLvBreakfast.setOnItemClickListener(this);
		mLvLunch.setOnItemClickListener(this);
		mLvDinner.setOnItemClickListener(this);
		mLvSnacks.setOnItemClickListener(this);
		mLvLunch.setOnItemLongClickListener(this);
		mLvDinner.setOnItemLongClickListener(this);
		mLvSnacks.setOnItemLongClickListener(this);
		mLvBreakfast.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_right:
			showAllData();
			break;
		default:
			break;
		}

	}

	private void showAllData() {
		Intent intent = new Intent(this, DataByYearMonthActivity.class);
		intent.putExtra("date_key", mFindDate);
		intent.putExtra("tittle_key", getString(R.string.caltrend));
		// Constant.CALTYPE together with the date and title tells DataByYearMonthActivity which
		// series to show.
		intent.putExtra("data_type", Constant.CALTYPE);
		startActivity(intent);
	}

	/**
	 * Also called after clear() in setPieChartData, because the chart is reset there.
	 */
	private void setChartMode() {
		mPieChart.setHoleRadius(0f);
		mPieChart.setDescription("");
		mPieChart.setDrawCenterText(false);
		mPieChart.setDrawHoleEnabled(false);
		mPieChart.setRotationAngle(180);
		mPieChart.setRotationEnabled(false);
		mPieChart.setTouchEnabled(false);
		// Slices show shares of the total weight of carbohydrate, fat and protein rather than
		// grams.
		mPieChart.setUsePercentValues(true);
		mPieChart.setNoDataText(getString(R.string.no_data_pie));
		mPieChart.setCenterTextColor(getResources().getColor(R.color.black));
		mPieChart.setDrawSliceText(false);
		Legend l = mPieChart.getLegend();
		l.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
		// Transparent text and zero form and text sizes keep the legend from showing, since the
		// three TextViews label the values instead.
		l.setTextColor(Color.TRANSPARENT);
		l.setForm(Legend.LegendForm.LINE);
		l.setFormSize(0f);
		l.setTextSize(0f);
	}

	private void setPieChartData(String[] xParties, List<Float> yS) {
		// An empty list clears the chart and re-applies the mode so that the no-data text appears.
		if (yS.size() == 0) {
			mPieChart.clear();
			setChartMode();
			mPieChart.invalidate();
		} else {
			// 饼图Y轴数据
			ArrayList<Entry> yVals1 = new ArrayList<Entry>();
			for (int i = 0; i < yS.size(); i++) {
				// 饼图数据，两个参数，一个是值，一个是对应的索引
				Entry dataEntry = new Entry(yS.get(i), i);
				yVals1.add(dataEntry);
			}
			// x轴数据，饼图每一块对应的文字
			ArrayList<String> xVals = new ArrayList<String>();
			for (int i = 0; i < yS.size(); i++) {
				// Labels cycle through the array by modulo: with three values and three labels
				// each index maps directly, but with only two labels the third value would reuse
				// label 0.
				xVals.add(xParties[i % xParties.length]);
			}
			// y轴数据集
			PieDataSet set1 = new PieDataSet(yVals1, "");

			// 饼图颜色
			ArrayList<Integer> colors = new ArrayList<Integer>();
			// Colours are applied in slice order, so carbohydrate is green, fat orange and protein
			// yellow.
			colors.add(getResources().getColor(R.color.calgreencolor));
			colors.add(getResources().getColor(R.color.calorangecolor));
			colors.add(getResources().getColor(R.color.calyellowcolor));
			set1.setDrawValues(false);
			set1.setColors(colors);
			// 将所有数据放入饼图
			PieData data = new PieData(xVals, set1);
			mPieChart.setData(data);
			// Passing null clears any highlighted slice left from earlier data.
			mPieChart.highlightValues(null);
			// 重绘一下
			mPieChart.invalidate();
		}
	}

	/**
	 * With two breakfast foods the list has size 3: position 2 is the placeholder and opens food
	 * search, while positions 0 and 1 open the detail screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_caldata_breakfast:
			if (position == mBreakfastDatas.size() - 1) {
				Intent intent = new Intent(this, SearchFoodActivity.class);
				intent.putExtra("eatTime", getString(R.string.breakfast));
				// Stamping the meal index on the shared foodList before leaving is how
				// onEventMainThread later knows which meal to save under.
				foodList.setEatTime(0);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				showFoodDetail(mBreakfastDatas.get(position));
			}

			break;
		case R.id.lv_caldata_lunch:
			if (position == mLunchDatas.size() - 1) {
				Intent intent = new Intent(this, SearchFoodActivity.class);
				intent.putExtra("eatTime", getString(R.string.lunch));
				foodList.setEatTime(1);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				showFoodDetail(mLunchDatas.get(position));
			}

			break;
		case R.id.lv_caldata_dinner:
			if (position == mDinnerDatas.size() - 1) {
				Intent intent = new Intent(this, SearchFoodActivity.class);
				intent.putExtra("eatTime", getString(R.string.dinner));
				foodList.setEatTime(2);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				showFoodDetail(mDinnerDatas.get(position));
			}

			break;
		case R.id.lv_caldata_snacks:
			if (position == mSnacksDatas.size() - 1) {
				Intent intent = new Intent(this, SearchFoodActivity.class);
				intent.putExtra("eatTime", getString(R.string.snacks));
				foodList.setEatTime(3);
				startActivityForResult(intent, REQUEST_CODE);
			} else {

				showFoodDetail(mSnacksDatas.get(position));
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Type 1 and the eaten weight go to AddFoodActivity; the English path sends only the stored
	 * food id, and the other path sends the name followed by the fifteen stored values.
	 */
	private void showFoodDetail(FoodList foodList) {
		Intent intent = new Intent(this, AddFoodActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("weight", String.valueOf(foodList.getFoodWeight()));
		if (Tools.isEn(this)) {
			intent.putExtra("ndbno", foodList.getEnFoodId());
		} else {
			// These are the stored totals for the eaten weight, not per-100 values, each formatted
			// with ToolsUtils.floatFormat2.
			ArrayList<String> nutrition = new ArrayList<>();
			nutrition.add(foodList.getFoodName());
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getWater())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getCal())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getProtein())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getFat())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getCarbon())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getVa())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getVb1())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getVb2())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getNicotinic())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getVe())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getNa())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getCa())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getIron())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getVc())));
			nutrition.add(String.valueOf(ToolsUtils.floatFormat2(foodList
					.getCholesterol())));
			intent.putStringArrayListExtra("nutrition", nutrition);
		}

		startActivity(intent);
	}

	/**
	 * Returning true consumes the long press, so the normal item click does not also fire; the
	 * placeholder row is never offered for deletion.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_caldata_breakfast:
			if (position != mBreakfastDatas.size() - 1) {
				deleteFood(position,mAdapterBreakfast, mBreakfastDatas,
						mLvBreakfast);
			}

			break;
		case R.id.lv_caldata_lunch:
			if (position != mLunchDatas.size() - 1) {
				deleteFood(position,mAdapterLunch, mLunchDatas, mLvLunch);
			}
			break;
		case R.id.lv_caldata_dinner:
			if (position != mDinnerDatas.size() - 1) {
				deleteFood(position,mAdapterDinner, mDinnerDatas, mLvDinner);
			}
			break;
		case R.id.lv_caldata_snacks:
			if (position != mSnacksDatas.size() - 1) {
				deleteFood(position,mAdapterSnacks, mSnacksDatas, mLvSnacks);
			}
			
			break;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * The position, list, adapter and view are captured when the dialog is built and used only if
	 * the user confirms; cancelling does nothing.
	 */
	private void deleteFood(final int position,final EatingRecordBaseAdapter adapter,final List<FoodList> foodLists,final ListView listView) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.tips)).setMessage(getString(R.string.delete)).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					DbManager.getInstance().getDbUtils()
							.delete(foodLists.get(position));
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The row is removed locally even if the database delete failed, but the
				// getAndSetData call below rebuilds all lists from the database anyway.
				foodLists.remove(position);
				adapter.swapData(foodLists);
				UIUtils.setListViewHeightBasedOnChildren(listView);
				// Reloading recomputes the macro totals, the chart and the calorie figures after
				// the deletion.
				getAndSetData();
				if (mYValues.size() > 0) {
					setPieChartData(mXValues, mYValues);
				}
				findAndSetCalValue();
			}
		}).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}
}
