/*
 * Installs a process-wide handler for uncaught exceptions. It logs the time, thread name and stack
 * trace, optionally appends them to a file on external storage, and then passes the exception to
 * the handler that was installed before it.
 */
package com.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	private static final String TAG = "JustCast";

	/**
	 * 记录未捕获的异常(toFile为true时写入 iflytek/justcast/crash.log)，再交给原来的处理者
	 */
	public static void processGlobalException(Context context, final boolean toFile) {
		// Captured now so the earlier handler, normally the platform's handler that ends the
		// process, still runs after logging.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
						+ " " + thread.getName() + "\n" + Log.getStackTraceString(ex);
				Log.e(TAG, "--crash:" + text);
				if (toFile) {
					writeCrashLog(text);
				}
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}

	private static void writeCrashLog(String text) {
		File file = new File(Environment.getExternalStorageDirectory(), "iflytek/justcast/crash.log");
		// Creates any missing parent folders; appending keeps earlier crashes in the same file.
		file.getParentFile().mkdirs();
		try {
			FileWriter writer = new FileWriter(file, true);
			writer.write(text + "\n");
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "--write crash log err:" + e.toString());
		}
	}
}
