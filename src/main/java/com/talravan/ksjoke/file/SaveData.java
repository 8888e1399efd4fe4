/*
 * Every read and write opens the same private preferences file by name, so all screens share one
 * set of keys, such as HCFontSize, ThemeMode and RankingDay.
 */
package com.talravan.ksjoke.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one preferences file.
 */
public class SaveData {
	private static final String PREFERENCES = "ksjoke";

	private static SharedPreferences Get(Context context) {
		// This is fetched on every call, but Android caches one SharedPreferences instance per
		// name, so the lookup is cheap.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * -1 when the key is absent.
	 */
	public static int readPreferencesInt(Context context, String key) {
		return readPreferencesInt(context, key, -1);
	}

	public static int readPreferencesInt(Context context, String key, int defValue) {
		// getInt throws ClassCastException if the key was stored with another type.
		return Get(context).getInt(key, defValue);
	}

	public static boolean readPreferencesBoolean(Context context, String key) {
		// Absent keys read as false.
		return readPreferencesBoolean(context, key, false);
	}

	public static boolean readPreferencesBoolean(Context context, String key,
			boolean defValue) {
		return Get(context).getBoolean(key, defValue);
	}

	/**
	 * "" when the key is absent.
	 */
	public static String readPreferencesString(Context context, String key) {
		return Get(context).getString(key, "");
	}

	public static void writePreferencesInt(Context context, String key, int value) {
		// commit writes synchronously on the calling thread. It returns a success flag that is
		// dropped here, and the dialogs call this on the UI thread.
		Get(context).edit().putInt(key, value).commit();
	}

	public static void writePreferencesBoolean(Context context, String key,
			boolean value) {
		Get(context).edit().putBoolean(key, value).commit();
	}

	public static void writePreferencesString(Context context, String key,
			String value) {
		Get(context).edit().putString(key, value).commit();
	}
}
