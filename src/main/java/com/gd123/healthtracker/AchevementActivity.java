/*
 * Draws nine distance badges and turns a tap into a new challenge. The seven static arrays are
 * parallel: index i in each refers to the same goal, so a new goal needs an entry in every array
 * at the same position. initData colours each badge from the user's Complete rows. onClick first
 * refuses when the user's Achievement has challengeState 2, then sends the tapped tile's title to
 * StartChallengeActivity and closes this screen.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.Achievement;
import com.gd123.healthtracker.bean.Complete;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.ToastUtils;
import com.gd123.healthtracker.utils.ToolsUtils;

import java.util.List;

/**
 * 挑战成就: the nine distance badges, coloured where the user has completed that distance; a badge
 * starts its challenge unless one is running.
 */
public class AchevementActivity extends BaseTittleActivity implements View.OnClickListener {

	/**
	 * Goal distances in km, compared with Complete.getCompleteGoalKM. Position 3 is 10 km, which
	 * goes with the fourth tile, badge, name, title and drawables.
	 */
	private static final int[] GOALS_KM = { 3, 5, 8, 10, 15, 20, 25, 30, 50 };
	private static final int[] TILES = { R.id.ll_achevement_three, R.id.ll_achevement_five, R.id.ll_achevement_eight,
			R.id.ll_achevement_ten, R.id.ll_achevement_fifteen, R.id.ll_achevement_twenty,
			R.id.ll_achevement_twentyfive, R.id.ll_achevement_thirdteen, R.id.ll_achevement_marathon };
	private static final int[] BADGES = { R.id.iv_start_three, R.id.iv_start_five, R.id.iv_start_eight,
			R.id.iv_start_ten, R.id.iv_start_fifteen, R.id.iv_start_twenty, R.id.iv_start_twentyfive,
			R.id.iv_start_thirdty, R.id.iv_start_marathon };
	private static final int[] NAMES = { R.id.tv_start_three, R.id.tv_start_five, R.id.tv_start_eight,
			R.id.tv_start_ten, R.id.tv_start_fifteen, R.id.tv_start_twenty, R.id.tv_start_twentyfive,
			R.id.tv_start_thirdty, R.id.tv_start_marathon };
	private static final int[] TITLES = { R.string.challenge_3km, R.string.challenge_5km, R.string.challenge_8km,
			R.string.challenge_10km, R.string.challenge_15km, R.string.challenge_20km, R.string.challenge_25km,
			R.string.challenge_30km, R.string.challenge_50km };
	private static final int[] DONE = { R.drawable.select_km3, R.drawable.select_km5, R.drawable.select_km8,
			R.drawable.select_km10, R.drawable.select_km15, R.drawable.select_km20, R.drawable.select_km25,
			R.drawable.select_km30, R.drawable.select_marathon };
	private static final int[] NOT_DONE = { R.drawable.normal_km3, R.drawable.normal_km5, R.drawable.normal_km8,
			R.drawable.normal_km10, R.drawable.normal_km15, R.drawable.normal_km20, R.drawable.normal_km25,
			R.drawable.normal_km30, R.drawable.normal_marathon };

	/**
	 * Kept from initBottomView because initData and initListener look up the badges and tiles
	 * inside it.
	 */
	private View mView;

	@Override
	public View initBottomView() {
		mView = View.inflate(this, R.layout.activity_achevement, null);
		return mView;
	}

	@Override
	public void initData() {
		super.initData();
		mTVTittle.setText(R.string.achivement_challenge);
		// A null result counts as no completed goals, so every badge gets its NOT_DONE image.
		List<Complete> completes = DbManager.getInstance().getComplete(ToolsUtils.getUserId());
		for (int i = 0; i < GOALS_KM.length; i++) {
			boolean done = false;
			if (completes != null) {
				// There is no early exit; done becomes true if any row matches. With rows for 5
				// and 10 km, only indices 1 and 3 get DONE images.
				for (Complete complete : completes)
					done |= complete.getCompleteGoalKM() == GOALS_KM[i];
			}
			((ImageView) mView.findViewById(BADGES[i])).setImageResource(done ? DONE[i] : NOT_DONE[i]);
			((TextView) mView.findViewById(NAMES[i])).setText(TITLES[i]);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		mIVBack.setOnClickListener(this);
		for (int tile : TILES)
			mView.findViewById(tile).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
			return;
		}
		// Read again on every tap, so the check sees the state at that moment.
		Achievement running = DbManager.getInstance().getAchievement(ToolsUtils.getUserId());
		// State 2 counts as a challenge still under way; any other state, or no row at all, lets a
		// new one start.
		if (running != null && running.getChallengeState() == 2) {
			ToastUtils.showShort(this, getString(R.string.challenge_no_complete_tips));
			return;
		}
		for (int i = 0; i < TILES.length; i++) {
			if (TILES[i] == v.getId()) {
				Intent intent = new Intent(this, StartChallengeActivity.class);
				// Sends the resolved text, not the resource id, under "achevementTitle", the same
				// name as the Achievement field.
				intent.putExtra("achevementTitle", getString(TITLES[i]));
				startActivity(intent);
				// Because this screen is finished, going back from StartChallengeActivity skips
				// it.
				finish();
			}
		}
	}
}
