/*
 * Sets up the home-screen widget: each update starts the cast service, binds the text, scan and
 * switch views to broadcasts in this package, and pushes the views to every widget instance.
 */
package com.iflytek.JustCast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * 桌面小部件：启动投影服务，按钮点击以广播交给服务处理
 */
public class CastWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent service = new Intent(Globals.CAST_SERVICE);
		// Limiting the intent to this package makes it explicit, which startService requires for a
		// service named only by action.
		service.setPackage(context.getPackageName());
		context.startService(service);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		initButtonEvents(context, views);
		pushWidgetUpdate(context, views);
	}

	public static void initButtonEvents(Context context, RemoteViews views) {
		views.setOnClickPendingIntent(R.id.txtWidget, clickIntent(context, Globals.ACTION_CAST_BTN_CLICK));
		views.setOnClickPendingIntent(R.id.btnScan, clickIntent(context, Globals.ACTION_SCAN_BTN_CLICK));
		views.setOnClickPendingIntent(R.id.btnSwitch, clickIntent(context, Globals.ACTION_SWITCH_BTN_CLICK));
	}

	private static PendingIntent clickIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		// All three share request code 0 but stay distinct PendingIntents because their actions
		// differ; FLAG_UPDATE_CURRENT reuses a matching one.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void pushWidgetUpdate(Context context, RemoteViews views) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, CastWidgetProvider.class));
		// The same views replace those of every instance.
		manager.updateAppWidget(ids, views);
	}
}
