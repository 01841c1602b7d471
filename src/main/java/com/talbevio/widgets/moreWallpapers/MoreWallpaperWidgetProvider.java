package com.talbevio.widgets.moreWallpapers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.talbevio.shadowfight2.R;

/**
 * The wallpaper widget: its picture, with the tap target that updateIntent sets.
 */
public class MoreWallpaperWidgetProvider extends AppWidgetProvider {
    /**
     * Set on each onUpdate so that updateIntent overrides can read it. It stays null before the
     * first update.
     */
    protected Context context;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_more_wallpapers);
        // Runs before the push, so a tap target set by an override goes out with these views.
        updateIntent(views);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * Sets what a tap on the widget opens; nothing here.
     */
    protected void updateIntent(RemoteViews views) {
    }
}
