/*
 * Shows the app's version on a titled screen. initBottomView inflates the body, initData sets the
 * title and the version text, and initListener wires the back arrow.
 */
package com.gd123.healthtracker;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.gd123.healthtracker.base.BaseTittleActivity;

/**
 * 关于: the app's version.
 */
public class AboutActivity extends BaseTittleActivity implements View.OnClickListener {

	private TextView tv_about_appvision;

	@Override
	public View initBottomView() {
		View view = View.inflate(this, R.layout.activity_about, null);
		tv_about_appvision = (TextView) view.findViewById(R.id.tv_about_appvision);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		mTVTittle.setText(R.string.about);
		try {
			// Flag 0 asks for no extra package details; only versionName is read.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_about_appvision.setText(getString(R.string.app_vision) + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup throws, the label is shown with no number after it.
			tv_about_appvision.setText(R.string.app_vision);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		mIVBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered, so every other id is ignored.
		if (v.getId() == R.id.iv_back)
			finish();
	}
}
