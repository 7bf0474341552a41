/*
 * Shows the name of one searched food in a list row. initHolderView inflates the row and keeps its
 * name TextView, which refreshHolderView fills from each SearchFood.
 */
package com.gd123.healthtracker.holder;

import android.view.View;
import android.widget.TextView;

import com.gd123.healthtracker.R;
import com.gd123.healthtracker.base.BaseHolder;
import com.gd123.healthtracker.bean.SearchFood;
import com.gd123.healthtracker.utils.UIUtils;

/**
 * 搜索结果页面的Item的holder类
 */
public class SearchFoodResultHolder extends BaseHolder<SearchFood> {

	private TextView mTvFoodName;

	@Override
	public View initHolderView() {
		View holderView = View.inflate(UIUtils.getContext(),
				R.layout.item_searchfoods, null);

		mTvFoodName = (TextView) holderView.findViewById(R.id.tv_foodName);

		return mTvFoodName;
	}

	@Override
	public void refreshHolderView(SearchFood data) {
		// mTvFoodName is assigned in initHolderView, so calling this first throws a
		// NullPointerException.
		mTvFoodName.setText(data.getFoodName());
	}

}
