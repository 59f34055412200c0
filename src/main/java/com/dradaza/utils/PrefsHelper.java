/*
 * Thin wrapper over one private SharedPreferences file chosen by name. Its typed getters take
 * defaults, and each setter writes one key and commits at once.
 */
package com.dradaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences操作帮助类
 * 
 */
public class PrefsHelper {
	private SharedPreferences prefs;
	private Context context;

	public PrefsHelper(Context context, String fileName) {
		this.prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		this.context=context;
	}

	public int getInt(String key, int defValue) {
		return this.prefs.getInt(key, defValue);
	}

	public String getString(String key) {
		// Returns null when the key is absent; JPushReceiver checks outTime for that.
		return this.prefs.getString(key, null);
	}

	public String getString(String key, String defValue) {
		return this.prefs.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return this.prefs.getBoolean(key, defValue);
	}


	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt(key, value);
		// commit writes synchronously, so the value is saved before the setter returns, at the
		// cost of blocking the calling thread.
		editor.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}


}
