/*
 * Shows the details of one workout, all read from intent extras. Distance and speed are shown in
 * km or miles depending on the unit stored for the current user. The workout's start time becomes
 * the screen title, and the route image at the given path is loaded into the map view.
 */
package com.gd123.healthtracker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.utils.UnitChangeUtils;
import com.lidroid.xutils.BitmapUtils;

public class SportDetail extends BaseTittleActivity implements View.OnClickListener {

	private int mUserId;
	private String distance;
	private String steps;
	private String consumecal;
	private String startTime;
	private String path;
	private TextView tv_detail_distance;
	private TextView tv_detail_step;
	private TextView tv_detail_speed;
	private TextView tv_detail_cal;
	private double velocity;
	private TextView tv_detail_distanceunit;
	private TextView tv_detail_speedunit;
	private ImageView iv_sport_map;
	private RelativeLayout rl_sport_detail;

	@Override
	public View initBottomView() {
		View view = View.inflate(this, R.layout.activity_sportdetail, null);
		rl_sport_detail = (RelativeLayout) view.findViewById(R.id.rl_sport_detail);
		iv_sport_map = (ImageView) view.findViewById(R.id.iv_sport_map);
		
		tv_detail_distance = (TextView) view.findViewById(R.id.tv_detail_distance);
		tv_detail_step = (TextView) view.findViewById(R.id.tv_detail_step);
		tv_detail_speed = (TextView) view.findViewById(R.id.tv_detail_speed);
		tv_detail_cal = (TextView) view.findViewById(R.id.tv_detail_cal);
		tv_detail_distanceunit = (TextView) view.findViewById(R.id.tv_detail_distanceunit);
		tv_detail_speedunit = (TextView) view.findViewById(R.id.tv_detail_speedunit);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// If no user id is stored, the default -1 is used for the unit lookup.
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		distance = getIntent().getStringExtra("distance");
		steps = getIntent().getStringExtra("steps");
		consumecal = getIntent().getStringExtra("consumeCal");
		startTime = getIntent().getStringExtra("startTime");
		path = getIntent().getStringExtra("path");
		// Defaults to 0 when the extra is absent, so the speed then shows zero.
		velocity = getIntent().getDoubleExtra("velocity", 0);
		Unit unit = DbManager.getInstance().getUnit(mUserId);
		// The stored unit is compared with the localized km string; any other value takes the mile
		// branch.
		if (unit.getSportUnit().equals(getString(R.string.km))) {
			// In km mode the distance string is shown exactly as passed, with no formatting.
			tv_detail_distance.setText(distance);
			tv_detail_distanceunit.setText(R.string.mileage_km);
			tv_detail_speedunit.setText(R.string.speed_km);
		} else {
			// In mile mode, the distance is converted with kmToMiles, so it must be parseable as a
			// float. A missing extra makes parseFloat throw.
			tv_detail_distance.setText(UnitChangeUtils.kmToMiles(Float.parseFloat(distance)) + "");
			tv_detail_distanceunit.setText(R.string.mileage_mile);
			tv_detail_speedunit.setText(R.string.speed_mile);
		}
		// Steps and calories are shown as received in both unit modes.
		tv_detail_step.setText(steps);
		tv_detail_cal.setText(consumecal);
		// The workout's start time replaces the usual screen title.
		mTVTittle.setText(startTime);
		// The speed is saved in km/h; in mile mode it is shown in miles per hour.
		tv_detail_speed.setText(ToolsUtils.doubleFormat1(unit.getSportUnit().equals(getString(R.string.km))
				? velocity : UnitChangeUtils.kmToMiles(velocity)));
		// xUtils BitmapUtils loads the image at path into iv_sport_map.
		BitmapUtils bitmapUtils=new BitmapUtils(this);
		bitmapUtils.display(iv_sport_map, path);
	}

	@Override
	public void initListener() {
		super.initListener();
		mIVBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
