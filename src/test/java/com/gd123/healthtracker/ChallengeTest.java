/*
 * Robolectric tests of the challenge tab, the badges screen and the target screens. Each test
 * first stores user 1 through addUser and seeds extra rows straight into DbManager. It then drives
 * the screens by tapping and checks view visibility, the latest toast and the stored rows.
 */
package com.gd123.healthtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd123.healthtracker.bean.Achievement;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.ChallengerTarget;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.view.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class ChallengeTest extends AppTest {

	/**
	 * Fixed once when the class loads, and used as the end date of rows that should still count as
	 * running.
	 */
	private static final String TODAY = DateUtils.formatDate(System.currentTimeMillis());

	/**
	 * Starts a new MainActivity on each call, so the tab reads the database as it stands at that
	 * moment.
	 */
	private static MainActivity challengeTab() {
		MainActivity main = start(MainActivity.class, null).get();
		tap(main.findViewById(R.id.rb_main_challenge));
		return main;
	}

	/**
	 * Reads the drawable resource the third badge image was created from, which tells the normal 3
	 * km badge from the selected one.
	 */
	private static int badge(AchevementActivity screen) {
		return shadowOf(((ImageView) screen.findViewById(R.id.iv_start_three)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theTabShowsTheRunningChallengeAndTargetCountingDown() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		MainActivity main = challengeTab();
		// With no rows stored for the user, the tab hides both the challenge card and the target
		// card.
		assertEquals(View.GONE, main.findViewById(R.id.rl_new_challenge).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_new_target).getVisibility());

		Achievement challenge = new Achievement();
		challenge.setUserId(1);
		challenge.setChallengeState(2);
		challenge.setChallengerGoalKM(5);
		challenge.setAchevementTitle(text(R.string.challenge_5km));
		challenge.setTargetDate(TODAY);
		DbManager.getInstance().getDbUtils().save(challenge);
		ChallengerTarget target = new ChallengerTarget();
		target.setUserId(1);
		target.setChallengeStatestate(2);
		target.setTargetType(2);
		target.setTargetValue(5000);
		target.setTargetDate(DateUtils.getDateBefore(2));
		DbManager.getInstance().getDbUtils().save(target);
		// Rebuilds the screen so it picks up the rows saved just above.
		main = challengeTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_new_challenge).getVisibility());
		assertEquals(text(R.string.challenge_5km), ((TextView) main.findViewById(R.id.tv_newchallenge_title)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_new_target).getVisibility());
		TextView countdown = (TextView) main.findViewById(R.id.tv_newtarget_hnit);
		String before = countdown.getText().toString();
		// Advancing the looper two seconds runs the countdown's ticks. A changed text proves the
		// countdown was started, not only set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotEquals(before, countdown.getText().toString());
	}

	@Test
	public void aDistanceChallengeStartsOnceAndALongWalkCompletesIt() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		MainActivity main = challengeTab();
		tap(main.findViewById(R.id.rl_challenge_achivement));
		// The tap only records an intent, so the test starts the next screen itself from that
		// intent.
		AchevementActivity badges = start(AchevementActivity.class, nextStarted(main)).get();
		assertEquals(R.drawable.normal_km3, badge(badges));
		tap(badges.findViewById(R.id.ll_achevement_three));
		Intent startIt = nextStarted(badges);
		assertEquals(text(R.string.challenge_3km), startIt.getStringExtra("achevementTitle"));
		tap(start(StartChallengeActivity.class, startIt).get().findViewById(R.id.btn_startchallenge));
		// Starting the 3 km challenge stores a running achievement with a goal of 3 for user 1.
		assertEquals(3, DbManager.getInstance().getAchievement(1).getChallengerGoalKM());
		badges = start(AchevementActivity.class, null).get();
		tap(badges.findViewById(R.id.ll_achevement_five));
		// A second challenge is refused, with this toast, while the first is still running.
		assertEquals(text(R.string.challenge_no_complete_tips), toast());
		// Seeds running rows for user 2, which the end of this test checks are left alone.
		running(2, TODAY);
		tap(main.findViewById(R.id.rb_main_home));
		// Leaving the tab and coming back makes it reload its cards.
		tap(main.findViewById(R.id.rb_main_challenge));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_new_challenge).getVisibility());

		tap(main.findViewById(R.id.rb_main_sport));
		// Finishing the walk completes user 1's challenge: the running row goes, a completed row
		// with goal 3 is stored, and the badge turns to its selected drawable.
		tap(SportTest.walkFromTheSportTab(main, 3, 2900).findViewById(R.id.btn_finish));
		assertNull(DbManager.getInstance().getAchievement(1));
		assertEquals(3, DbManager.getInstance().getComplete(1).get(0).getCompleteGoalKM());
		assertEquals(R.drawable.select_km3, badge(start(AchevementActivity.class, null).get()));
		assertNotNull(DbManager.getInstance().getAchievement(2));
		tap(main.findViewById(R.id.rb_main_challenge));
		assertEquals(View.GONE, main.findViewById(R.id.rl_new_challenge).getVisibility());
	}

	/**
	 * Kind 0 to 3 picks a row in the list. The result is null when the tap started no screen,
	 * which is how a refused kind shows.
	 */
	private static ReduceWeightActivity targetScreen(int kind) {
		ChooseTargetActivity choose = start(ChooseTargetActivity.class, null).get();
		int[] rows = { R.id.rl_reduceweight, R.id.rl_addweight, R.id.rl_sportstep, R.id.rl_sportdistance };
		tap(choose.findViewById(rows[kind]));
		Intent next = nextStarted(choose);
		return next == null ? null : start(ReduceWeightActivity.class, next).get();
	}

	/**
	 * Types the value into the target field and taps the save icon in the top bar.
	 */
	private static void save(ReduceWeightActivity screen, String value) {
		((EditText) onScreen(screen.findViewById(R.id.et_target_weight))).setText(value);
		tap(screen.findViewById(R.id.iv_right));
	}

	@Test
	public void targetsAreCheckedSavedAndReachedByAWorkout() throws Exception {
		addUser("Ann", 170, "1990-05-01", 0, "kg");
		BodyParameters today = new BodyParameters();
		today.setUserId(1);
		today.setDate(TODAY);
		// Today's weight of 70 is what the weight targets are checked against: 75 is refused for
		// losing weight and 65 is saved.
		today.setWeight(70);
		DbManager.getInstance().getDbUtils().save(today);

		ReduceWeightActivity reduce = targetScreen(0);
		save(reduce, "");
		assertEquals(text(R.string.target_empty), toast());
		save(reduce, "75");
		assertTrue(toast().startsWith(text(R.string.target_weight_low_tips)));
		save(reduce, "65");
		assertEquals(65f, DbManager.getInstance().getChallengerTarget(1).getTargetValue(), 0.01f);
		// While one target runs, choosing another kind opens nothing and shows the
		// unfinished-target toast.
		assertNull(targetScreen(1));
		assertEquals(text(R.string.tartet_challenge_no_complete_tips), toast());
		// Clearing the stored targets lets the remaining checks each start a new target.
		DbManager.getInstance().getDbUtils().deleteAll(ChallengerTarget.class);

		save(targetScreen(1), "68");
		assertTrue(toast().startsWith(text(R.string.target_weight_hight_tips)));
		save(targetScreen(3), "0.5");
		assertEquals(text(R.string.target_distance_tips), toast());
		ReduceWeightActivity past = targetScreen(0);
		tap(past.findViewById(R.id.tv_addweight_date));
		WheelView year = (WheelView) popup().findViewById(R.id.wheelView_year);
		// Moves the year wheel one item back, so the chosen end date lies before today.
		year.setCurrentItem(year.getCurrentItem() - 1);
		tap(popup().findViewById(R.id.tv_sure));
		save(past, "60");
		assertEquals(text(R.string.target_date_tips), toast());

		ReduceWeightActivity steps = targetScreen(2);
		// 500 steps is refused, while 1000 is saved as a target of type 2.
		save(steps, "500");
		assertEquals(text(R.string.target_step_tips), toast());
		save(steps, "1000");
		assertEquals(2, DbManager.getInstance().getChallengerTarget(1).getTargetType());
		SportActivity walk = SportTest.walkFromTheSportTab(SportTest.sportTab(), 3, 1000);
		tap(walk.findViewById(R.id.btn_finish));
		assertEquals(text(R.string.target_success), toast());
		// Reaching the step target adds GOAL_POINTS once to the level that addUser stored.
		assertEquals(com.gd123.healthtracker.utils.UIUtils.GOAL_POINTS, DbManager.getInstance().getLevel(1).getPoint());
	}
}
