/*
 * Challenge tab that links to the achievement and target screens and shows a countdown panel for a
 * running achievement and for a running target. Each onResume reloads the user's Achievement and
 * ChallengerTarget through DbManager, hides both panels, and shows one again only if its state is
 * 2 and the end of its target date is still ahead. The remaining time is split into days, hours,
 * minutes and seconds and handed to the timer views, whose timeout listeners, set in initData,
 * hide the panels when the countdown ends. Per-resume counters make sure each timer's beginRun is
 * called on the first qualifying resume only.
 */
package com.gd123.healthtracker.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd123.healthtracker.AchevementActivity;
import com.gd123.healthtracker.ChooseTargetActivity;
import com.gd123.healthtracker.R;
import com.gd123.healthtracker.base.BaseHomeFragment;
import com.gd123.healthtracker.bean.Achievement;
import com.gd123.healthtracker.bean.ChallengerTarget;
import com.gd123.healthtracker.bean.Level;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;
import com.gd123.healthtracker.view.TargetTimerTextView;
import com.gd123.healthtracker.view.TargetTimerTextView.TargetTimeOutListener;
import com.gd123.healthtracker.view.TimerTextView;
import com.gd123.healthtracker.view.TimerTextView.TimeOutListener;
import com.lidroid.xutils.exception.DbException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *挑战
 */
