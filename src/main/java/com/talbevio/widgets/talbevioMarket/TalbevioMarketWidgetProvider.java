/*
 * onUpdate gives every widget the market layout and a tap target that views the URL in the
 * market_url string. One RemoteViews is applied to all ids.
 */
package com.talbevio.widgets.talbevioMarket;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.talbevio.shadowfight2.R;

/**
 * A widget whose tap opens the store page of more themes.
 */
public class TalbevioMarketWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_market);
        // ACTION_VIEW lets whichever app handles the URL open it. NEW_TASK allows the start from
        // the home screen.
        final Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.market_url)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(R.id.widget_market, PendingIntent.getActivity(context, 0, store, PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
