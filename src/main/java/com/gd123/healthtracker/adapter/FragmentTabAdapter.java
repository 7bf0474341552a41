/*
 * Switches MainActivity's four tab fragments from a RadioGroup. The constructor commits only the
 * first fragment; the others are added the first time they are checked. onCheckedChanged finds the
 * checked child's index, and showTab hides every other fragment in one transaction. The group's
 * child i must correspond to fragment i.
 */
package com.gd123.healthtracker.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.gd123.healthtracker.base.BaseHomeFragment;
import com.gd123.healthtracker.fragment.ChallengeFragment;
import com.gd123.healthtracker.fragment.HomeFragment;
import com.gd123.healthtracker.fragment.MineFragment;
import com.gd123.healthtracker.fragment.SportFragment;

import java.util.Arrays;
import java.util.List;

/**
 * MainActivity's tabs: one fragment for each RadioButton, in the RadioGroup's order. The checked
 * one is shown and the others hidden; a tab that comes back into view sets its own title-bar state
 * and refreshes again, as when it was first shown.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	/**
	 * Created once per adapter, in tab order: Home, Sport, Challenge, Mine.
	 */
	private final List<BaseHomeFragment> mFragments = Arrays.<BaseHomeFragment> asList(new HomeFragment(), new SportFragment(),
			new ChallengeFragment(), new MineFragment());
	private final FragmentActivity mActivity;
	private final int mFragmentContentId;
	private final RadioGroup mRgs;
	/**
	 * Starts at 0, matching the fragment committed in the constructor.
	 */
	private int mCurrentTab;
	private OnRgsExtraCheckedChangedListener mListener;

	public FragmentTabAdapter(FragmentActivity activity, int fragmentContentId, RadioGroup rgs) {
		mActivity = activity;
		mFragmentContentId = fragmentContentId;
		mRgs = rgs;
		activity.getSupportFragmentManager().beginTransaction().add(fragmentContentId, mFragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < mRgs.getChildCount(); i++) {
			// Re-checking the tab already shown does nothing, and the listener is not called.
			if (mRgs.getChildAt(i).getId() == checkedId && i != mCurrentTab) {
				showTab(i);
				if (mListener != null)
					mListener.OnRgsExtraCheckedChanged(group, checkedId, i);
			}
		}
	}

	private void showTab(int index) {
		BaseHomeFragment fragment = mFragments.get(index);
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		// Called directly, outside the FragmentManager, so the leaving tab runs its pause code
		// while it is only hidden.
		mFragments.get(mCurrentTab).onPause();
		if (fragment.isAdded()) {
			// An added fragment does not run onActivityCreated again, so initData is called here
			// to refresh it before onResume.
			fragment.initData();
			fragment.onResume();
		} else {
			ft.add(mFragmentContentId, fragment);
		}
		for (int i = 0; i < mFragments.size(); i++) {
			if (i == index) {
				ft.show(mFragments.get(i));
			} else {
				ft.hide(mFragments.get(i));
			}
		}
		ft.commit();
		// Updated after the commit, so the next switch pauses this tab.
		mCurrentTab = index;
	}
}
