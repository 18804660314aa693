/*
 * Holds the application context in a static field set in onCreate; getContextUtils returns null
 * until that has run.
 */
package com.talretix.lynkn.utils;

import android.app.Application;
import android.content.Context;

// The application class named in the manifest; hands out the application context to code
// that holds no context of its own.
public class ContextUtils extends Application {
	private static Context context = null;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContextUtils() {
		return context;
	}
}
