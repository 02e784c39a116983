/*
 * Static, stateless helpers query PackageManager, ActivityManager and KeyguardManager through the
 * caller's application context. They report the app's package name, label, version name and code,
 * whether it is in the foreground, and whether the screen is locked. Each method stands alone.
 * Most of them swallow lookup failures and fall back to null, an empty string or zero, so callers
 * must check for those values. init does nothing.
 */
package com.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

public class AppInfoUtils
{
	
	public static void init()
	{
		
	}

	/**
	 * Returns the package name from the app's own PackageInfo, not a display label. It returns
	 * null when the application context is null or the lookup throws.
	 */
	public static String getAppName(Context ct)
	{

		String appName = null;
		Context appContext = ct.getApplicationContext();
		if(appContext != null){
			PackageInfo info = null;
			try
			{
				info = appContext.getPackageManager().getPackageInfo(
						appContext.getPackageName(), 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			if (info == null)
			{
				appName = null;
			}else
			{
				appName = info.packageName;
			}
		}
		return appName;
	}
	/**
	 * 获取应用程序版本号
	 * @param ct
	 * @return 版本号
	 */
	public static String getAppVersionName(Context ct){
		// Never returns null on the failure paths shown: a null application context or a failed
		// lookup gives "". Otherwise it returns the versionName field of the installed package.
		String appVersionName = null;
		Context appContext = ct.getApplicationContext();
		if(appContext == null){
			appVersionName = "";
			return appVersionName;
		}
		
		PackageInfo info = null;
		try {
			info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(info == null){
			appVersionName = "";
		}else {
			appVersionName = info.versionName;
		}
		
		return appVersionName;
	}
	
	/**
	 * 获取安装包中的应用程序版本号
	 * @param ct
	 * @param archiveFilePath
	 * @return 安装包中的版本号
	 */
	public static String getAppVersionName(Context ct, String archiveFilePath){
		// Parses an APK file at the given path without installing it. It returns null when the
		// archive cannot be read as a package.
		String appVersionName = null;
		Context appContext = ct.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(archiveFilePath,
				PackageManager.GET_ACTIVITIES);
		if(packageInfo == null)
			return appVersionName;
		return packageInfo.versionName;	
	}
	
	
	/**
	 * Stays 0 when the application context is null or the lookup throws, so 0 also means the
	 * lookup failed.
	 */
	public static int getVersionCode(Context context)
    {
        int versionCode = 0;
		Context appContext = context.getApplicationContext();
        if (appContext != null)
        {
            PackageManager pm = appContext.getPackageManager();
            try
            {
                PackageInfo pinfo = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionCode = pinfo.versionCode;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return versionCode;
    }
	
	
	public static String getPackageName(Context context) {
		
		try {
			// The lookup gives back the same name that context.getPackageName() already supplied.
			// Null is returned only when the lookup throws.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (pInfo != null) {
				return pInfo.packageName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("getVersionName()", Log.getStackTraceString(e));
		}
		
		return null;
	}
	public static String getApplicationName(Context context) {

		// Resolves the display label from ApplicationInfo, unlike getAppName, which returns the
		// package name.
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	
	/**
	 * 判断应用是否在前台
	 * 
	 * @param ct
	 * @return
	 */
	public static boolean isAppOnForeground(Context ct)
	{
        // Stays false unless a running process matches. It is also false when the activity manager
        // or the process list is null.
        boolean isOnForeground = false;
        Context appcontext = ct.getApplicationContext();
        if(appcontext != null){
            ActivityManager mActivityManager = (ActivityManager) appcontext
                    .getSystemService(Context.ACTIVITY_SERVICE);

            if (mActivityManager != null)
            {
                String mPackageName = appcontext.getPackageName();
                List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager
                        .getRunningAppProcesses();

                if (appProcesses != null)
                {
                    for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
                    {
                        // The process name must equal the package name exactly, so a secondary
                        // process whose name has a ":" suffix is never counted as the app.
                        if (appProcess.processName.equals(mPackageName))
                        {
                            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                            {
                                isOnForeground = true;
                                // One foreground match settles the answer, so the scan stops.
                                break;
                            }
                        }
                    }
                }
            }        	
        }

		return isOnForeground;

	}

	/**
	 * 根据引用的 iContext 判断锁屏状态是否存在， 应用于应用在后台运行时判断是否锁屏
	 * @param ct
	 *            上下文的环境，想这样的话，可以传递ApplicationContext来完成
	 * @return 锁屏状态是否存在 true 为锁屏 false 为解锁
	 */
	public static boolean isScreenLocked(Context ct)
	{
		// True while the keyguard restricts input, which is how a locked screen is detected while
		// the app runs in the background.
		Context appcontext = ct.getApplicationContext();
		KeyguardManager mKeyguardManager = (KeyguardManager) appcontext
				.getSystemService(Context.KEYGUARD_SERVICE);

		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	/** 获取程序当前的一个状态 **/
	public enum AppStatus
	{
		/**
		 * The constants run from most to least user-visible, with UNKNOWN for any state that
		 * cannot be classified.
		 */
		FOREGROUND, // 前台
		VISIBLE,    // 可见
		SERVICE,    // 服务
		BACKGROUND, // 后台
		EMPTY,      // 空进程
		UNKNOWN     // 未知
	}
	
}
