/*
 * Builds rows from a list of FoodList items with two layouts: food rows, and the add row for
 * whatever element sits last. swapData replaces the list and asks the view to redraw.
 */
package com.gd123.healthtracker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.bean.FoodList;

import java.util.List;

/**
 * One meal's foods in the day's diary, each with its kcal; the last row is the add row.
 */
public class EatingRecordBaseAdapter extends BaseAdapter {

	private List<FoodList> mDatas;
	private final Context mContext;

	public EatingRecordBaseAdapter(List<FoodList> datas, Context context) {
		mDatas = datas;
		mContext = context;
	}

	public void swapData(List<FoodList> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public FoodList getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks only the last position. With three elements, positions 0 and 1 show foods
		// and position 2 shows the add layout, whatever that element holds. An empty list has no
		// rows, so it has no add row either.
		return position == mDatas.size() - 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1)
			return convertView != null ? convertView : View.inflate(mContext, R.layout.item_eatingrecord_add, null);
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.item_eatingrecord, null);
		FoodList food = mDatas.get(position);
		((TextView) view.findViewById(R.id.tv_eatingrecord_foodname)).setText(food.getFoodName());
		((TextView) view.findViewById(R.id.tv_eatingrecord_calvalue)).setText(Math.round(food.getCal()) + "kcal");
		return view;
	}
}
