/*
 * Keeps one process-wide instance that gives the speech engine its application context and read
 * access to the elvator_config preferences. Each call to initialize replaces any earlier instance.
 */
package com.elvator;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the speech engine, kept in its own preferences file. getInstance is null until
 * initialize has run.
 */
public class Config {

	private static Config sInstance;

	private final Context mContext;
	private final SharedPreferences mPreferences;

	private Config(Context context) {
		// Keeping the application context rather than the caller's keeps an Activity from being
		// held by the static instance.
		mContext = context.getApplicationContext();
		mPreferences = mContext.getSharedPreferences("elvator_config", Context.MODE_PRIVATE);
	}

	public static synchronized void initialize(Context context) {
		sInstance = new Config(context);
	}

	public static synchronized Config getInstance() {
		return sInstance;
	}

	/**
	 * The application context the engine runs in.
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * Returns defaultValue when the key has never been stored.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		return mPreferences.getBoolean(key, defaultValue);
	}
}
