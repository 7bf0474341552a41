/*
 * One food row per user, with every nutrient held as a string. The names match FoodList's nutrient
 * fields but not their float type, so values must be parsed before any arithmetic. eatablePart and
 * category have only setters here, so this class can write them but cannot read them.
 */
package com.gd123.healthtracker.bean;

/**
 * Table Nutrient of the app's database (DbManager); the columns are the fields.
 */
public class Nutrient {

	/**
	 * Has no accessor in this class.
	 */
	private int id;
	private int userId;
	private String foodName;
	private String eatablePart;
	/**
	 * These strings keep whatever text they were given, including empty or non-numeric values;
	 * nothing here checks them.
	 */
	private String cal;
	private String water;
	private String protein;
	private String fat;
	private String carbon;
	private String va;
	private String vb1;
	private String vb2;
	private String nicotinic;
	private String ve;
	private String na;
	private String ca;
	private String iron;
	private String category;
	private String vc;
	private String cholesterol;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public void setEatablePart(String eatablePart) {
		this.eatablePart = eatablePart;
	}

	public String getCal() {
		return cal;
	}

	public void setCal(String cal) {
		this.cal = cal;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getProtein() {
		return protein;
	}

	public void setProtein(String protein) {
		this.protein = protein;
	}

	public String getFat() {
		return fat;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public String getCarbon() {
		return carbon;
	}

	public void setCarbon(String carbon) {
		this.carbon = carbon;
	}

	public String getVa() {
		return va;
	}

	public void setVa(String va) {
		this.va = va;
	}

	public String getVb1() {
		return vb1;
	}

	public void setVb1(String vb1) {
		this.vb1 = vb1;
	}

	public String getVb2() {
		return vb2;
	}

	public void setVb2(String vb2) {
		this.vb2 = vb2;
	}

	public String getNicotinic() {
		return nicotinic;
	}

	public void setNicotinic(String nicotinic) {
		this.nicotinic = nicotinic;
	}

	public String getVe() {
		return ve;
	}

	public void setVe(String ve) {
		this.ve = ve;
	}

	public String getNa() {
		return na;
	}

	public void setNa(String na) {
		this.na = na;
	}

	public String getCa() {
		return ca;
	}

	public void setCa(String ca) {
		this.ca = ca;
	}

	public String getIron() {
		return iron;
	}

	public void setIron(String iron) {
		this.iron = iron;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getVc() {
		return vc;
	}

	public void setVc(String vc) {
		this.vc = vc;
	}

	public String getCholesterol() {
		return cholesterol;
	}

	public void setCholesterol(String cholesterol) {
		this.cholesterol = cholesterol;
	}
}
