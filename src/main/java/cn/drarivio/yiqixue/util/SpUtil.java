/*
 * Reads and writes typed values in one private SharedPreferences file, reached through the
 * application instance on every call, so the application must already have been created. Writes
 * use commit(), which saves synchronously on the calling thread before returning.
 */
package cn.drarivio.yiqixue.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.drarivio.yiqixue.YqxApplication;

/**
 * 应用的SharedPreferences
 */
public class SpUtil {

	private static final String SP_NAME = "yiqixue_sp";

	private static SharedPreferences getSp() {
		return YqxApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void saveStringSP(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}

	public static String getStringSp(String key) {
		// A missing key reads as an empty string; the boolean and int getters likewise default to
		// false and 0.
		return getSp().getString(key, "");
	}

	public static void saveBooleanSP(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanSp(String key) {
		return getSp().getBoolean(key, false);
	}

	public static void saveIntSP(String key, int value) {
		getSp().edit().putInt(key, value).commit();
	}

	public static int getIntSp(String key) {
		return getSp().getInt(key, 0);
	}
}
