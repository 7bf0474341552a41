/*
 * Records one blood-pressure reading (systolic, diastolic and heart rate) for the user id kept in
 * shared preferences, against the date chosen through the inherited date view. initAddView builds
 * the three fields, with watchers that recolour the date label as they are edited. onClick checks
 * each value's range and then the date before writing. The database holds one BodyParameters row
 * per user and date: an existing row is updated, otherwise a new one is saved, and the weekly
 * blood view is then opened.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.gd123.healthtracker.base.BaseAddActivity;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.KeyBoardUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToastUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.lidroid.xutils.exception.DbException;

public class AddBloodActivity extends BaseAddActivity {
	private EditText mEtSbp, mEtDbp,mEtHr;
	private String sbp, dbp,hr;
	private int mUserId;
	/**
	 * The systolic and diastolic watchers set these to true, and nothing here resets them. The
	 * heart-rate watcher needs both before it gives the date label its default colour.
	 */
	private boolean sbpFlag=false;
	private boolean dbpFlag=false;

	@Override
	public void init() {
		super.init();
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid",
				-1);
	}

	@Override
	public View initAddView() {
		View view = View.inflate(this, R.layout.activity_addblood, null);
		mEtSbp = (EditText) view.findViewById(R.id.et_addblood_sbp);
		mEtDbp = (EditText) view.findViewById(R.id.et_addblood_dbp);
		mEtHr =(EditText) view.findViewById(R.id.et_addblood_hr);
		mEtSbp.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int flag;
				// before minus start is 1 only for an edit at position 0 that replaces one
				// character, such as deleting the single digit of "5" (start 0, before 1), which
				// greys the date label. Typing the first digit (start 0, before 0) gives 0 and
				// sets the flag.
				flag=before - start;
				if (flag==1) {
					mTVDate.setTextColor(getResources().getColor(R.color.darkgrey));
				}else{
					sbpFlag=true;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mEtDbp.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int flag;
				flag=before - start;
				if (flag==1) {
					mTVDate.setTextColor(getResources().getColor(R.color.darkgrey));
				}else{
					dbpFlag=true;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mEtHr.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int flag;
				flag=before-start;
				if(flag==1){
					mTVDate.setTextColor(getResources().getColor(R.color.darkgrey));
				}else{
					// The date label takes its default colour only on a heart-rate edit outside
					// the delete-at-start case, and only once both pressure fields have been
					// edited. Otherwise it stays grey.
					if (sbpFlag&&dbpFlag) {
						mTVDate.setTextColor(getResources().getColor(R.color.defult_textcolor));
					}else{
						mTVDate.setTextColor(getResources().getColor(R.color.darkgrey));
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		mTVTittle.setText(getString(R.string.addBlood));
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the cases below only add to it.
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the date hides the soft keyboard for all three fields, since any of them may
		// hold focus.
		case R.id.tv_addweight_date:
			KeyBoardUtils.closeKeybord(mEtDbp, getApplicationContext());
			KeyBoardUtils.closeKeybord(mEtHr, getApplicationContext());
			KeyBoardUtils.closeKeybord(mEtSbp, getApplicationContext());
			break;
		case R.id.iv_right:
			sbp = mEtSbp.getText().toString().trim();
			dbp = mEtDbp.getText().toString().trim();
			hr = mEtHr.getText().toString().trim();
			// Checks run in order: systolic 1–350, diastolic 1–200, heart rate 10–300. The first
			// empty or out-of-range field shows its own toast, and the break leaves the switch, so
			// nothing is written.
			if(sbp.length()==0||(Integer.parseInt(sbp))>350||(Integer.parseInt(sbp))<1){
				ToastUtils.showShort(this,getString(R.string.highpressure_section_tips));
				break;
			}
			if(dbp.length()==0||(Integer.parseInt(dbp))<1||(Integer.parseInt(dbp))>200){
				ToastUtils.showShort(this,getString(R.string.lowpressure_section_tips));
				break;
			}
			if(hr.length()==0||(Integer.parseInt(hr))<10||(Integer.parseInt(hr))>300){
				ToastUtils.showShort(this,getString(R.string.heartrate_section_tips));
				break;
			}
			int sbpValue = 0;
			int dbpValue = 0;
			int hrValue =0;
			// The checks above already require every field to be non-empty and at least 1, so each
			// value here is parsed from its text.
			if (sbp.length() > 0) {
				sbpValue = Integer.parseInt(sbp);
			}
			if (dbp.length() > 0) {
				dbpValue = Integer.parseInt(dbp);
			}
			if (hr.length()>0) {
				hrValue =Integer.parseInt(hr);
			}
			// The date is checked only after the values, so a bad value's message comes before a
			// missing date's.
			if (null == mDateValue || mDateValue.length() == 0) {
				ToastUtils.showShort(this, getString(R.string.dateEmpty));
				break;
			}
			BodyParameters bodyParameters = DbManager.getInstance()
					.getBodyParameter(mUserId, mDateValue);
			try {
				if (bodyParameters!=null) {//已经存在，更新数据库
					// Only the three readings are overwritten, so any other fields already in the
					// row are kept.
					if (sbpValue>0) {
						bodyParameters.setSBP(sbpValue);
					}
					if (dbpValue>0) {
						bodyParameters.setDBP(dbpValue);
					}
					if (hrValue >0) {
						bodyParameters.setHR(hrValue);
					}
					DbManager.getInstance().getDbUtils().update(bodyParameters);
				}else{
					// A new row needs both date and user id set so the lookup above can find it
					// for the same user and date.
					BodyParameters bodyPara = new BodyParameters();
					bodyPara.setDate(mDateValue);
					bodyPara.setUserId(mUserId);
					if (sbpValue>0) {
						bodyPara.setSBP(sbpValue);
					}
					if (dbpValue>0) {
						bodyPara.setDBP(dbpValue);
					}
					if (hrValue >0) {
						bodyPara.setHR(hrValue);
					}
					DbManager.getInstance().getDbUtils().save(bodyPara);
				}
				// This screen closes and the weekly blood view opens only after a successful
				// write. If the write throws DbException, the form stays open with its input and
				// a toast says it was not saved.
				finish();
				Intent intent = new Intent(AddBloodActivity.this,
						BloodWeekDataActivity.class);
				startActivity(intent);
			} catch (DbException e) {
				e.printStackTrace();
				ToastUtils.showShort(this, getString(R.string.save_fail));
			}
			break;
		}
	}
}
