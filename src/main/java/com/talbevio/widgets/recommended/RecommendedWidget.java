/*
 * onUpdate fills every given widget with the title and icon from resources. A tap opens the URL
 * from the recommended_url string through ACTION_VIEW, so the handler is whatever app claims that
 * URL. The views are the same for every id.
 */
package com.talbevio.widgets.recommended;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.talbevio.shadowfight2.R;

/**
 * Shows the recommended item the theme's settings name; a tap opens it.
 */
public class RecommendedWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_recommended);
        views.setTextViewText(R.id.recommended_title, context.getString(R.string.recommended_title));
        views.setImageViewResource(R.id.recommended_icon, R.drawable.recommended_icon);
        // NEW_TASK is needed because the view is started from the widget host, outside any task of
        // this app.
        final Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.recommended_url)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One shared PendingIntent for all instances, because of request code 0 and
        // FLAG_UPDATE_CURRENT.
        views.setOnClickPendingIntent(R.id.widget_recommended, PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
