/*
 * Shared static state and helpers for the report screens. It holds device and client identifiers,
 * the current reporting status string and preference keys, and gives thin wrappers around one
 * private SharedPreferences file plus a network check. The status fields are plain mutable
 * statics, so every screen sees the same value without passing it around.
 */
package com.common.markettvreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Utils {
	public static final int AppIDSubstringNum = 10;
	public static String deviceID;
	

	public static final String PREFERENCE_NAME = "market_tv_report";
	public static final String KEY_PREF_REPORT_NEED = "needreport";
	public static final String KEY_PREF_REPORT_NAME = "reportname";
	public static final String KEY_PREF_REPORT_PHONE = "reportphonenum";
	public static final String KEY_PREF_REPORT_ADDRESS = "reportadress";
	
	private static String TAG = "MarketTVUtils";
	public static String DeviceNum = "";
	public static String ClientType = "";
	public static String SystemInfoVer = "";
	public static String AppID = "";
	public static String settingInfoStatus = "";
	public static String TVStatusReportOn="isOn";
	public static String TVStatusReportOff="isOff";
	
	/**
	 * Returns true at the first network that is both connected and available. It returns false
	 * when the service is missing, the network list is null, or no entry passes that test.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			Log.d(TAG, "Network Status is err! getSystemService read null");
		} else {
			NetworkInfo[] netinfo = cm.getAllNetworkInfo();
			if (netinfo != null) {
				for (int i = 0; i < netinfo.length; i++) {
					if (netinfo[i].getState() == NetworkInfo.State.CONNECTED&& netinfo[i].isAvailable()) {
						result = true;
						return result;
					}
				}
				Log.d(TAG, "Network Status is err!  other why?");
			}else{
				Log.d(TAG, "Network Status is err! netinfo == null");
			}
		}
		return result;
	}
	public static void saveBooleanInPref(Context context, String prefName, String key, boolean saveBoolean)
	{
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, saveBoolean);
		// commit writes synchronously, so the value is stored before the caller continues; its
		// boolean result is not checked.
		editor.commit();
	}
	public static void saveStrInPref(Context context, String prefName, String key, String saveStr)
	{
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, saveStr);
		editor.commit();
	}
	public static boolean getBooleanFromPref(Context context, String prefName, String key)
	{
		boolean result = false;
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// A missing key reads as true, so reporting counts as needed until false has been saved.
		result = pref.getBoolean(key, true);
		return result;
	}
	public static String getStringNameFromPref(Context context, String prefName, String key)
	{
		String result;
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// Returns null when the key has never been saved.
		result = pref.getString(key, null);
		return result;
	}
}
