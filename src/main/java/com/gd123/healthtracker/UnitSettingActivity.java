/*
 * Lets the user switch the sport unit between kilometres and miles. initBottomView finds the two
 * option rows and their check marks. initData loads the user's Unit row and shows the check that
 * matches it, and each row click updates the check marks and saves the new unit string.
 */
package com.gd123.healthtracker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.lidroid.xutils.exception.DbException;

public class UnitSettingActivity extends BaseTittleActivity implements View.OnClickListener{

	private RelativeLayout rl_unitsetting_km;
	private RelativeLayout rl_unitsetting_inch;
	private ImageView iv_unit_km;
	private ImageView iv_unit_inch;
	private Unit unit;
	private int mUserId;


	@Override
	public View initBottomView() {
		View view = View.inflate(this, R.layout.activity_unitsetting, null);
		rl_unitsetting_km = (RelativeLayout) view.findViewById(R.id.rl_unitsetting_km);
		rl_unitsetting_inch = (RelativeLayout) view.findViewById(R.id.rl_unitsetting_inch);
		iv_unit_km = (ImageView) view.findViewById(R.id.iv_unit_km);
		iv_unit_inch = (ImageView) view.findViewById(R.id.iv_unit_inch);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		mTVTittle.setText(R.string.unit_setting);
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		unit = DbManager.getInstance().getUnit(mUserId);
		// Any stored unit other than the R.string.km text shows the mile (inch) check, so an
		// unexpected value displays as miles.
		if (unit.getSportUnit().equals(getString(R.string.km))) {
			iv_unit_km.setVisibility(View.VISIBLE);
			iv_unit_inch.setVisibility(View.INVISIBLE);
		} else {
			iv_unit_km.setVisibility(View.INVISIBLE);
			iv_unit_inch.setVisibility(View.VISIBLE);
		}
		}
	
	@Override
	public void initListener() {
		super.initListener();
		mIVBack.setOnClickListener(this);
		rl_unitsetting_km.setOnClickListener(this);
		rl_unitsetting_inch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_unitsetting_km:
			// The check marks change before the save, so they can show the new unit even if
			// saveOrUpdate throws. The exception is only printed.
			iv_unit_km.setVisibility(View.VISIBLE);
			iv_unit_inch.setVisibility(View.INVISIBLE);
			// The localized R.string.km or R.string.mile text is what gets stored, and other
			// screens compare against those same resource strings.
			unit.setSportUnit(getString(R.string.km));
			try {
				DbManager.getInstance().getDbUtils().saveOrUpdate(unit);
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_unitsetting_inch:
			iv_unit_km.setVisibility(View.INVISIBLE);
			iv_unit_inch.setVisibility(View.VISIBLE);
			unit.setSportUnit(getString(R.string.mile));
			try {
				DbManager.getInstance().getDbUtils().saveOrUpdate(unit);
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
