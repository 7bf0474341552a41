package com.gd123.healthtracker.view;

import java.util.List;

/**
 * The items of a WheelView: the numbers min..max by step, each in format, or a list of texts.
 */
public class NumericWheelAdapter {

	private int minValue;
	private int step = 1;
	private int count;
	private String format;
	private List<String> items;
	/** The wheel that shows this adapter's items. */
	WheelView wheel;

	public NumericWheelAdapter(int minValue, int maxValue, int step) {
		this.minValue = minValue;
		this.step = step;
		// Integer division drops a partial step: 0..10 by 3 gives 0, 3, 6, 9, a count of 4.
		this.count = (maxValue - minValue) / step + 1;
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this(minValue, maxValue, 1);
		this.format = format;
	}

	public NumericWheelAdapter(List<String> items) {
		this.items = items;
		this.count = items.size();
	}

	public int getItemsCount() {
		return count;
	}

	public String getItem(int index) {
		// A list, when given, takes the place of the numeric range.
		if (items != null)
			return items.get(index);
		int value = minValue + index * step;
		// The format takes the value as its one argument: "%02d" turns 5 into "05".
		return format == null ? Integer.toString(value) : String.format(format, value);
	}

	/** The text of the item selected in this adapter's wheel. */
	public String getValues() {
		// Until a wheel is attached, the first item.
		return getItem(wheel == null ? 0 : wheel.getCurrentItem());
	}
}
