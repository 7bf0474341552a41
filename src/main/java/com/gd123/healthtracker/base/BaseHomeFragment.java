/*
 * Calls the hooks in a fixed order: onCreate calls init, onCreateView stores the MainActivity and
 * returns initView, and onActivityCreated calls initData then initListener. FragmentTabAdapter
 * calls initData again when a tab comes back into view.
 */
package com.gd123.healthtracker.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gd123.healthtracker.MainActivity;

/**
 * A tab of MainActivity: init, then initView gives the tab's view, then initData and initListener.
 */
public abstract class BaseHomeFragment extends Fragment {

	public MainActivity mMainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws if any other activity hosts the fragment.
		mMainActivity = (MainActivity) getActivity();
		return initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initListener();
	}

	public void init() {
	}

	public abstract View initView();

	public void initData() {
	}

	public void initListener() {
	}
}
