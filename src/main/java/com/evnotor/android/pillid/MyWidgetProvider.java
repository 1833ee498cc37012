/*
 * Points every home-screen widget of this provider at ScanActivity. onUpdate and
 * onAppWidgetOptionsChanged both rebuild each widget's RemoteViews from widget_layout and attach
 * the same click intent built by buildScanIntent.
 */
package com.evnotor.android.pillid;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

public class MyWidgetProvider extends AppWidgetProvider {

	/**
	 * Opens ScanActivity with CLEAR_TASK and CLEAR_TOP set. Because every call uses the same
	 * request code with FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent and refresh
	 * its extras instead of creating new ones.
	 */
	public static PendingIntent buildScanIntent(Context context) {
		Intent intent = new Intent();
		intent.putExtra("requestCode", 51902);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, ScanActivity.class);
		return PendingIntent.getActivity(context, 51902, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Get all ids
		ComponentName thisWidget = new ComponentName(context,
				MyWidgetProvider.class);
		// Looks up every id of this provider instead of using the appWidgetIds argument, so all
		// instances are refreshed together.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			// Register an onClickListener
			remoteViews.setOnClickPendingIntent(R.id.button,
					buildScanIntent(context));
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		// Get all ids
		ComponentName thisWidget = new ComponentName(context,
				MyWidgetProvider.class);
		// The given appWidgetId and newOptions are not consulted; every instance receives the same
		// rebuilt view.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			// Register an onClickListener
			remoteViews.setOnClickPendingIntent(R.id.button,
					buildScanIntent(context));

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}
}
