/*
 * Binds one Device to a list row. initHolderView inflates the row layout and caches the icon, name
 * and notice views, and refreshHolderView then copies the device's fields into them.
 * initHolderView must therefore run before refreshHolderView, or the cached fields are still null.
 */
package com.gd123.healthtracker.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.base.BaseHolder;
import com.gd123.healthtracker.bean.Device;
import com.gd123.healthtracker.utils.UIUtils;

public class AddDeviceHolder extends BaseHolder<Device> {

	private ImageView mDeviceIcon;

	private TextView mDeviceName;

	private TextView mDeviceNotice;

	@Override
	public View initHolderView() {
		View holderView = View.inflate(UIUtils.getContext(),
				R.layout.item_adddevice_device, null);

		mDeviceIcon = (ImageView) holderView.findViewById(R.id.iv_deviceIcon);
		mDeviceName = (TextView) holderView.findViewById(R.id.tv_deviceName);
		mDeviceNotice = (TextView) holderView
				.findViewById(R.id.tv_deviceNotice);

		return holderView;
	}

	@Override
	public void refreshHolderView(Device data) {
		// The value of getDeviceIcon is used as a drawable resource id and set as the view
		// background, not as the image source.
		mDeviceIcon.setBackgroundResource(data.getDeviceIcon());
		mDeviceName.setText(data.getDeviceName());
		mDeviceNotice.setText(data.getDeviceNotice());
	}

}
