/*
 * Fills a food-search list from SearchFood items. BaseBaseAdapter handles row reuse and binding;
 * this class only supplies the holder type.
 */
package com.gd123.healthtracker.adapter;

import android.content.Context;

import com.gd123.healthtracker.base.BaseBaseAdapter;
import com.gd123.healthtracker.base.BaseHolder;
import com.gd123.healthtracker.bean.SearchFood;
import com.gd123.healthtracker.holder.SearchFoodResultHolder;

import java.util.List;

/**
 * The food search's history rows, built by SearchFoodResultHolder.
 */
public class SearchFoodResultAdapter extends BaseBaseAdapter<SearchFood> {

	public SearchFoodResultAdapter(Context context, List<SearchFood> datas) {
		super(datas);
	}

	@Override
	public BaseHolder<SearchFood> getSpecialHolder(int position) {
		// Called only when there is no recycled view, so each newly created row gets its own
		// holder.
		return new SearchFoodResultHolder();
	}
}
