/*
 * Base class for holder-based list adapters. A subclass supplies getSpecialHolder, and getView
 * creates or reuses a holder, gives it the row's item and returns its view.
 */
package com.gd123.healthtracker.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are BaseHolders made by getSpecialHolder.
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {

	protected List<T> datas;

	public BaseBaseAdapter(List<T> datas) {
		this.datas = datas;
	}

	public void swapData(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of failing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view's tag must be its BaseHolder, or the cast fails; with a null tag, the
		// next line fails.
		BaseHolder<T> holder = convertView == null ? getSpecialHolder(position) : (BaseHolder<T>) convertView.getTag();
		holder.setDataAndRefreshHolderView(datas.get(position));
		return holder.getHolderView();
	}

	public abstract BaseHolder<T> getSpecialHolder(int position);
}
