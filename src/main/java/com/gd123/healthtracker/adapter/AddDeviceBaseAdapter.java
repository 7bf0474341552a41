/*
 * Adapts a list of Device items by giving the base adapter a new AddDeviceHolder for every
 * position, so all rows use one holder type.
 */
package com.gd123.healthtracker.adapter;

import com.gd123.healthtracker.base.BaseBaseAdapter;
import com.gd123.healthtracker.base.BaseHolder;
import com.gd123.healthtracker.bean.Device;
import com.gd123.healthtracker.holder.AddDeviceHolder;

import java.util.List;

public class AddDeviceBaseAdapter extends BaseBaseAdapter<Device> {

	public AddDeviceBaseAdapter(List<Device> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<Device> getSpecialHolder(int position) {
		return new AddDeviceHolder();
	}

}
