/*
 * Covers the food diary: searching foods, opening a result's nutrients, saving an eaten weight
 * under a meal, and reading and deleting the day's entries. It also covers weights given in ounces
 * or from a food scale, and the search against the bundled database in the Chinese locale. Every
 * test starts after StandIns.start() with a single user, and all diary reads are for user 1 on
 * TODAY. The search helper types a keyword, fires the IME search action and waits until either
 * results or a new toast appear, so each call returns after the screen has reacted. Rows are
 * counted only after a short idle of the main looper, since the list lays them out in a later
 * frame.
 */
package com.gd123.healthtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gd123.healthtracker.bean.FoodList;
import com.gd123.healthtracker.bean.SearchFood;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIns;

public class FoodTest extends AppTest {

	/**
	 * Today's date as the app formats it; the diary screen and the database queries both use this
	 * string.
	 */
	private static final String TODAY = DateUtils.formatDate(System.currentTimeMillis());

	@Before
	public void startServers() throws Exception {
		StandIns.start();
		addUser("Ann", 170, "1990-05-01", 0, "kg");
	}

	/**
	 * Opens the diary for TODAY through the date_key extra.
	 */
	private static CalDataActivity diary() {
		return start(CalDataActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CalDataActivity.class).putExtra("date_key", TODAY)).get();
	}

	private static List<FoodList> eaten() {
		return DbManager.getInstance().getFoodListForDay(1, TODAY);
	}

	private static SearchFoodActivity search(SearchFoodActivity screen, String keyword) throws Exception {
		final ListView results = (ListView) screen.findViewById(R.id.lv_foods);
		// The toast count is taken before searching, so a toast left by an earlier search cannot
		// end the wait.
		final int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		// The user taps into the field: the window gives it the focus.
		org.robolectric.Shadows.shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.et_searchfood_input));
		((EditText) onScreen(screen.findViewById(R.id.et_searchfood_input))).setText(keyword);
		((EditText) screen.findViewById(R.id.et_searchfood_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Both outcomes end the wait because an empty keyword or a search with no match answers
		// with a toast, not with rows.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getAdapter().getCount() > 0 || org.robolectric.shadows.ShadowToast.shownToastCount() > toasts;
			}
		});
		return screen;
	}

	/** The rows a list shows in the screen's next frame. */
	private static int rowsShown(ListView list) {
		// Idles 20 ms of virtual time so the ListView lays out its rows. getChildCount counts row
		// views on screen, not adapter items, so a cleared result reads 0.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		return list.getChildCount();
	}

	/** The meal's add row opens the search; a result opens the food; its weight adds it to the meal. */
	@Test
	public void searchingInEnglishAndAddingAFoodPutsItUnderItsMeal() throws Exception {
		CalDataActivity diary = diary();
		ListView lunch = (ListView) diary.findViewById(R.id.lv_caldata_lunch);
		// The last row of the lunch list is its add row, and tapping it opens the search screen.
		tapRow(lunch, lunch.getAdapter().getCount() - 1);
		SearchFoodActivity search = start(SearchFoodActivity.class, nextStarted(diary)).get();
		assertEquals(text(R.string.search_for_what),
				((EditText) search.findViewById(R.id.et_searchfood_input)).getHint().toString());
		// An empty keyword is refused with the hint text as the toast.
		search(search, "");
		assertEquals(text(R.string.search_for_what), toast());
		ListView results = (ListView) search.findViewById(R.id.lv_foods);
		search(search, "APPLE raw");
		assertEquals(1, rowsShown(results));
		// No match: the server answers without a list; the earlier result goes.
		search(search, "zzz");
		assertEquals(text(R.string.find_no_food), toast());
		assertEquals(0, rowsShown(results));
		// Searching again brings back the apple row; the tap opens the food by its ndbno and
		// records one search entry for user 1.
		search(search, "APPLE raw");
		tapRow(results, 0);
		Intent food = nextStarted(search);
		assertEquals("09003", food.getStringExtra("ndbno"));
		assertEquals(1, DbManager.getInstance().getSearchFoods(1, 1).size());

		final AddFoodActivity add = start(AddFoodActivity.class, food).get();
		// The nutrient list fills asynchronously, so saving is tried only once it has rows.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) add.findViewById(R.id.lv_nutrient_en)).getAdapter().getCount() > 0;
			}
		});
		// An empty weight and a weight of 0 both get the same toast; only the later 200 is saved.
		tap(add.findViewById(R.id.iv_right));
		assertEquals(text(R.string.wgEmpty), toast());
		((EditText) onScreen(add.findViewById(R.id.et_addfood_sbp))).setText("0");
		tap(add.findViewById(R.id.iv_right));
		assertEquals(text(R.string.wgEmpty), toast());
		((EditText) onScreen(add.findViewById(R.id.et_addfood_sbp))).setText("200");
		tap(add.findViewById(R.id.iv_right));
		FoodList saved = eaten().get(0);
		// Eat time 1 is the lunch meal the add row belonged to. The nutrients follow the 200 g,
		// giving 104 kcal, twice the 52 kcal of 100 g.
		assertEquals(1, saved.getEatTime());
		assertEquals(104f, saved.getCal(), 0.01f);
		assertEquals(0.34f, saved.getFat(), 0.001f);
		assertEquals("Apples, raw, with skin",
				((TextView) row(lunch, 0).findViewById(R.id.tv_eatingrecord_foodname)).getText().toString());
	}

	@Test
	public void theDiaryShowsTheDayAndDeletesAFood() throws Exception {
		FoodList egg = new FoodList();
		egg.setUserId(1);
		egg.setDate(TODAY);
		egg.setFoodName("Egg");
		egg.setCal(143);
		egg.setProtein(12.56f);
		egg.setFat(3.1f);
		egg.setCarbon(0.72f);
		egg.setFoodWeight(100);
		egg.setEatTime(0);
		egg.setEnFoodId("01123");
		// The egg is saved straight to the database with eat time 0, which puts it under
		// breakfast.
		DbManager.getInstance().getDbUtils().save(egg);
		CalDataActivity diary = diary();
		// Intake shows the calories as a whole number; each macro's label is the first child of
		// the row that holds its value.
		assertEquals("143", ((TextView) diary.findViewById(R.id.tv_caldata_intake)).getText().toString());
		int[] grams = { R.id.tv_caldata_c, R.id.tv_caldata_fat, R.id.tv_caldata_protein };
		int[] labels = { R.string.carbohydrate, R.string.fat, R.string.protein };
		for (int i = 0; i < grams.length; i++) {
			android.view.ViewGroup row = (android.view.ViewGroup) diary.findViewById(grams[i]).getParent();
			assertEquals(text(labels[i]), ((TextView) row.getChildAt(0)).getText().toString());
		}
		ListView breakfast = (ListView) diary.findViewById(R.id.lv_caldata_breakfast);
		// Two adapter rows: the saved egg and the add row. After the delete only the add row is
		// left.
		assertEquals(2, breakfast.getAdapter().getCount());
		tapRow(breakfast, 0);
		Intent detail = nextStarted(diary);
		// A diary row opens the food read-only with type 1, where the weight field is disabled.
		assertEquals(1, detail.getIntExtra("type", 0));
		AddFoodActivity readOnly = start(AddFoodActivity.class, detail).get();
		assertTrue(!readOnly.findViewById(R.id.et_addfood_sbp).isEnabled());

		// The long-click listener is called directly to raise the delete dialog for row 0.
		breakfast.getOnItemLongClickListener().onItemLongClick(breakfast, row(breakfast, 0), 0, 0);
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(eaten().isEmpty());
		assertEquals(1, breakfast.getAdapter().getCount());
	}

	@Test
	public void aWeightInOuncesAndTheFoodScaleReadingAreUsed() throws Exception {
		// Setting the food unit to oz before the diary opens makes the entered 2 mean ounces. At
		// about 28.35 g per ounce that is about 56.7 g, checked against 56 within 1.
		Unit unit = DbManager.getInstance().getUnit(1);
		unit.setFoodUnit("oz");
		DbManager.getInstance().getDbUtils().update(unit);
		diary();
		Intent food = new Intent(RuntimeEnvironment.getApplication(), AddFoodActivity.class)
				.putExtra("name", "Bananas, raw").putExtra("ndbno", "09040");
		final AddFoodActivity add = start(AddFoodActivity.class, food).get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) add.findViewById(R.id.lv_nutrient_en)).getAdapter().getCount() > 0;
			}
		});
		((EditText) onScreen(add.findViewById(R.id.et_addfood_sbp))).setText("2");
		tap(add.findViewById(R.id.iv_right));
		assertEquals(56, eaten().get(0).getFoodWeight(), 1);

		// Kind 2 is bound and connected as a food scale. Its frame fills the weight field with
		// 250g, and saving stores 250 as the second entry.
		Scale scale = new Scale("00:11:22:33:44:22", 2);
		scale.bind();
		com.gd123.healthtracker.bluetooth.BluetoothService.getInstance().connect(scale.address);
		scale.acceptConnection();
		final AddFoodActivity weighed = start(AddFoodActivity.class, food).get();
		scale.send("FA 04 00 03 00 00 FA");
		assertEquals("250g", ((EditText) weighed.findViewById(R.id.et_addfood_sbp)).getText().toString());
		tap(weighed.findViewById(R.id.iv_right));
		assertEquals(250, eaten().get(1).getFoodWeight(), 0.01f);
	}

	/**
	 * The zh qualifier runs the app in Chinese, where the search goes to the bundled database.
	 */
	@Test
	@Config(qualifiers = "+zh")
	public void inAnotherLanguageTheBundledDatabaseIsSearchedAndRemembered() throws Exception {
		SearchFoodActivity search = start(SearchFoodActivity.class, null).get();
		ListView results = (ListView) search.findViewById(R.id.lv_foods);
		search(search, "苹果");
		assertEquals(1, rowsShown(results));
		search(search, "无此食物");
		assertEquals(text(R.string.find_no_food), toast());
		assertEquals(0, rowsShown(results));
		search(search, "苹果");
		tapRow(results, 0);
		Intent food = nextStarted(search);
		// A bundled food opens with a nutrition list whose first element is the food's name.
		assertEquals("苹果", food.getStringArrayListExtra("nutrition").get(0));
		assertEquals(1, DbManager.getInstance().getSearchFoods(1, 0).size());
		// A remembered name the bundled database no longer holds.
		SearchFood gone = new SearchFood();
		gone.setUserId(1);
		gone.setFoodId("1000008");
		gone.setFoodName("无此食物");
		// Tapping this entry shows the no-food toast and starts nothing, while the real search
		// saved before still opens its food.
		DbManager.getInstance().getDbUtils().save(gone);
		SearchFoodActivity again = start(SearchFoodActivity.class, null).get();
		ListView history = (ListView) again.findViewById(R.id.lv_searchresult_foodlist);
		// History now holds two entries, the unknown food at row 0 and the apple at row 1.
		assertEquals(2, history.getAdapter().getCount());
		tapRow(history, 0);
		assertEquals(text(R.string.find_no_food), toast());
		assertNull(nextStarted(again));
		tapRow(history, 1);
		assertNotNull(nextStarted(again).getStringArrayListExtra("nutrition"));
	}
}
