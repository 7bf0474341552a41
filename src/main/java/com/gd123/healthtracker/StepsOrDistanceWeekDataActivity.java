/*
 * Shows one day's steps or distance under the line chart that BaseLineChartActivity provides. init
 * reads the unit, the date and the user id. initBottom builds an empty vertical container and
 * hides the chart behind a no-data message when that day has no record or zero steps. The base
 * class's mType decides which value is shown. refreshSportView fills the container with a single
 * row, and nothingSelected empties it. The show-all icon opens DataByYearMonthActivity for the
 * same date and type.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd123.healthtracker.base.BaseLineChartActivity;
import com.gd123.healthtracker.bean.SportWeekModel;
import com.gd123.healthtracker.constant.Constant;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DensityUtils;
import com.gd123.healthtracker.utils.Netutils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.utils.UnitChangeUtils;

public class StepsOrDistanceWeekDataActivity extends BaseLineChartActivity {
	private int mUserId;
	private String mFindDate;
	private LinearLayout mContainer;
	private String mUnit;
	
	@Override
	public void init() {
		super.init();
		// mUnit is compared later against the R.string.km and R.string.mile texts, so the caller
		// must pass one of those exact strings.
		mUnit = getIntent().getStringExtra("unit_key");
		mFindDate = getIntent().getStringExtra("date_key");
		mUserId = (Integer)SPUtils.get(UIUtils.getContext(), "userid", -1);
	}
	@Override
	public View initBottom() {
		mContainer = new LinearLayout(this);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		SportWeekModel sportWeekModel = DbManager.getInstance().getTheDaySportInfo(mUserId, mFindDate);
		// A missing record and a record with zero steps are handled the same way: the chart is
		// made invisible but keeps its space, and the no-data text is shown.
		if (sportWeekModel == null) {
			sv_baseLine.setVisibility(View.INVISIBLE);
			tv_today_nodata.setVisibility(View.VISIBLE);
		} else if (sportWeekModel.getSteps() == 0) {
			sv_baseLine.setVisibility(View.INVISIBLE);
			tv_today_nodata.setVisibility(View.VISIBLE);
		}
		return mContainer;
	}
	
	@Override
	public void initData() {
		super.initData();
		mIVRight.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void nothingSelected() {
		// The null check covers a call that arrives before initBottom has created the container.
		if (mContainer != null) {
			mContainer.removeAllViews();
		}
	}
	
	@Override
	protected void refreshSportView(final SportWeekModel sportWeekModel) {
		// The container is cleared first, so it holds only one row however many times this is
		// called.
		mContainer.removeAllViews();
		final View view = View.inflate(this, R.layout.activity_stepsordistanceweekdata, null);
		final TextView tv = (TextView)view.findViewById(R.id.tv_stepsordistance_num);
		final ImageView iv = (ImageView)view.findViewById(R.id.iv_stepsordistance_pic);
		// Posting to a new Handler defers the image load to a later pass of the current thread's
		// message queue. The picture is therefore set after the row has been added below, not
		// during this method.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				iv.setImageBitmap(Netutils.getPicture(sportWeekModel.getLastSportPath()));
			}
		});
		switch (mType) {
		case Constant.STEPSTYPE:
			tv.setText(sportWeekModel.getSteps()+" " + getString(R.string.step));
			break;
		case Constant.DISTANCETYPE:
			double distanceKm = sportWeekModel.getDistance();
			// The distance is taken as kilometres and converted only for the mile unit. If mUnit
			// matches neither string, the text view keeps its layout value.
			if (getString(R.string.km).equals(mUnit)) {
				tv.setText(distanceKm + " " + getString(R.string.km_unit));
			} else if (getString(R.string.mile).equals(mUnit)) {
				tv.setText(UnitChangeUtils.kmToMiles(distanceKm) + " " + getString(R.string.mile_unit));
			}
			break;
		default:
			break;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The 10 dp top margin is converted to pixels for the current screen density.
		params.topMargin = DensityUtils.dp2px(this, 10);
		mContainer.addView(view,params);
	}
	
	@Override
	public void onClick(View v) {
		// The base handler runs first, and this switch only adds the show-all action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_baselinechart_showall:
			Intent intent = new Intent(this,DataByYearMonthActivity.class);
			intent.putExtra("date_key", mFindDate);
			// The title is chosen from mType: the steps type gets the steps-trend text, and every
			// other type gets the distance-trend text.
			intent.putExtra("tittle_key", mType == Constant.STEPSTYPE ? getString(R.string.stepstrend) : getString(R.string.distancetrend));
			intent.putExtra("data_type", mType);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
