package com.soltara.sdk.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences store with typed reads and writes. The store keeps the version it
 * was written with: a store written under another version is cleared when opened, so its data is
 * not read back.
 */
public abstract class AbstractPreferenceManager {

	private static final String KEY_VERSION = "preference_store_version";
	/**
	 * A missing string key reads as null.
	 */
	private static final String DEFAULT_STRING = null;
	/**
	 * A missing long reads as -1, so a stored -1 looks the same as absent.
	 */
	private static final long DEFAULT_LONG = -1L;
	private static final boolean DEFAULT_BOOLEAN = false;

	private final SharedPreferences mPreferences;

	public AbstractPreferenceManager(Context ctx, String prefName, int version) {
		mPreferences = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// -1 stands for a store never versioned, so a fresh store is cleared and stamped.
		if (mPreferences.getInt(KEY_VERSION, -1) != version) {
			// clear drops every key under this name. commit is synchronous, so the version is
			// stored before any read.
			mPreferences.edit().clear().putInt(KEY_VERSION, version).commit();
		}
	}

	protected String readString(String key) {
		return readString(key, DEFAULT_STRING);
	}

	protected String readString(String key, String defaultValue) {
		return mPreferences.getString(key, defaultValue);
	}

	protected void saveString(String key, String value) {
		// apply updates memory at once and writes to disk later.
		mPreferences.edit().putString(key, value).apply();
	}

	protected long readLong(String key) {
		return readLong(key, DEFAULT_LONG);
	}

	protected long readLong(String key, long defaultValue) {
		return mPreferences.getLong(key, defaultValue);
	}

	protected void saveLong(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}

	protected boolean readBoolean(String key) {
		return mPreferences.getBoolean(key, DEFAULT_BOOLEAN);
	}

	protected void saveBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}
}
