/*
 * Persists SDK state (location and IMU data, an app token, keys, flags and last-run timestamps) in
 * one named store by pairing each typed getter with a setter on a fixed key. All storage goes
 * through the inherited read and save helpers, so this class holds no state of its own beyond what
 * the parent keeps. A getter and its setter are linked only by sharing the same key constant.
 */
package com.soltara.sdk;

import android.content.Context;

import com.soltara.sdk.preference.AbstractPreferenceManager;

public class PreferenceManager extends AbstractPreferenceManager {

	/**
	 * The store name and version go to the parent constructor; changing the name points every
	 * accessor here at a different store.
	 */
	private static final String PREF_NAME = "com.soltara.Preferences";
	private static final int VERSION = 1;

	/**
	 * These key strings are what is actually written to storage, so renaming one leaves any value
	 * saved under the old string unread.
	 */
	private static final String PREF_LOCATION_DATA = "location_data";
	private static final String PREF_IMU_DATA = "imu_data";
	private static final String PREF_IMU_CACHE = "imu_cache";
	private static final String PREF_LAST_GENERIC_TIME = "last_generic";
	private static final String PREF_APP_TOKEN = "app_token";
	private static final String PREF_IS_TEST = "is_test";
	private static final String PREF_IS_LOCATION_STARTED = "is_location_started";
	private static final String PREF_APP_SECRET = "app_secret";
	private static final String PREF_APP_ACCESS = "app_access";
	private static final String PREF_IMU_FLAG = "imu_flag";
	private static final String PREF_LAST_LOCATION_TIME = "last_location_time";
	private static final String PREF_LAST_IP_TIME = "last_ip_time";
	private static final String PREF_IP_ADDRESS = "ip_address";

	public PreferenceManager(Context ctx) {
		super(ctx, PREF_NAME, VERSION);
	}

	/**
	 * Passes an explicit default, as do getIMUData and getLastGenericTime; most other getters use
	 * the parent's single-argument overloads, whose fallback is decided there.
	 */
	public String getPrefLocationData() {
		return readString(PREF_LOCATION_DATA, "");
	}

	public void setPrefLocationData(String locationData) {
		saveString(PREF_LOCATION_DATA, locationData);
	}

	public String getIMUData() {
		return readString(PREF_IMU_DATA, "");
	}

	public void setIMUData(String imuData) {
		saveString(PREF_IMU_DATA, imuData);
	}

	/**
	 * Returns 0L until setLastGenericTime has stored a value, so a caller subtracting it from the
	 * current time gets the full elapsed time since the epoch on first run.
	 */
	public long getLastGenericTime() {
		return readLong(PREF_LAST_GENERIC_TIME, 0L);
	}

	public void setLastGenericTime(long time) {
		saveLong(PREF_LAST_GENERIC_TIME, time);
	}

	public String getAppToken() {
		return readString(PREF_APP_TOKEN);
	}

	public void setAppToken(String appToken) {
		saveString(PREF_APP_TOKEN, appToken);
	}

	public boolean getPrefIsTest() {
		return readBoolean(PREF_IS_TEST);
	}

	public void setPrefIsTest(boolean isTest) {
		saveBoolean(PREF_IS_TEST, isTest);
	}

	public boolean getPrefIsLocationStarted() {
		return readBoolean(PREF_IS_LOCATION_STARTED);
	}

	public void setPrefIsLocationStarted(boolean isLocationStarted) {
		saveBoolean(PREF_IS_LOCATION_STARTED, isLocationStarted);
	}

	public String getPrefAppSecret() {
		return readString(PREF_APP_SECRET);
	}

	public void setPrefAppSecret(String appSecret) {
		saveString(PREF_APP_SECRET, appSecret);
	}

	public String getPrefAppAccess() {
		return readString(PREF_APP_ACCESS);
	}

	public void setPrefAppAccess(String appAccess) {
		saveString(PREF_APP_ACCESS, appAccess);
	}

	public String getPrefImuCache() {
		return readString(PREF_IMU_CACHE);
	}

	public void setPrefImuCache(String imuCache) {
		saveString(PREF_IMU_CACHE, imuCache);
	}

	public boolean getPrefIsIMU() {
		return readBoolean(PREF_IMU_FLAG);
	}

	public void setPrefIsIMU(boolean isIMU) {
		saveBoolean(PREF_IMU_FLAG, isIMU);
	}

	/**
	 * Uses the single-argument readLong, so the value before the first save comes from the
	 * parent's default rather than from an explicit 0L as in getLastGenericTime.
	 */
	public long getPrefLastLocationTime() {
		return readLong(PREF_LAST_LOCATION_TIME);
	}

	public void setPrefLastLocationTime(long time) {
		saveLong(PREF_LAST_LOCATION_TIME, time);
	}

	public long getPrefLastIpTime() {
		return readLong(PREF_LAST_IP_TIME);
	}

	public void setPrefLastIpTime(long time) {
		saveLong(PREF_LAST_IP_TIME, time);
	}

	public String getPrefIpAddress() {
		return readString(PREF_IP_ADDRESS);
	}

	public void setPrefIpAddress(String ipAddress) {
		saveString(PREF_IP_ADDRESS, ipAddress);
	}

}
