// Stand-in for microlog4android's Logger (the library is served by no registry): writes to android.util.Log.
package com.google.code.microlog4android;

import android.util.Log;

public class Logger {
	private static final String TAG = "JustCast";

	public void debug(Object message) {
		Log.d(TAG, String.valueOf(message));
	}

	public void info(Object message) {
		Log.i(TAG, String.valueOf(message));
	}

	public void warn(Object message) {
		Log.w(TAG, String.valueOf(message));
	}
}
