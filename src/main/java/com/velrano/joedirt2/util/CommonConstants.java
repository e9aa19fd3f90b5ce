package com.velrano.joedirt2.util;

import android.os.Environment;

import com.velrano.joedirt2.BuildConfig;

public class CommonConstants {
	/** The SKUs of the paid packs, the same as their IAP_id in the plist. */
	public static final String[] ALL_PACKS = {
		"com.velrano.joedirt2.hick_pack",
		"com.velrano.joedirt2.ugly_pack"
	};

	/** The log file is written in debug builds only. */
	public static final boolean ENABLE_LOGGING = BuildConfig.DEBUG;

	public static final String LOGCAT_PATH = Environment.getExternalStorageDirectory().getPath() + "/joedirt2/logs/";
}
