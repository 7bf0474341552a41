/*
 * Base for list-row holders. The constructor builds the row view through initHolderView and tags
 * it with the holder for later reuse. setDataAndRefreshHolderView stores the item, then redraws
 * the row.
 */
package com.gd123.healthtracker.base;

import android.view.View;

/**
 * 自定义的listview的holder的基类
 * 
 * @file BaseHolder.java
 * @param <T>
 */
public abstract class BaseHolder<T> {

	// BaseHolder内持有holder自身的布局
	public View mHolderView;

	// 将view返回到外界
	public View getHolderView() {
		return mHolderView;
	}

	private T mData;

	public BaseHolder() {
		// This runs from the base constructor, before the subclass's own field initializers.
		mHolderView = initHolderView();
		mHolderView.setTag(this);
	}

	/** 初始化holder布局 */
	public abstract View initHolderView();

	/** 保存数据并刷新视图 */
	public void setDataAndRefreshHolderView(T data) {
		mData = data;
		refreshHolderView(data);
	}

	public abstract void refreshHolderView(T data);
}
