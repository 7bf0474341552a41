/*
 * Shows one distance challenge and saves it as an Achievement record when the user starts it. The
 * challenge is chosen by the "achevementTitle" intent extra. initData matches that title against
 * nine challenge string resources to pick the hint text and badge image. The start button runs the
 * same matching to set the goal in kilometres, then stores the record through the xUtils DbUtils
 * from DbManager and closes the screen. The back icon reopens AchevementActivity before finishing.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.Achievement;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.ToolsUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartChallengeActivity extends BaseTittleActivity implements View.OnClickListener{

	@ViewInject(R.id.tv_startchallenge_hint)
	private TextView tv_startchallenge_hint;
	@ViewInject(R.id.iv_startchallenge_select)
	private ImageView iv_startchallenge_select;
	@ViewInject(R.id.btn_startchallenge)
	private Button btn_startchallenge;
	private String title;
	private int mUserId;
	
	@Override
	public View initBottomView() {
		View view = View.inflate(this, R.layout.activity_startchallenge, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		mUserId = (Integer)SPUtils.get(UIUtils.getContext(), "userid", -1);
		title = getIntent().getStringExtra("achevementTitle");
		mTVTittle.setText(title);
		// Each branch compares the title with a localized string resource, so the extra must carry
		// exactly that resource's text. A title that matches none of them leaves the hint and
		// image as the layout defines them. The challenge_50km title uses the marathon image.
		if (title.equals(getString(R.string.challenge_3km))) {
			tv_startchallenge_hint.setText(getString(R.string.challenge_3km));
			iv_startchallenge_select.setImageResource(R.drawable.select_km3);
		} else if (title.equals(getString(R.string.challenge_5km))) {
			tv_startchallenge_hint.setText(getString(R.string.challenge_5km));
			iv_startchallenge_select.setImageResource(R.drawable.select_km5);
		} else if (title.equals(getString(R.string.challenge_8km))) {
			tv_startchallenge_hint.setText(getString(R.string.challenge_8km));
			iv_startchallenge_select.setImageResource(R.drawable.select_km8);
		} else if (title.equals(getString(R.string.challenge_10km))) {
			tv_startchallenge_hint.setText(getString(R.string.challenge_10km));
			iv_startchallenge_select.setImageResource(R.drawable.select_km10);
		}  else if (title.equals(getString(R.string.challenge_15km))) {
			tv_startchallenge_hint.setText(getString(R.string.challenge_15km));
			iv_startchallenge_select.setImageResource(R.drawable.select_km15);
		} else if (title.equals(getString(R.string.challenge_20km))) {
			tv_startchallenge_hint.setText(getString(R.string.challenge_20km));
			iv_startchallenge_select.setImageResource(R.drawable.select_km20);
		} else if (title.equals(getString(R.string.challenge_25km))) {
			tv_startchallenge_hint.setText(getString(R.string.challenge_25km));
			iv_startchallenge_select.setImageResource(R.drawable.select_km25);
		} else if (title.equals(getString(R.string.challenge_30km))) {
			tv_startchallenge_hint.setText(getString(R.string.challenge_30km));
			iv_startchallenge_select.setImageResource(R.drawable.select_km30);
		}  else if (title.equals(getString(R.string.challenge_50km))) {
			tv_startchallenge_hint.setText(getString(R.string.challenge_50km));
			iv_startchallenge_select.setImageResource(R.drawable.select_marathon);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		btn_startchallenge.setOnClickListener(this);
		mIVBack.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The achievement list is started again before this screen finishes, so going back
			// lands on that list.
			startActivity(new Intent(this,AchevementActivity.class));
			finish();
			break;
		case R.id.btn_startchallenge:
			// The new record takes its user id from ToolsUtils.getUserId(), challenge state 2 and
			// today's date as "yyyy-MM-dd" in the default locale.
			Achievement achievement = new Achievement();
			achievement.setUserId(ToolsUtils.getUserId());
			achievement.setChallengeState(2);
			achievement.setAchevementTitle(title);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			achievement.setTargetDate(format.format(new Date(System.currentTimeMillis())));
			// The goal comes from the same title matching as initData. For example, a title equal
			// to R.string.challenge_10km stores 10, and challenge_50km stores 50. An unmatched
			// title leaves the goal at whatever Achievement holds by default.
			if (title.equals(getString(R.string.challenge_3km))) {
				achievement.setChallengerGoalKM(3);
			} else if (title.equals(getString(R.string.challenge_5km))) {
				achievement.setChallengerGoalKM(5);
			} else if (title.equals(getString(R.string.challenge_8km))) {
				achievement.setChallengerGoalKM(8);
			} else if (title.equals(getString(R.string.challenge_10km))) {
				achievement.setChallengerGoalKM(10);
			}  else if (title.equals(getString(R.string.challenge_15km))) {
				achievement.setChallengerGoalKM(15);
			} else if (title.equals(getString(R.string.challenge_20km))) {
				achievement.setChallengerGoalKM(20);
			} else if (title.equals(getString(R.string.challenge_25km))) {
				achievement.setChallengerGoalKM(25);
			} else if (title.equals(getString(R.string.challenge_30km))) {
				achievement.setChallengerGoalKM(30);
			}  else if (title.equals(getString(R.string.challenge_50km))) {
				achievement.setChallengerGoalKM(50);
			}
			// A DbException is only printed, and finish() still runs, so the screen closes even
			// when the save fails.
			try {
				DbManager.getInstance().getDbUtils().saveOrUpdate(achievement);
			} catch (DbException e) {
				e.printStackTrace();
			}
			finish();
			break;

		default:
			break;
		}
	}
}
