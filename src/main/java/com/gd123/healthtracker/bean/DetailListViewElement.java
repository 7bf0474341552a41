/*
 * A row label with its list of string values. The constructor keeps the list reference as passed,
 * so later changes by the caller show through.
 */
package com.gd123.healthtracker.bean;

import java.util.List;

public class DetailListViewElement {

	private String itemName;
	private List<String> values;

	public DetailListViewElement(String itemName, List<String> values) {
		this.itemName = itemName;
		this.values = values;
	}

	public String getItemName() {
		return itemName;
	}

	public List<String> getValues() {
		return values;
	}

}
