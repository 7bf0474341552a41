/*
 * Shows the current user's sport history for the month of today's date. initBottomView sets the
 * title, reads the user id, takes today's date from DateUtils and inflates the layout; initData
 * relies on those fields, so it must run after initBottomView. initData reads the home model and
 * Unit row from DbManager to show the total distance, then loads that month's SportInfo list,
 * reverses it and hands it to HistoryAdapter. If the list is null, the list block is swapped for a
 * no-data message. The back icon finishes the activity.
 */
package com.gd123.healthtracker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd123.healthtracker.adapter.HistoryAdapter;
import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.HomeModel;
import com.gd123.healthtracker.bean.SportInfo;
import com.gd123.healthtracker.bean.Unit;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.utils.UnitChangeUtils;

import java.util.ArrayList;
import java.util.List;

public class SportHistoryActivity extends BaseTittleActivity implements View.OnClickListener{

	private List<SportInfo> datas = new ArrayList<SportInfo>();
	private int mUserId;
	private HomeModel mHomeModel;
	private TextView mTvDistance;
	private ListView mListView;
	private String mFindDate;
	private TextView tv_sport_month;
	private HistoryAdapter adapter;
	private LinearLayout ll_sporthistory;
	private TextView tv_sporthistory_nodata;
	

	@Override
	public View initBottomView() {
		mTVTittle.setText(getString(R.string.movement_history));
		// The user id is read from shared preferences, with -1 as the default when no "userid" is
		// stored.
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid", -1);
		mFindDate = DateUtils.formatDate(System.currentTimeMillis());
		View view = View.inflate(this, R.layout.activity_sporthistory, null);
		mTvDistance = (TextView) view.findViewById(R.id.tv_totaldistance);
		tv_sport_month = (TextView) view.findViewById(R.id.tv_sport_month);		
		mListView = (ListView) view.findViewById(R.id.lv_sporthistory);
		ll_sporthistory = (LinearLayout) view.findViewById(R.id.ll_sporthistory);
		tv_sporthistory_nodata = (TextView) view.findViewById(R.id.tv_sporthistory_nodata);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// Takes the second hyphen-separated field of the formatted date as the month label.
		String month = mFindDate.split("-")[1];
		mHomeModel = DbManager.getInstance().getHomeData(mUserId, mFindDate);
		tv_sport_month.setText(month + getString(R.string.month));
		Unit unit = DbManager.getInstance().getUnit(mUserId);
		// A zero distance leaves the text view with whatever the layout set. Any sport unit other
		// than the R.string.km text is treated as miles and converted with UnitChangeUtils.
		if (mHomeModel.getDistance() != 0) {
			if (unit.getSportUnit().equals(getString(R.string.km))) {
			    mTvDistance.setText(mHomeModel.getDistance() + getString(R.string.km_unit));
	    	} else {
		     mTvDistance.setText(UnitChangeUtils.kmToMiles(mHomeModel.getDistance())+ getString(R.string.mile_unit));
    		}
		}
		// The first seven characters of the date are passed as the month key for the sport query.
		datas = DbManager.getInstance().getSportInfo(mUserId, mFindDate.substring(0, 7));
		if (datas != null) {
			tv_sporthistory_nodata.setVisibility(View.GONE);
			ll_sporthistory.setVisibility(View.VISIBLE);
			// The list is reversed before it reaches the adapter, so the rows appear in the
			// opposite order to the one DbManager returns.
			datas = ToolsUtils.reverse(datas);
		    adapter = new HistoryAdapter(datas, this);
			mListView.setAdapter(adapter);
		} else {
			tv_sporthistory_nodata.setVisibility(View.VISIBLE);
			ll_sporthistory.setVisibility(View.GONE);
		}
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
