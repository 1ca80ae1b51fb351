/*
 * Stores single values in private SharedPreferences: booleans in the file "tongji", strings and
 * floats in "config", so the same key in the two groups does not collide. Each write uses commit,
 * which writes synchronously and blocks the caller until the value is on disk.
 */
package com.alteto.reportsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
	
	public static void putBoolean(Context context, String key, boolean value){
		SharedPreferences sp = context.getSharedPreferences("tongji", Context.MODE_PRIVATE);
		// commit's success result is ignored.
		sp.edit().putBoolean(key, value).commit();
	}	
	
	public static Boolean getBoolean(Context context, String key, Boolean defaultValue){
		SharedPreferences sp = context.getSharedPreferences("tongji", Context.MODE_PRIVATE);
		// Returns defaultValue when the key has never been written.
		return sp.getBoolean(key, defaultValue);
	}
	
	/**
	 * 保存在手机里面的字符串信息
	 */
	public static void putString(Context context, String key, String value){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
	
	
	/**
	 * 读取保存在手机里面的字符串信息
	 */
	public static String getString(Context context, String key, String defaultValue){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}
	
	/**
	 * 保存在手机里面的浮点型信息
	 */
	public static void putFloat(Context context, String key, float value){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putFloat(key, value).commit();
	}
	
	/**
	 * 获取保存在手机里面的浮点型信息
	 */
	public static float getFloat(Context context, String key, float defaultValue){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getFloat(key, defaultValue);
	}
}
