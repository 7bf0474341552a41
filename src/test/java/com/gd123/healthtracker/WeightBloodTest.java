/*
 * Exercises the weight, blood-pressure, trend and distance screens. Records are saved directly
 * through DbManager, the screen under test is started with the extras that weekOf builds, and
 * results are read back from views, dialogs, chart data and the database. addWeight runs the whole
 * add path from the week screen and returns what was stored for today, so unit conversions are
 * checked in kilograms. The trend tests tap chart points by zero-based index and read the dialog
 * each tap opens.
 */
package com.gd123.healthtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.SportInfo;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.view.WheelView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WeightBloodTest extends AppTest {

	private static final String TODAY = DateUtils.formatDate(System.currentTimeMillis());

	/**
	 * Builds the extras the week and trend screens start with; a later putExtra with the same key
	 * replaces the value, as callers do for date_key and unit_key.
	 */
	private static Intent weekOf(Class<?> screen, int type, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data_type", type)
				.putExtra("tittle_key", title).putExtra("date_key", TODAY).putExtra("unit_key", "kg");
	}

	/**
	 * Saves a body record with a fixed BMI of 22.5; water, muscle and bones are filled only when
	 * fat is above zero, so fat 0 gives a weight-only record.
	 */
	private static BodyParameters body(int userId, String date, float weight, float fat) throws Exception {
		BodyParameters bp = new BodyParameters();
		bp.setUserId(userId);
		bp.setDate(date);
		bp.setWeight(weight);
		bp.setBMI(22.5f);
		bp.setFat(fat);
		bp.setWater(fat > 0 ? 55 : 0);
		bp.setMuscle(fat > 0 ? 45 : 0);
		bp.setBones(fat > 0 ? 2.8f : 0);
		DbManager.getInstance().getDbUtils().save(bp);
		return bp;
	}

	/**
	 * Opens the weight week, taps add, types the value and saves, then returns today's stored
	 * weight, or 0 when nothing is stored, so a refused value on a fresh day reads 0.
	 */
	private static float addWeight(String typed) {
		WeightWeekDataActivity week = start(WeightWeekDataActivity.class, weekOf(WeightWeekDataActivity.class, 0, "Weight")).get();
		tap(week.findViewById(R.id.iv_right));
		AddWeigthActivity add = start(AddWeigthActivity.class, nextStarted(week)).get();
		((EditText) onScreen(add.findViewById(R.id.et_addweight_weight))).setText(typed);
		tap(add.findViewById(R.id.iv_right));
		BodyParameters saved = DbManager.getInstance().getBodyParameter(1, TODAY);
		return saved == null ? 0 : saved.getWeight();
	}

	/** In a comma-decimal locale too. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "de-rDE")
	public void addWeightConvertsTheUnitAndRefusesBadValuesAndFutureDates() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		// 800 kg is refused with the range toast, so nothing is stored.
		assertEquals(0, addWeight("800"), 0.001f);
		assertEquals(text(R.string.weight_section_tips), toast());
		assertEquals(65f, addWeight("65"), 0.001f);
		// 65 kg at 170 cm gives 65 / 1.7² ≈ 22.49, within 0.05 of 22.5.
		assertEquals(22.5f, DbManager.getInstance().getBodyParameter(1, TODAY).getBMI(), 0.05f);
		Unit unit = DbManager.getInstance().getUnit(1);
		unit.setWeightUnit("lb");
		DbManager.getInstance().getDbUtils().update(unit);
		// 154.32 lb × 0.4536 ≈ 70 kg: the weight is stored in kilograms whatever the display unit,
		// and the dot-decimal text still parses under the comma-decimal locale.
		assertEquals(70f, addWeight("154.32"), 0.01f);
		unit.setWeightUnit("st:lb");
		DbManager.getInstance().getDbUtils().update(unit);
		// In st:lb a plain 15 counts as stones: 15 × 6.35 = 95.25 kg.
		assertEquals(95.25f, addWeight("15"), 0.02f);

		// Started with no intent; moving the day one past today is refused with the future toast.
		AddWeigthActivity add = start(AddWeigthActivity.class, null).get();
		tap(add.findViewById(R.id.tv_addweight_date));
		WheelView day = (WheelView) popup().findViewById(R.id.wheelView_day);
		day.setCurrentItem(day.getCurrentItem() + 1);
		tap(popup().findViewById(R.id.tv_sure));
		assertEquals(text(R.string.toast_future), toast());
	}

	@Test
	public void weightWeekListsTheBodyAndOpensTheDetail() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		body(1, TODAY, 65.5f, 22f);
		WeightWeekDataActivity week = start(WeightWeekDataActivity.class, weekOf(WeightWeekDataActivity.class, 0, "Weight")).get();
		// findList looks for the list inside the chart container; a record with fat set gives six
		// rows.
		ListView rows = findList(week.findViewById(R.id.ll_baselinechart_container));
		assertEquals(6, rows.getAdapter().getCount());
		tap(row(rows, 0));
		Intent detail = nextStarted(week);
		assertEquals(text(R.string.weight), detail.getStringExtra("itemName"));
		assertEquals("Your weight is in the healthy range. Keep it up!",
				((TextView) week.findViewById(R.id.tv_body_advice)).getText().toString());
		BodyDetailActivity bodyDetail = start(BodyDetailActivity.class, detail).get();
		assertTrue(((TextView) bodyDetail.findViewById(R.id.tv_body_advice)).getText().length() > 0);

		// With every body record deleted, a weight-only record (fat 0) must still give a list.
		DbManager.getInstance().getDbUtils().deleteAll(BodyParameters.class);
		body(1, TODAY, 70f, 0);
		week = start(WeightWeekDataActivity.class, weekOf(WeightWeekDataActivity.class, 0, "Weight")).get();
		assertNotNull(findList(week.findViewById(R.id.ll_baselinechart_container)));
	}

	@Test
	public void bloodWeekShowsTheDayAndAddBloodChecksAndSaves() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		BodyParameters bp = new BodyParameters();
		bp.setUserId(1);
		bp.setDate(TODAY);
		bp.setSBP(150);
		bp.setDBP(95);
		bp.setHR(70);
		DbManager.getInstance().getDbUtils().save(bp);
		// 150/95 is expected to be classed as hypertension_1 in the notes.
		BloodWeekDataActivity week = start(BloodWeekDataActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BloodWeekDataActivity.class).putExtra("date_key", TODAY)).get();
		ListView rows = (ListView) week.findViewById(R.id.lv_bloodweekdata_detail);
		// Three rows for the one record; the first opens the systolic detail.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals(text(R.string.hypertension_1), ((TextView) week.findViewById(R.id.tv_bloodweekdata_bloodnotes)).getText().toString());
		tapRow(rows, 0);
		Intent detail = nextStarted(week);
		assertEquals(text(R.string.SBPSUB), detail.getStringExtra("itemName"));
		start(BodyDetailActivity.class, detail);

		tap(week.findViewById(R.id.iv_right));
		AddBloodActivity add = start(AddBloodActivity.class, nextStarted(week)).get();
		((EditText) onScreen(add.findViewById(R.id.et_addblood_sbp))).setText("400");
		((EditText) onScreen(add.findViewById(R.id.et_addblood_dbp))).setText("80");
		((EditText) onScreen(add.findViewById(R.id.et_addblood_hr))).setText("70");
		tap(add.findViewById(R.id.iv_right));
		// Systolic 400 is refused with the high-pressure range toast; only SBP is typed again, the
		// other two fields keep their values.
		assertEquals(text(R.string.highpressure_section_tips), toast());
		((EditText) onScreen(add.findViewById(R.id.et_addblood_sbp))).setText("120");
		tap(add.findViewById(R.id.iv_right));
		// A valid reading replaces today's value and returns to BloodWeekDataActivity.
		assertEquals(120, DbManager.getInstance().getBodyParameter(1, TODAY).getSBP());
		assertEquals(BloodWeekDataActivity.class.getName(), nextStarted(add).getComponent().getClassName());
	}

	@Test
	public void trendsShowEachTypeByMonthAndYearAndTheTappedPeriod() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		// One record carries both body and blood values, so each trend type has a point for today.
		BodyParameters bp = body(1, TODAY, 65.5f, 22f);
		bp.setSBP(120);
		bp.setDBP(80);
		bp.setHR(70);
		DbManager.getInstance().getDbUtils().update(bp);
		SportInfo walk = new SportInfo();
		walk.setUserId(1);
		walk.setDate(TODAY);
		walk.setSteps(3000);
		walk.setDistance(2.1);
		walk.setDuration("0:30:00");
		walk.setConsumeCal(120);
		DbManager.getInstance().getDbUtils().save(walk);
		// The same object is saved again with a new distance; the day's distance point must then
		// be 2.1 + 0.95 = 3.05 km.
		walk.setDistance(0.95);
		DbManager.getInstance().getDbUtils().save(walk);
		// Day of month from the last two characters of the day string; chart x is zero-based, so
		// today's point is day - 1.
		int day = Integer.parseInt(TODAY.substring(8));
		for (int type = 0; type <= 4; type++) {
			DataByYearMonthActivity trend = start(DataByYearMonthActivity.class,
					weekOf(DataByYearMonthActivity.class, type, "Trend")).get();
			// Types 0 and 4 must show a second caption.
			if (type == 0 || type == 4)
				onScreen(trend.findViewById(R.id.tv_caption_two));
			LineChart chart = (LineChart) trend.findViewById(R.id.lc_yearmonth_lineChart);
			// Tapping today's point must open a dialog for each of the five types.
			tapChart(chart, day - 1);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertNotNull("type " + type, dialog);
			assertTrue(dialog.isShowing());
			if (type == 2) {
				assertEquals(3.05f, ((LineDataSet) chart.getData().getDataSets().get(0)).getYVals().get(0).getVal(), 0.001f);
				assertEquals(text(R.string.distance) + " : 3.05km", ((TextView) dialog.findViewById(R.id.tv_fat)).getText().toString());
			}
			dialog.dismiss();
			// By year the date shows only the year, and the left arrow steps back one year.
			tap(trend.findViewById(R.id.rb_byyear));
			TextView date = (TextView) trend.findViewById(R.id.tv_date);
			assertEquals(TODAY.substring(0, 4), date.getText().toString());
			tap(trend.findViewById(R.id.iv_date_left));
			assertEquals(String.valueOf(Integer.parseInt(TODAY.substring(0, 4)) - 1), date.getText().toString());
		}
	}

	/** From last month the arrow pages up to this month; by year, kcal takes each day's own basal record. */
	@Test
	public void kcalTrendPagesToThisMonthAndReadsEachDaysRecord() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		java.util.Calendar now = java.util.Calendar.getInstance();
		// month is 1-based, as basal expects; year is last year, whose same month is read later in
		// the year view.
		int month = now.get(java.util.Calendar.MONTH) + 1;
		int year = now.get(java.util.Calendar.YEAR) - 1;
		int days = DateUtils.getDaysByYearMonth(year, month);
		// Locale.US keeps ASCII digits whatever the default locale is.
		String lastDay = String.format(java.util.Locale.US, "%d-%02d-%02d", year, month, days);
		// Two records with a basal value of 1500: the 15th and the last day of that month.
		for (String day : new String[] { String.format(java.util.Locale.US, "%d-%02d-15", year, month), lastDay }) {
			BodyParameters then = body(1, day, 60f, 0);
			then.setBMR(1500);
			DbManager.getInstance().getDbUtils().update(then);
		}
		body(1, TODAY, 70f, 0);
		// The trend starts one month back, so the first right arrow reaches this month without a
		// toast and the second one is refused.
		now.add(java.util.Calendar.MONTH, -1);
		DataByYearMonthActivity trend = start(DataByYearMonthActivity.class, weekOf(DataByYearMonthActivity.class, 4, "Trend")
				.putExtra("date_key", DateUtils.formatDate(now.getTimeInMillis()))).get();
		TextView date = (TextView) trend.findViewById(R.id.tv_date);
		int toasts = ShadowToast.shownToastCount();
		tap(trend.findViewById(R.id.iv_date_right));
		assertEquals(TODAY.substring(0, 7), date.getText().toString());
		assertEquals(toasts, ShadowToast.shownToastCount());
		tap(trend.findViewById(R.id.iv_date_right));
		assertEquals(text(R.string.toast_future), toast());
		assertEquals(TODAY.substring(0, 7), date.getText().toString());

		tap(trend.findViewById(R.id.rb_byyear));
		tap(trend.findViewById(R.id.iv_date_left));
		LineChart chart = (LineChart) trend.findViewById(R.id.lc_yearmonth_lineChart);
		// A day without a record of its own takes the latest record's.
		int other = DbManager.getInstance().getOutCal(1, "2000-01-01");
		// getOutCal for a day long before any record gives that fallback value; in a 30-day month
		// the point is (28 × other + 2 × 1500) / 30.
		assertEquals((other * (days - 2) + 2 * 1500) / days, basal(chart, month), 0.001f);
		SportInfo walk = new SportInfo();
		walk.setUserId(1);
		walk.setDate(lastDay);
		walk.setDuration("0:30:00");
		walk.setConsumeCal(100);
		// A 100 kcal walk on the last day raises the month's point by 100 / days.
		DbManager.getInstance().getDbUtils().save(walk);
		// Paging right and back left rebuilds the year so the new walk is read.
		tap(trend.findViewById(R.id.iv_date_right));
		tap(trend.findViewById(R.id.iv_date_left));
		assertEquals((other * (days - 2f) + 2 * 1500 + 100) / days, basal(chart, month), 0.001f);
		// The month's dialog must show 1600 = 1500 basal + 100 from the walk.
		tapChart(chart, month - 1);
		assertEquals(text(R.string.consume) + " : 1600" + text(R.string.kcal),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_muscle)).getText().toString());
	}

	/** The kcal chart's consumption point of a month (1 to 12). */
	private static float basal(LineChart chart, int month) {
		// Data set 1 holds consumption; entries are indexed from 0, hence month - 1.
		return ((LineDataSet) chart.getData().getDataSets().get(1)).getYVals().get(month - 1).getVal();
	}

	@Test
	public void distanceWeekShowsTheChosenDay() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		// Two walks two days apart in one week; the screen opened on the first day must show 2.1
		// km, not the 7.1 km total.
		String[][] days = { { "2026-03-04", "2.1" }, { "2026-03-06", "5.0" } };
		for (String[] day : days) {
			SportInfo walk = new SportInfo();
			walk.setUserId(1);
			walk.setDate(day[0]);
			walk.setSteps(3000);
			walk.setDistance(Double.parseDouble(day[1]));
			walk.setDuration("0:30:00");
			DbManager.getInstance().getDbUtils().save(walk);
		}
		StepsOrDistanceWeekDataActivity week = start(StepsOrDistanceWeekDataActivity.class,
				weekOf(StepsOrDistanceWeekDataActivity.class, 2, "Distance").putExtra("date_key", "2026-03-04")
						.putExtra("unit_key", "km")).get();
		TextView shown = (TextView) week.findViewById(R.id.tv_stepsordistance_num);
		assertEquals("2.1 km", shown.getText().toString());
	}
}
