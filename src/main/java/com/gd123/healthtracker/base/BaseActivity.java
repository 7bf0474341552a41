/*
 * Gives every screen one setup sequence and app-wide tracking. onCreate calls init, initView,
 * initData and initListener in that order, then registers the activity with BaseApplication, which
 * drops it again in onDestroy. onResume records the activity as current, and on MainActivity the
 * back key exits only after a second press.
 */
package com.gd123.healthtracker.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.gd123.healthtracker.MainActivity;
import com.gd123.healthtracker.R;
import com.gd123.healthtracker.utils.WholeTools;

/**
 * @Description 所有activity的基类
 * @file BaseActivity.java
 */

public abstract class BaseActivity extends FragmentActivity {

	private long mPreTime;

	/** 当前的activity */
	private Activity mCurActivity;

	/**
	 * 返回当前正在显示的activity
	 * 
	 * @return
	 */
	public Activity getCurActivity() {
		return mCurActivity;
	}

	/**
	 * 初始化默认数据
	 */
	public void init() {

	}

	/**
	 * 初始化所有view
	 */
	public abstract void initView();

	/**
	 * 初始化数据
	 */
	public void initData() {

	}

	/**
	 * 初始化监听器
	 */
	public void initListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initView();
		initData();
		initListener();
		BaseApplication.addActivity(this);
	}

	/**
	 * activity销毁的时候移除掉该activity
	 */
	@Override
	protected void onDestroy() {
		BaseApplication.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 记录当前正在显示的activity
	 */
	@Override
	protected void onResume() {
		mCurActivity = this;
		super.onResume();
	}

	/**
	 * MainActivity点击后退按钮时双击退出提示及相关操作
	 */
	@Override
	public void onBackPressed() {
		if (this instanceof MainActivity) {
			// A press more than 2000 ms after the last stored one only shows the hint and saves
			// the time. A press within 2000 ms closes the tools, calls AppExit and then falls
			// through to the normal back handling.
			if (System.currentTimeMillis() - mPreTime > 2000) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.clickagain), Toast.LENGTH_SHORT)
						.show();
				mPreTime = System.currentTimeMillis();
				return;
			} else {
				WholeTools.getInstance().closeTools();
				BaseApplication.AppExit();
			}
		}
		super.onBackPressed();
	}
}
