/*
 * Lists the four device kinds a user can bind and starts a scan for the chosen kind. The stored
 * user id decides the mode. With no user (-1) the back icon is hidden, a footer leading to
 * personal-info setup is added, and the back key exits the app. With a user, the back icon closes
 * the screen. Bindings are loaded in initData and checked on each tap, so a kind that is already
 * bound is refused with a toast.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gd123.healthtracker.adapter.AddDeviceBaseAdapter;
import com.gd123.healthtracker.base.BaseApplication;
import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.BandDevice;
import com.gd123.healthtracker.bean.Device;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.CustomToast;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceActivity extends BaseTittleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	private View mView, mViewHead, mViewFoot;
	private List<Device> mDevices;
	private int mUserId;
	private boolean isFirstIn;
	private boolean isStartByHome;
	private List<BandDevice> bandDevices;

	@Override
	public View initBottomView() {
		mView = View.inflate(this, R.layout.activity_adddevice, null);

		mListView = (ListView) mView.findViewById(R.id.lv_adddevice_devices);
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(),
				"userid", -1);
		mIVBack.setVisibility(mUserId != -1 ? View.VISIBLE : View.INVISIBLE);
		mViewHead = View.inflate(UIUtils.getContext(),
				R.layout.head_listview_adddevice, null);
		// The header is added as non-selectable, and onItemClick subtracts the header count so the
		// first device row maps to type 0.
		mListView.addHeaderView(mViewHead, null, false);
		if (mUserId == -1) {
			mViewFoot = View.inflate(UIUtils.getContext(),
					R.layout.foot_listview_adddevice, null);
			mListView.addFooterView(mViewFoot, null, false);
		}

		return mView;
	}
	private void goToHome() {
		Intent intent = new Intent(AddDeviceActivity.this,
                MainActivity.class);
        startActivity(intent);
        finish();
	}

	@Override
	public void initData() {
		mDevices = new ArrayList<Device>();
		// The three arrays are parallel: index i gives the icon, name and notice of one device
		// kind, and that index becomes the device type sent to the scan screen.
		int[] deviceImgIds = { R.drawable.add_bodyscaleicon,
				R.drawable.add_fatscaleicon, R.drawable.add_foodscalicon,
				R.drawable.add_bloodpressureicon };
		int[] deviceNamesIds = { R.string.body_scale, R.string.fat_scale,
				R.string.food_scale, R.string.blood_device };
		int[] deviceNoticesIds = { R.string.body_notice, R.string.fat_notice,
				R.string.food_notice, R.string.blood_notice };
		Device device;
		for (int i = 0; i < deviceNoticesIds.length; i++) {
			device = new Device(getString(deviceNamesIds[i]),
					getString(deviceNoticesIds[i]), deviceImgIds[i]);
			mDevices.add(device);
		}
		mListView.setAdapter(new AddDeviceBaseAdapter(mDevices));
		mTVTittle.setText(getString(R.string.add_device));
		mIVRight.setVisibility(View.INVISIBLE);
		
		bandDevices = DbManager.getInstance().getBandDevice(mUserId);
		
	}

	@Override
	public void initListener() {
		mListView.setOnItemClickListener(this);
		// The footer exists only when no user id is stored, so exactly one of these listeners is
		// attached.
		if (mUserId != -1) {
			mIVBack.setOnClickListener(this);
		} else {
			mViewFoot.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
		// The footer has no id case above, so it is matched by reference.
		if (v == mViewFoot) {
			goPersonalInfo();
		}
	}

	private void goPersonalInfo() {
		Intent intent = new Intent(AddDeviceActivity.this,
				PersonalInfoActivity.class);
		// isFirst 1 is passed to the personal-info screen, and this screen finishes so going back
		// does not return to it.
		intent.putExtra("isFirst", 1);
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With one header, tapping the third device row (position 3) gives type 2, which is then
		// compared with each bound device's type.
		int deviceType  = position -mListView.getHeaderViewsCount();
		boolean isExist= false;
		if (bandDevices != null) {
			for (int i = 0; i < bandDevices.size(); i++) {
				if (deviceType == bandDevices.get(i).getDeviceType()) {
					isExist = true;
				}
			}
		}
		if (isExist) {
			CustomToast.showToast(this, getString(R.string.remove_current_binding), 1000);
		} else {
			Intent intent = new Intent(AddDeviceActivity.this,
					ScanDeviceActivity.class);
			intent.putExtra("scan_device_type", deviceType);
			startActivity(intent);
		}
	}
	@Override
	public void onBackPressed() {
		if (mUserId == -1) {
			BaseApplication.AppExit();
		} else {
			super.onBackPressed();
		}
	}
}
