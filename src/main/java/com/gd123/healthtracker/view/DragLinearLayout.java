package com.gd123.healthtracker.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The Home tab's vertical column of cards.
 */
public class DragLinearLayout extends LinearLayout {

	public DragLinearLayout(Context context) {
		super(context);
		// Vertical from construction, so callers need not set the orientation.
		setOrientation(VERTICAL);
	}
}
