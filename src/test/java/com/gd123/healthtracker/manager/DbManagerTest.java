/*
 * Checks the database manager's day summary against rows saved straight into its store. The rows
 * are one user, one body reading, three sport sessions over two days and one food entry. The day's
 * weight, pressure, steps, distance, hours and calories in and out are then compared with
 * hand-worked values, followed by sport queries keyed by month, by day and by a single day.
 */
package com.gd123.healthtracker.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.FoodList;
import com.gd123.healthtracker.bean.HomeModel;
import com.gd123.healthtracker.bean.SportInfo;
import com.gd123.healthtracker.bean.User;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	/**
	 * One shared manager and store serve the whole test. The first assert below relies on that
	 * store starting empty.
	 */
	private static final DbManager db = DbManager.getInstance();

	private static void sport(DbUtils store, String date, int steps, double km, String duration, float kcal)
			throws Exception {
		SportInfo info = new SportInfo();
		info.setUserId(1);
		info.setDate(date);
		info.setSteps(steps);
		info.setDistance(km);
		info.setDuration(duration);
		info.setConsumeCal(kcal);
		store.save(info);
	}

	/** In a comma-decimal locale too. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void aDayIsSummedFromItsBodySportAndFoodRows() throws Exception {
		DbUtils store = db.getDbUtils();
		// No user 1 may exist yet. The first saved user is expected to get id 1, and every row
		// below is saved under that id.
		assertNull(db.getUser(1));
		User user = new User();
		user.setBirthday("1990-05-01");
		user.setGender(1);
		user.setHeight(180);
		store.saveOrUpdate(user);
		assertEquals(1, user.getUserId());
		BodyParameters body = new BodyParameters();
		body.setUserId(1);
		body.setDate("2026-03-05");
		body.setWeight(80);
		body.setSBP(120);
		body.setDBP(80);
		store.save(body);
		// Two sessions on the 5th and one on the 6th. Only the first two should be counted in the
		// summary for the 5th.
		sport(store, "2026-03-05", 3000, 2.111, "0:30:00", 100);
		sport(store, "2026-03-05", 1000, 1.0, "1:15:00", 50);
		sport(store, "2026-03-06", 9000, 6.0, "1:00:00", 300);
		FoodList food = new FoodList();
		food.setUserId(1);
		food.setDate("2026-03-05");
		food.setCal(450.6f);
		store.save(food);

		HomeModel day = db.getHomeData(1, "2026-03-05");
		assertEquals(80f, day.getWeight(), 0.001f);
		assertEquals(120, day.getSBP());
		assertEquals(4000, day.getSteps());
		// 2.111 + 1.0 = 3.111 km reads back as 3.11 within 0.0001, so the summed distance comes
		// back cut to two decimals.
		assertEquals(3.11, day.getDistance(), 0.0001);
		// Durations 0:30:00 and 1:15:00 give 0.5 + 1.25 = 1.75 hours.
		assertEquals(1.75, day.getTime(), 0.0001);
		// 450.6 kcal of food reads back as the whole number 450.
		assertEquals(450, day.getInCal());
		// Age is the current year minus the birth year, whatever the month. In 2026 that is 36.
		int age = Integer.parseInt(com.gd123.healthtracker.utils.DateUtils.formatDate(System.currentTimeMillis()).substring(0, 4)) - 1990;
		// The Harris–Benedict formula for men. For 2026: 66 + 1096 + 900 − 244.8 = 1817.2, giving
		// 1817. The 150 kcal burned in sport is not added.
		assertEquals((int) (66 + 13.7 * 80 + 180 * 5 - 6.8 * age), day.getOutCal());

		// The expected counts treat the date as a prefix: "2026-03" matches all three sessions,
		// "2026-03-05" two and "2026-04" none.
		assertEquals(3, db.getSportInfo(1, "2026-03").size());
		assertEquals(2, db.getSportInfo(1, "2026-03-05").size());
		assertEquals(0, db.getSportInfo(1, "2026-04").size());
		assertEquals(9000, db.getTheDaySportInfo(1, "2026-03-06").getSteps());
	}
}
