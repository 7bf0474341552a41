/*
 * Keeps the selected index and draws visibleItems rows centred on it. A vertical drag becomes
 * whole-row steps through setCurrentItem, which wraps or rejects the index and notifies the change
 * listeners. setAdapter links the adapter back to this wheel so the adapter's getValues can read
 * the selection.
 */
package com.gd123.healthtracker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: shows the adapter's items around the selected one; a drag up or down chooses
 * another. A cyclic wheel wraps around its ends.
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private NumericWheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private float lastY;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		adapter.wheel = this;
		invalidate();
	}

	public NumericWheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects the item; a cyclic wheel wraps an index past its ends, another ignores it. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		if (cyclic) {
			// Wraps into 0..count-1 even for negative indexes. With 10 items, -1 becomes 9 and 12
			// becomes 2.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// Listeners and redraws happen only on a real change of selection.
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, currentItem);
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		// Each row is 36 density-independent pixels tall, for example 72 px at density 2.
		return (int) (getResources().getDisplayMetrics().density * 36);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for exactly enough height for visibleItems rows, as far as the parent's height
		// constraint allows.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		int count = adapter.getItemsCount();
		int h = itemHeight();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(h / 2f);
		// Uses integer halves, so 5 visible items draw offsets -2 to 2, and an even count such as
		// 4 also draws five rows.
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = (index % count + count) % count;
			// On a non-cyclic wheel, rows past either end are left blank rather than drawn.
			if (index < 0 || index >= count)
				continue;
			paint.setColor(i == 0 ? 0xFF000000 : 0xFF9E9E9E);
			// Row i sits i row-heights from the centre. The h/4 drop lowers the baseline so text
			// of size h/2 sits near the middle of its row.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, getHeight() / 2f + i * h + h / 4f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Dragging up gives a positive step, and the value truncates toward zero. With 72 px
			// rows, moving from y=500 to y=350 gives 150/72 = 2 items.
			int items = (int) ((lastY - event.getY()) / itemHeight());
			if (items != 0) {
				// Moves lastY only by the rows consumed, so in that example the leftover 6 px
				// carries into the next move.
				lastY -= items * itemHeight();
				setCurrentItem(currentItem + items);
			}
			break;
		}
		// Consuming every event keeps the moves and the up of a drag coming to this view.
		return true;
	}
}
