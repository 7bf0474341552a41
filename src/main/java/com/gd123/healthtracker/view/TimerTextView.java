/*
 * Keeps the remaining time as a single count of seconds, rendered by showTime as d:hh:mm:ss. The
 * view is itself the Runnable it posts to its own queue once a second, and the running flag keeps
 * that chain single.
 */
package com.gd123.healthtracker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down from {days, hours, minutes, seconds} once beginRun is called, showing the time left;
 * at zero it stops and tells its time-out listener.
 */
public class TimerTextView extends TextView implements Runnable {

	public interface TimeOutListener {
		void timeOut();
	}

	private long secondsLeft;
	private boolean running;
	private TimeOutListener timeOutListener;

	public TimerTextView(Context context) {
		super(context);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(long[] times) {
		// Folds days, hours, minutes and seconds into seconds. For example {1, 2, 3, 4} gives
		// ((1*24+2)*60+3)*60+4 = 93784, which is shown as "1:02:03:04".
		secondsLeft = ((times[0] * 24 + times[1]) * 60 + times[2]) * 60 + times[3];
		showTime();
	}

	public void setTimeOutListener(TimeOutListener listener) {
		timeOutListener = listener;
	}

	public void beginRun() {
		// Without this guard, a second beginRun would post a parallel chain and the count would
		// drop by two each second.
		if (!running) {
			running = true;
			postDelayed(this, 1000);
		}
	}

	@Override
	public void run() {
		secondsLeft--;
		showTime();
		if (secondsLeft > 0) {
			postDelayed(this, 1000);
		} else {
			running = false;
			if (timeOutListener != null)
				timeOutListener.timeOut();
		}
	}

	private void showTime() {
		// Clamps to zero, so a count that goes below zero still shows as 0:00:00:00.
		long s = Math.max(secondsLeft, 0);
		setText(String.format("%d:%02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60));
	}
}
