// Stand-in for MPAndroidChart (v2.2-style API, not served by any registry here): a plain renderer.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;
	private int spaceBetweenLabels;
	private boolean checkChangeColor;
	private int checkTextColor;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public void setSpaceBetweenLabels(int characters) {
		spaceBetweenLabels = characters;
	}

	public void setCheckChangeColor(boolean enabled) {
		checkChangeColor = enabled;
	}

	public boolean isCheckChangeColor() {
		return checkChangeColor;
	}

	public void setCheckTextColor(int color) {
		checkTextColor = color;
	}

	public int getCheckTextColor() {
		return checkTextColor;
	}
}
