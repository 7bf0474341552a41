/*
 * Collects one challenge target whose kind comes from the itemNumber extra: 0 weight loss, 1
 * weight gain, 2 steps, 3 distance. initData sets the title, label and hint for that kind and
 * hides the date row for steps and distance. The right-hand button checks the value against
 * today's recorded weight or the distance and step minimums, checks the target date, and saves a
 * ChallengerTarget row. Steps and distance are recognised by comparing the title text, so the
 * titles set in initData drive the checks in onClick.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gd123.healthtracker.base.BaseAddActivity;
import com.gd123.healthtracker.bean.BodyParameters;
import com.gd123.healthtracker.bean.ChallengerTarget;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.DateUtils;
import com.gd123.healthtracker.utils.KeyBoardUtils;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToastUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.lidroid.xutils.exception.DbException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReduceWeightActivity extends BaseAddActivity {

	private TextView tv_target_date;
	private TextView tv_target_weight;
	private EditText et_target_date;
	private EditText et_target_weight;
	private int itemNumber;
	private int mUserId;
	private String mFindDate;

	@Override
	public View initAddView() {
		View view = View.inflate(this, R.layout.activity_reduceweight, null);
		tv_target_weight = (TextView) view.findViewById(R.id.tv_target_weight);
		et_target_weight = (EditText) view.findViewById(R.id.et_target_weight);
		et_target_weight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Sets the date label dark grey only when before minus start is exactly 1, e.g.
				// deleting a single character at position 0; every other edit restores the default
				// colour.
				if(before-start==1){
					mTVDate.setTextColor(getResources().getColor(R.color.darkgrey));
				}else{
					mTVDate.setTextColor(getResources().getColor(
							R.color.defult_textcolor));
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
		// Falls back to -1 when no user id is stored; used with today's date to look up the body
		// record for the weight checks.
		mUserId = (Integer) SPUtils.get(UIUtils.getContext(), "userid",
				-1);
		mFindDate = DateUtils.formatDate(System.currentTimeMillis());
		itemNumber = getIntent().getIntExtra("itemNumber", 0);
		tv_addbase_date.setText(R.string.target_date);
		if (itemNumber == 0) {
			mTVTittle.setText(R.string.reduce_weight);
			tv_target_weight.setText(R.string.target_weight);
			et_target_weight.setHint("40kg");
		} else if (itemNumber == 1) {
			mTVTittle.setText(R.string.add_weight);
			tv_target_weight.setText(R.string.target_weight);
		} else if (itemNumber == 2) {
			mTVTittle.setText(R.string.movement_steps);
			tv_target_weight.setText(R.string.target_step);
			et_target_weight.setHint("100");
		} else if (itemNumber == 3) {
			mTVTittle.setText(R.string.movement_distance);
			tv_target_weight.setText(R.string.target_distance);
			et_target_weight.setHint("10km");
		}
		// 屏蔽步数和距离日历选项
		if (mTVTittle.getText().toString()
				.equals(getString(R.string.movement_distance))
				|| mTVTittle.getText().toString()
						.equals(getString(R.string.movement_steps))) {
			rl_addbase_date.setVisibility(View.GONE);
		}

		mIVRight.setImageResource(R.drawable.add_finish);
		tv_addbase_advice.setVisibility(View.VISIBLE);
		mType = 1;
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first for every click, then the cases below add to it.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_addweight_date:
			KeyBoardUtils.closeKeybord(et_target_weight, this);
			break;
		case R.id.iv_back:
			startActivity(new Intent(this, ChooseTargetActivity.class));
			break;
		case R.id.iv_right:
			String targetWeight = et_target_weight.getText().toString().trim();
			// A lone "." is rejected before parsing, since Double.parseDouble throws on it; a
			// value of zero counts as empty too.
			if (targetWeight.equals(".") || targetWeight.length() == 0
					|| Double.parseDouble(targetWeight) == 0) {
				ToastUtils.showShort(this, getString(R.string.target_empty));
				return;
			}
			// Today's body record for the stored user; a missing row or a weight of 0 skips both
			// weight checks.
			BodyParameters bodyParameters = DbManager.getInstance()
					.getBodyParameter(mUserId, mFindDate);
			// 如果为减重计划
			if (itemNumber == 0) {
				if (bodyParameters != null && bodyParameters.getWeight() != 0) {
					// A loss target must be below today's weight: with 60 kg recorded, 60 is
					// refused and 59.5 passes.
					if (Float.parseFloat(targetWeight) >= bodyParameters
							.getWeight()) {
						Toast.makeText(
								this,
								getString(R.string.target_weight_low_tips)
										+ bodyParameters.getWeight()
										+ getString(R.string.kg),
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				// 如果为增重计划
			} else if (itemNumber == 1) {
				if (bodyParameters != null && bodyParameters.getWeight() != 0) {
					// A gain target must be above today's weight, so an equal value is refused
					// here too.
					if (Float.parseFloat(targetWeight) <= bodyParameters
							.getWeight()) {
						Toast.makeText(
								this,
								getString(R.string.target_weight_hight_tips)
										+ bodyParameters.getWeight()
										+ getString(R.string.kg),
								Toast.LENGTH_LONG).show();
						return;
					}

				}
			}
			// Distance needs at least 1 and steps at least 1000, e.g. 999 steps is refused.
			if (mTVTittle.getText().toString()
					.equals(getString(R.string.movement_distance))) {
				if (Float.parseFloat(targetWeight) < 1) {
					Toast.makeText(this, R.string.target_distance_tips,
							Toast.LENGTH_LONG).show();
					return;
				}
			} else if (mTVTittle.getText().toString()
					.equals(getString(R.string.movement_steps))) {
				if (Float.parseFloat(targetWeight) < 1000) {
					Toast.makeText(this, R.string.target_step_tips,
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
			Date today;
			try {
				today = dff.parse(DateUtils.formatDate(System.currentTimeMillis()));
				Date targetDate = dff.parse(mDateValue);

				// today is at midnight, so a positive day count means the chosen target date lies
				// in the past; today itself is allowed.
				long diff = today.getTime() - targetDate.getTime();
				long days = diff / (1000 * 60 * 60 * 24);

				if (days > 0) {
					Toast.makeText(this, R.string.target_date_tips,
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 保存到数据库表 ChallengerTarget
				ChallengerTarget challengerTarget = new ChallengerTarget();
				// The row takes its user id from ToolsUtils, the value as a float, itemNumber as
				// its type and the title text as its name.
				challengerTarget.setUserId(ToolsUtils.getUserId());
				challengerTarget.setChallengeStatestate(2);
				challengerTarget.setTargetDate(mDateValue);
				challengerTarget.setTargetValue(Float.parseFloat(targetWeight));
				challengerTarget.setTargetType(itemNumber);
				challengerTarget.setTargetName(mTVTittle.getText().toString());
				try {
					DbManager.getInstance().getDbUtils()
							.saveOrUpdate(challengerTarget);
				} catch (DbException e) {
					e.printStackTrace();
					// A failed save returns before finish, so the form stays open with its input.
					return;
				}
			} catch (ParseException e1) {
				// An unparsable mDateValue shows the date-empty message and keeps the screen open.
				e1.printStackTrace();
				Toast.makeText(this, R.string.dateEmpty, Toast.LENGTH_SHORT).show();
				return;
			}
			// Reached only when every check passed and the save succeeded.
			finish();
			break;
		}
	}
}
