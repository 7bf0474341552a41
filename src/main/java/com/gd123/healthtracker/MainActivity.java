/*
 * Builds the main screen with four tabs, switched through a RadioGroup. initBottomView inflates
 * the layout and keeps the group. initData builds a FragmentTabAdapter over the tab_content
 * container and that group, sets a 25dp top icon on each tab button, and hides the back icon. The
 * title text is taken from the labNames array by tab index. It starts at index 0 and is updated
 * when the adapter reports a checked change. setTabSelection swaps tab fragments in the same
 * container. It creates each fragment on first use and hides or shows it afterwards, so a
 * fragment's state survives switching.
 */
package com.gd123.healthtracker;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gd123.healthtracker.adapter.FragmentTabAdapter;
import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.fragment.ChallengeFragment;
import com.gd123.healthtracker.fragment.HomeFragment;
import com.gd123.healthtracker.fragment.MineFragment;
import com.gd123.healthtracker.fragment.SportFragment;
import com.gd123.healthtracker.utils.DensityUtils;
import com.gd123.healthtracker.utils.UIUtils;

/**
 * 主页面
 * 
 * 
 */
public class MainActivity extends BaseTittleActivity implements
		FragmentTabAdapter.OnRgsExtraCheckedChangedListener {

	/**
	 * Created in initData. initListener dereferences it, so initData must run first.
	 */
	private FragmentTabAdapter mTabAdapter;
	/**
	 * The four tab fragments stay null until setTabSelection first selects their index, and after
	 * that the same instance is reused.
	 */
	private Fragment mHomeFragment;
	private Fragment mSportFragment;
	private Fragment mChallengeFragment;
	private Fragment mMineFragment;
	private View mView;
	private RadioGroup mRadioGroup;
	private String[] mLabNames;


	@Override
	public View initBottomView() {
		mView = View.inflate(this, R.layout.activity_main, null);
		mRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_home_check);
		return mView;
	}

	public void initData() {

		mLabNames = getResources().getStringArray(R.array.labNames);

		// The adapter receives the container id and the radio group that initBottomView looked up,
		// so mRadioGroup must already be set.
		mTabAdapter = new FragmentTabAdapter(this, R.id.tab_content,
				mRadioGroup);
		setDrawableTop();

		mTVTittle.setText(mLabNames[0]);// 跟随页面设置标题
		mIVBack.setVisibility(View.INVISIBLE);

	}

	@Override
	public void initListener() {

		mTabAdapter.setOnRgsExtraCheckedChangedListener(this);
	}

	/**
	 * 设置RadioButton的上方的图片
	 */
	private void setDrawableTop() {
		setItemDrawableTop(R.drawable.selector_rbblue_home,
				R.id.rb_main_home);
		setItemDrawableTop(R.drawable.selector_rbblue_sport,
				R.id.rb_main_sport);
		setItemDrawableTop(R.drawable.selector_rbblue_challenge,
				R.id.rb_main_challenge);
		setItemDrawableTop(R.drawable.selector_rbblue_mine,
				R.id.rb_main_mine);
	}

	/**
	 * 设置每个RadioButton上方的图片
	 * 
	 * @param id
	 * @param RBItemId
	 * @throws Resources.NotFoundException
	 */
	private void setItemDrawableTop(int id, int RBItemId)
			throws Resources.NotFoundException {
		Drawable drawable = UIUtils.getResource().getDrawable(id);
		// setCompoundDrawables draws the drawable only within the bounds set on it. Without
		// setBounds the icon would not get its 25dp square size.
		int px = DensityUtils.dp2px(this, 25);
		drawable.setBounds(0, 0, px, px);
		RadioButton tv = (RadioButton) findViewById(RBItemId);
		tv.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * 设置Fragment的展示
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		mTVTittle.setText(mLabNames[index]);
		FragmentManager fm = getSupportFragmentManager();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
		// 先隐藏所有的Fragment
		hideFragments(transaction);
		switch (index) {
		case 0:
			// On first selection the fragment is added, which also shows it; later selections only
			// show the instance that was kept.
			if (mHomeFragment == null) {
				mHomeFragment = new HomeFragment();
				transaction.add(R.id.tab_content, mHomeFragment);
			} else {
				transaction.show(mHomeFragment);
			}
			break;
		case 1:
			if (mSportFragment == null) {
				mSportFragment = new SportFragment();
				transaction.add(R.id.tab_content, mSportFragment);
			} else {
				transaction.show(mSportFragment);
			}
			break;
		case 2:
			if (mChallengeFragment == null) {
				mChallengeFragment = new ChallengeFragment();
				transaction.add(R.id.tab_content, mChallengeFragment);
			} else {
				transaction.show(mChallengeFragment);
			}
			break;
		case 3:
			if (mMineFragment == null) {
				mMineFragment = new MineFragment();
				transaction.add(R.id.tab_content, mMineFragment);
			} else {
				transaction.show(mMineFragment);
			}
			break;

		}
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (mHomeFragment != null) {
			// Null checks skip fragments that have not been created yet, because creation is lazy.
			transaction.hide(mHomeFragment);
		}
		if (mSportFragment != null) {
			transaction.hide(mSportFragment);
		}
		if (mChallengeFragment != null) {
			transaction.hide(mChallengeFragment);
		}
		if (mMineFragment != null) {
			transaction.hide(mMineFragment);
		}
	}


	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {

		// The index supplied by the adapter selects the matching label, so it must fall inside the
		// labNames array.
		mTVTittle.setText(mLabNames[index]);

	}
}
