/*
 * Registers on EventBus in init and unregisters in onDestroy. Between those calls, each workout
 * Intent from SportActivity becomes a saved SportInfo row, and today's totals are then reread. The
 * totals come from DbManager's home data for today and are shown in km or miles according to the
 * user's Unit. The host activity's right-hand icon is reused as the history button.
 */
package com.gd123.healthtracker.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.SportActivity;
import com.gd123.healthtracker.SportHistoryActivity;
import com.gd123.healthtracker.base.BaseHomeFragment;
import com.gd123.healthtracker.bean.HomeModel;
import com.gd123.healthtracker.bean.SportInfo;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.utils.UnitChangeUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

/**
 * 运动: today's total distance and time, the walk and run buttons, and the history button. It saves
 * the workouts SportActivity posts when they end.
 */
public class SportFragment extends BaseHomeFragment implements View.OnClickListener {

	private View mView;
	private TextView tv_total_distance;
	private TextView tv_sport_km;
	private TextView tv_total_time;

	@Override
	public void init() {
		EventBus.getDefault().register(this);
	}

	@Override
	public View initView() {
		mView = View.inflate(UIUtils.getContext(), R.layout.fragment_sport, null);
		tv_total_distance = (TextView) mView.findViewById(R.id.tv_total_distance);
		tv_sport_km = (TextView) mView.findViewById(R.id.tv_sport_km);
		tv_total_time = (TextView) mView.findViewById(R.id.tv_total_time);
		return mView;
	}

	@Override
	public void initListener() {
		super.initListener();
		mView.findViewById(R.id.btn_sport_walk).setOnClickListener(this);
		mView.findViewById(R.id.btn_sport_run).setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		// mIVRight belongs to the host activity; this fragment sets its image and sends its clicks
		// to onClick here.
		mMainActivity.mIVRight.setVisibility(View.VISIBLE);
		mMainActivity.mIVRight.setImageResource(R.drawable.history);
		mMainActivity.mIVRight.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereading on every resume picks up workouts saved while another screen was in front.
		showTotals();
	}

	/** Today's distance, in the user's unit, and time. */
	private void showTotals() {
		int userId = ToolsUtils.getUserId();
		// Today's key is the "yyyy-MM-dd" string from DateUtils.formatDate, which matches the date
		// that SportInfo rows are saved with.
		HomeModel today = DbManager.getInstance().getHomeData(userId, DateUtils.formatDate(System.currentTimeMillis()));
		Unit unit = DbManager.getInstance().getUnit(userId);
		// No Unit row, or a sport unit equal to the km resource string, means kilometres; any
		// other value converts the stored distance to miles.
		if (unit == null || getString(R.string.km).equals(unit.getSportUnit())) {
			tv_total_distance.setText(ToolsUtils.doubleFormat2(today.getDistance()));
			tv_sport_km.setText(R.string.km);
		} else {
			tv_total_distance.setText(ToolsUtils.doubleFormat2(UnitChangeUtils.kmToMiles(today.getDistance())));
			tv_sport_km.setText(R.string.mile);
		}
		tv_total_time.setText(ToolsUtils.doubleFormat2(today.getTime()));
	}

	/** A workout that SportActivity ended; Bluetooth's Intents carry an action and are not for it. */
	public void onEventMainThread(Intent intent) {
		// This check must stay first: Bluetooth Intents carry no workout extras and would fail the
		// parsing below.
		if (intent.getAction() != null)
			return;
		SportInfo sportInfo = new SportInfo();
		sportInfo.setUserId(ToolsUtils.getUserId());
		// Saved under the day of saving, so a workout that runs past midnight lands on the later
		// day.
		sportInfo.setDate(DateUtils.formatDate(System.currentTimeMillis()));
		// The distance, calories and total_step extras arrive as strings and must parse as
		// numbers; a missing or non-numeric one throws and nothing is saved.
		sportInfo.setDistance(Double.parseDouble(intent.getStringExtra("distance")));
		// The velocity and type extras are primitives and default to 0 when absent, and type 0 is
		// a walk.
		sportInfo.setAverageSpeed(intent.getDoubleExtra("velocity", 0));
		sportInfo.setConsumeCal(Float.parseFloat(intent.getStringExtra("calories")));
		sportInfo.setSteps(Integer.parseInt(intent.getStringExtra("total_step")));
		sportInfo.setDuration(intent.getStringExtra("duration"));
		sportInfo.setStartTime(intent.getStringExtra("startTime"));
		sportInfo.setSportType(intent.getIntExtra("type", 0));
		sportInfo.setSportPath(intent.getStringExtra("path"));
		try {
			// A failed save is only logged; the totals below are still refreshed.
			DbManager.getInstance().getDbUtils().save(sportInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		showTotals();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			startActivity(new Intent(getActivity(), SportHistoryActivity.class));
			break;
		case R.id.btn_sport_walk:
			// SportActivity receives type 0 with "walk" for a walk and type 1 with "run" for a
			// run.
			startActivity(new Intent(getActivity(), SportActivity.class).putExtra("type", 0).putExtra("sportway", "walk"));
			break;
		case R.id.btn_sport_run:
			startActivity(new Intent(getActivity(), SportActivity.class).putExtra("type", 1).putExtra("sportway", "run"));
			break;
		}
	}
}