public class ChallengeFragment extends BaseHomeFragment implements
		OnClickListener {

	private RelativeLayout rl_new_challenge, rl_new_target;
	private RelativeLayout rl_challenge_achevement, rl_challenge_target;
	private Achievement achievement;
	private Level level;
	/**
	 * Reloaded on every onResume; null when the user has no target row.
	 */
	private ChallengerTarget challengerTarget;
	private TargetTimerTextView tv_newtarget_hnit;
	private TimerTextView tv_newchallenge_hnit;
	private TextView tv_newchallenge_title, tv_newtarget_title;
	private int timeType = 0;
	private int targetSuccessNumber;// 挑战目标成功的次数
	private int distanceSuccessNumber;// 距离挑战目标成功的次数
	/**
	 * Read from SPUtils in initData with -1 as the default when no id is stored; onResume queries
	 * DbManager with this value.
	 */
	private int mUserId;
	/** 定义悬浮窗倒计时进入Activity标记 */
	private  int achievementNum = 0;
	/**
	 * Counts of resumes that found an active achievement or target; the matching timer's beginRun
	 * runs only when its count is exactly 1, so later resumes just reset the shown time with
	 * setTimes.
	 */
	private  int challengerTargetNum = 0;

	/**
	 * Hides the target panel, sets the in-memory state to 0 and deletes the user's ChallengerTarget
	 * row.
	 */
	private void deleteTarget() {
		rl_new_target.setVisibility(View.GONE);
		challengerTarget.setChallengeStatestate(0);
		try {
			// Needs challengerTarget loaded by onResume to be non-null; a DbException is only
			// printed, so the panel stays hidden and state 0 stays in memory even if the row is
			// not deleted.
			DbManager.getInstance().getDbUtils().delete(challengerTarget);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View initView() {
		// Only inflates and looks up views; initData, initListener and onResume all use the
		// references stored here.
		View view = View.inflate(getActivity(), R.layout.fragment_challenge,
				null);
		rl_challenge_achevement = (RelativeLayout) view
				.findViewById(R.id.rl_challenge_achivement);
		rl_challenge_target = (RelativeLayout) view
				.findViewById(R.id.rl_challenge_target);
		rl_new_challenge = (RelativeLayout) view
				.findViewById(R.id.rl_new_challenge);
		rl_new_target = (RelativeLayout) view.findViewById(R.id.rl_new_target);
		tv_newtarget_hnit = (TargetTimerTextView) view
				.findViewById(R.id.tv_newtarget_hnit);
		tv_newchallenge_title = (TextView) view
				.findViewById(R.id.tv_newchallenge_title);
		tv_newchallenge_hnit = (TimerTextView) view
				.findViewById(R.id.tv_newchallenge_hnit);
		tv_newtarget_title = (TextView) view
				.findViewById(R.id.tv_newtarget_title);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		mMainActivity.mIVRight.setVisibility(View.INVISIBLE);
		mUserId = (int) SPUtils.get(UIUtils.getContext(), "userid", -1);
		level = DbManager.getInstance().getLevel(mUserId);
		// Each timer view hides its own panel when its countdown reaches zero, without changing
		// anything in the database.
		tv_newtarget_hnit.setTargetTimeOutListener(new TargetTimeOutListener() {
			
			@Override
			public void timeOut() {
				rl_new_target.setVisibility(View.GONE);
			}
		});
		tv_newchallenge_hnit.setTimeOutListener(new TimeOutListener() {
			
			@Override
			public void timeOut() {
				rl_new_challenge.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void initListener() {
		super.initListener();
		rl_challenge_target.setOnClickListener(this);
		rl_challenge_achevement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_challenge_achivement:
			startActivity(new Intent(getActivity(), AchevementActivity.class));
			break;
		case R.id.rl_challenge_target:
			startActivity(new Intent(getActivity(), ChooseTargetActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		achievement = DbManager.getInstance().getAchievement(mUserId);
		challengerTarget = DbManager.getInstance().getChallengerTarget(mUserId);
		// Both panels start hidden on every resume, so a record whose state is no longer 2 or
		// whose deadline has passed disappears on return to this tab.
		rl_new_challenge.setVisibility(View.GONE);
		rl_new_target.setVisibility(View.GONE);
		if (achievement != null
				&& achievement.getChallengeState() == 2) {
			achievementNum++;
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				// Appending 24:00:00 relies on SimpleDateFormat being lenient by default: hour 24
				// rolls over, so a target date D parses to midnight at the start of the day after
				// D, the end of D.
				Date stopDate = format.parse(achievement.getTargetDate()
						+ " 24:00:00");
				long stopTime = stopDate.getTime();
				long currentTime = System.currentTimeMillis();
				long remainTime = stopTime - currentTime;
				// Once the deadline has passed, the panel stays hidden.
				if (remainTime > 0) {
					// Splits the remaining milliseconds into whole days, hours, minutes and
					// seconds and drops leftover milliseconds; e.g. 90,061,000 ms gives 1 day, 1
					// h, 1 min, 1 s.
					long days = remainTime / (1000 * 60 * 60 * 24);
					long hours = (remainTime - days * (1000 * 60 * 60 * 24))
							/ (1000 * 60 * 60);
					long minutes = (remainTime - days * (1000 * 60 * 60 * 24) - hours
							* (1000 * 60 * 60))
							/ (1000 * 60);
					long second = (remainTime - days * (1000 * 60 * 60 * 24)
							- hours * (1000 * 60 * 60) - minutes * (1000 * 60))
							/ (1000);
					long[] time = new long[4];
					time[0] = days;
					time[1] = hours;
					time[2] = minutes;
					time[3] = second;
					tv_newchallenge_hnit.setTimes(time);
					if (achievementNum ==1) {
						tv_newchallenge_hnit.beginRun();
					}
					rl_new_challenge.setVisibility(View.VISIBLE);
					
					tv_newchallenge_title.setText(UIUtils.getAchievementTitle(achievement));
				}
			} catch (ParseException e) {
				// An unparseable target date is only logged, and the panel stays hidden.
				e.printStackTrace();
			}
		}

		if (challengerTarget != null
				&& challengerTarget.getChallengeStatestate() == 2) {
			challengerTargetNum++;
			// Type 0 is weight loss and 1 weight gain, both in kg; 2 is steps, cast so 8000.0
			// shows as 8000; 3 is distance in km; any other type sets no title and skips
			// countTime, so the panel stays hidden.
			if (challengerTarget.getTargetType() == 0) {
				tv_newtarget_title.setText(getString(R.string.reduce_weight)
						+ getString(R.string.target)
						+ challengerTarget.getTargetValue()
						+ getString(R.string.kg));
				countTime(challengerTarget.getTargetDate(),challengerTargetNum);
			} else if (challengerTarget.getTargetType() == 1) {
				tv_newtarget_title.setText(getString(R.string.add_weight)
						+ getString(R.string.target)
						+ challengerTarget.getTargetValue()
						+ getString(R.string.kg));
				countTime(challengerTarget.getTargetDate(),challengerTargetNum);
			} else if (challengerTarget.getTargetType() == 2) {
				tv_newtarget_title.setText(getString(R.string.target)
						+ getString(R.string.movement_steps) + "："
						+ (int) challengerTarget.getTargetValue());
				countTime(challengerTarget.getTargetDate(),challengerTargetNum);
			} else if (challengerTarget.getTargetType() == 3) {
				tv_newtarget_title.setText(getString(R.string.target)
						+ getString(R.string.movement_distance) + "："
						+ challengerTarget.getTargetValue()
						+ getString(R.string.km));
				countTime(challengerTarget.getTargetDate(),challengerTargetNum);
			}
		}
	}

	/**
	 * Same deadline arithmetic as the achievement branch of onResume, but for the target panel;
	 * resumeNum is challengerTargetNum, and a past deadline or a parse failure leaves
	 * rl_new_target hidden.
	 */
	private void countTime(String resultDate, int resumeNum) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date stopDate = format.parse(resultDate + " 24:00:00");
			long stopTime = stopDate.getTime();
			long currentTime = System.currentTimeMillis();
			long remainTime = stopTime - currentTime;
			if (remainTime > 0) {
				long days = remainTime / (1000 * 60 * 60 * 24);
				long hours = (remainTime - days * (1000 * 60 * 60 * 24))
						/ (1000 * 60 * 60);
				long minutes = (remainTime - days * (1000 * 60 * 60 * 24)
						- hours * (1000 * 60 * 60))
						/ (1000 * 60);
				long second = (remainTime - days * (1000 * 60 * 60 * 24)
						- hours * (1000 * 60 * 60) - minutes * (1000 * 60))
						/ (1000);

				long[] time = new long[4];
				time[0] = days;
				time[1] = hours;
				time[2] = minutes;
				time[3] = second;

				tv_newtarget_hnit.setTimes(time);
				if (resumeNum == 1) {
					tv_newtarget_hnit.beginRun();
				}
				rl_new_target.setVisibility(View.VISIBLE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

}
