/*
 * Builds a fresh rotation animation on each call, so views never share one running instance.
 */
package com.gd123.healthtracker.factory;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationFactory {

	/** One endless turn a second about the view's centre. */
	public static RotateAnimation getRotateAnimation() {
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		// A linear rate keeps the spin even across repeats; the default interpolator would slow
		// near each full turn.
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
}
