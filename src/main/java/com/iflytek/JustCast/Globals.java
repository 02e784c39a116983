/*
 * Shared constants: two log id strings, plus the action and service name strings. The actions are
 * broadcast to start and stop casting and Miracast, and to report button clicks.
 */
package com.iflytek.JustCast;

public final class Globals
{
    public static final String LOG_ID_JUSTCAST = "114403";
    public static final String LOG_ID_MIRACAST = "114406";
    public static final String ACTION_STOP_CASTING="com.iflytek.JustCast.STOP_CAST";//广播,停止投影
    public static final String ACTION_START_CAST="com.iflytek.JustCast.START_CAST";//广播,开始投影
    /**
     * Names the cast service by its full class name.
     */
    public static final String CAST_SERVICE="com.iflytek.JustCast.CastService";//投影服务
    public static final String ACTION_SWITCH_BTN_CLICK="com.iflytek.JustCast.SWITCH_BTN_Click";
    public static final String ACTION_SCAN_BTN_CLICK="com.iflytek.JustCast.SCAN_BTN_Click";
    public static final String ACTION_CAST_BTN_CLICK="com.iflytek.JustCast.CAST_BTN_Click";
  public static final String ACTION_MIRACAST_START_CAST="com.iflytek.JustCast.START_MIRACAST";
  public static final String ACTION_MIRACAST_STOP_CASTING="com.iflytek.JustCast.STOP_MIRACAST";
}
