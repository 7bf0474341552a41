/*
 * Gives the countdown its own listener type: setTargetTimeOutListener wraps a
 * TargetTimeOutListener in the base TimeOutListener, so callers need only this class.
 */
package com.gd123.healthtracker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The running target's countdown: a TimerTextView with its own time-out listener type.
 */
public class TargetTimerTextView extends TimerTextView {

	public interface TargetTimeOutListener {
		void timeOut();
	}

	public TargetTimerTextView(Context context) {
		super(context);
	}

	public TargetTimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener, since the base class keeps just one.
	 */
	public void setTargetTimeOutListener(final TargetTimeOutListener listener) {
		setTimeOutListener(new TimeOutListener() {
			@Override
			public void timeOut() {
				listener.timeOut();
			}
		});
	}
}
