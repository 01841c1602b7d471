/*
 * Replaces the game widget's update with one that pushes a single RemoteViews, built from this
 * package's layout, icon and image id, to every widget instance.
 */
package com.talbevio.shadowfight2.widgets.sfgame;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.talbevio.shadowfight2.R;
import com.talbevio.widgets.gameWidget.GameWidget;

public class SFWidgetProvider extends GameWidget {


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews remoteViews = getRemoteView(context, R.layout.widget_sf_game_widget, R.drawable.app_icon_sf2, R.id.widget_image);
        // Passing the whole id array applies the same views to each id, and an empty array updates
        // nothing.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

}
