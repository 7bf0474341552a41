/*
 * Shows the signed-in user's level screen. It looks up the user's points from the local database
 * and places them in a points band. Each band is twice as wide as the one before it. The screen
 * then shows the current level, the next level, both band limits, and how far the user is through
 * the band as a 0–100 progress value. The views are bound in initBottomView, which must run before
 * initData reads them.
 */
package com.gd123.healthtracker;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.Level;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 等级页面
 * 
 */
public class LevelActivity extends BaseTittleActivity implements View.OnClickListener {

	/**
	 * These fields stay null until ViewUtils.inject in initBottomView fills them from the inflated
	 * layout.
	 */
	@ViewInject(R.id.pb_level)
	private ProgressBar pb_level;
	@ViewInject(R.id.tv_level_lastlevel)
	private TextView tv_level_lastlevel;
	@ViewInject(R.id.tv_level_nextlevel)
	private TextView tv_level_nextlevel;
	@ViewInject(R.id.tv_level_lastpoint)
	private TextView tv_level_lastpoint;
	@ViewInject(R.id.tv_level_nextpoint)
	private TextView tv_level_nextpoint;
	private Level level;
	private int mUserId;

	@Override
	public View initBottomView() {
		View view = View.inflate(this, R.layout.activity_level, null);
		// Injection binds the annotated fields against this inflated view rather than the
		// activity's content, so it must run before any field is used.
		ViewUtils.inject(this, view);
		return view;
	}

	public void initData() {
		super.initData();
		mTVTittle.setText(R.string.grade);
		// 获取本地存储的用户id
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		// The id read from SPUtils falls back to -1 when none is stored, and that value is passed
		// to getLevel unchanged.
		level = DbManager.getInstance().getLevel(mUserId);

		// This assumes the first band (0–200). setLevel, called next, replaces it with the value
		// for the real band.
		pb_level.setProgress(level.getPoint() * 100 / 200);
		setLevel();
	}

	/**
	 * 根据积分设置当前等级、下一等级及进度
	 */
	private void setLevel() {
		String lastLevel, nextLevel, lastPoint, nextPoint;
		int point = level.getPoint();
		int progress;
		// Bands run 0, 200, 800, 1600 and then double each time, so the cutoffs differ slightly
		// from pure doubling at the start. Progress is the percentage through the band: 500 points
		// gives Lv2 and (500-200)*100/600 = 50.
		if (point < 200) {
			lastLevel = "Lv1";
			nextLevel = "lv2";
			lastPoint = "0";
			nextPoint = "200";
			progress = point * 100 / 200;

		} else if (point < 800) {
			lastLevel = "Lv2";
			nextLevel = "lv3";
			lastPoint = "200";
			nextPoint = "800";
			progress = (point - 200) * 100 / 600;

		} else if (point < 1600) {
			lastLevel = "Lv3";
			nextLevel = "lv4";
			lastPoint = "800";
			nextPoint = "1600";
			progress = (point - 800) * 100 / 800;

		} else if (point < 3200) {
			lastLevel = "Lv4";
			nextLevel = "lv5";
			lastPoint = "1600";
			nextPoint = "3200";
			progress = (point - 1600) * 100 / 1600;

		} else if (point < 6400) {
			lastLevel = "Lv5";
			nextLevel = "lv6";
			lastPoint = "3200";
			nextPoint = "6400";
			progress = (point - 3200) * 100 / 3200;

		} else if (point < 12800) {
			lastLevel = "Lv6";
			nextLevel = "lv7";
			lastPoint = "6400";
			nextPoint = "12800";
			progress = (point - 6400) * 100 / 6400;

		} else if (point < 25600) {
			lastLevel = "Lv7";
			nextLevel = "lv8";
			lastPoint = "12800";
			nextPoint = "25600";
			progress = (point - 12800) * 100 / 12800;

		} else {
			lastLevel = "Lv8";
			nextLevel = "lv9";
			lastPoint = "25600";
			nextPoint = "51200";
			progress = (point - 25600) * 100 / 25600;
		}
		tv_level_lastlevel.setText(lastLevel);
		tv_level_nextlevel.setText(nextLevel);
		// The branch string is appended as a unit after each band limit.
		tv_level_lastpoint.setText(lastPoint + getString(R.string.branch));
		tv_level_nextpoint.setText(nextPoint + getString(R.string.branch));
		pb_level.setProgress(progress);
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
