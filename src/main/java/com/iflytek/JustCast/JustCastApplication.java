/*
 * When the application process is created, calls LogUtil.processGlobalException with this
 * application and true.
 */
package com.iflytek.JustCast;

import android.app.Application;

import com.util.LogUtil;

public class JustCastApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.processGlobalException(this, true);
    }
}
