/*
 * Keeps app state in one private Android preferences store behind static getters and setters: the
 * last bound device address, the selected user and several first-run flags. config must run before
 * any accessor, because each one reads the static store and throws NullPointerException while it
 * is null. Every setter saves with commit, which writes synchronously. Boolean flags read true
 * until they are set, and the address and user read null.
 */
package com.gd123.healthtracker.utils;

import android.content.Context;

public class SharedPreferences {

	/**
	 * 用于记录是否第一次打开APP
	 */
	public static final String IS_FIRST = "isFirst";
	public static final String IS_FIRST_REGISTER = "isFirstRegister";
	//首次注册称重
	public static final String IS_FIRST_REGISTER_SCALE = "isFirstRegisterScale";
	//首次注册体脂
	public static final String IS_FIRST_REGISTER_FAT = "isFirstRegisterFat";
	/**
	 * 当前最后一次绑定设备的mac
	 */
	public static final String BANDADDRESS = "bandaddress";
	/**
	 * 记录当前选择哪个用户登录
	 */
	public static final String CURRENT_USER = "current_user";
	//存储当前身高
	private static final String CURRENT_HEIGHT = "CURRENT_HEIGHT";
	
	/**
	 * Shared by every accessor and set only once by config.
	 */
	private static android.content.SharedPreferences mSharedPreferences;

	public static void config(Context context) {
		// Later calls keep the store opened by the first context and ignore the new one.
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		}
	}
	
	public static String getBandAddress(){
		return mSharedPreferences.getString(BANDADDRESS, null);
	}
	
	public static void setBandAddress(String address){
		// Each write opens its own editor, so two setters called in a row save in two separate
		// disk writes.
		mSharedPreferences.edit().putString(BANDADDRESS,address).commit();
	}
	
	public static String getCurrentUser(){
		return mSharedPreferences.getString(CURRENT_USER, null);
	}
	
	public static void setCurrentUser(String user){
		mSharedPreferences.edit().putString(CURRENT_USER, user).commit();
	}

	public static String getIsFirst(){
		return mSharedPreferences.getString(IS_FIRST, "");
	}

	public static void setIsFirst(String isFirst){
		mSharedPreferences.edit().putString(IS_FIRST,isFirst).commit();
	}

	public static boolean getIsFirstRegister(){
		// A fresh install reports true here until setIsFirstRegister(false) is stored.
		return mSharedPreferences.getBoolean(IS_FIRST_REGISTER,true);
	}

	public static void setIsFirstRegister(boolean isFirstRegister){
		mSharedPreferences.edit().putBoolean(IS_FIRST_REGISTER,isFirstRegister).commit();
	}
	public static boolean getIsFirstRegisterScale(){
		return mSharedPreferences.getBoolean(IS_FIRST_REGISTER_SCALE,true);
	}

	public static void setIsFirstRegisterScale(boolean isFirstRegisterScale){
		mSharedPreferences.edit().putBoolean(IS_FIRST_REGISTER_SCALE,isFirstRegisterScale).commit();
	}
	public static boolean getIsFirstRegisterFat(){
		return mSharedPreferences.getBoolean(IS_FIRST_REGISTER_FAT,true);
	}

	public static void setIsFirstRegisterFat(boolean isFirstRegisterFat){
		mSharedPreferences.edit().putBoolean(IS_FIRST_REGISTER_FAT,isFirstRegisterFat).commit();
	}
}
