/*
 * Makes a tap on the wallpaper widget's background open WallpaperActivitySF.
 */
package com.talbevio.shadowfight2.widgets.wallpaper;

import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talbevio.shadowfight2.R;
import com.talbevio.widgets.moreWallpapers.MoreWallpaperWidgetProvider;

public class WidgetWallpaperSF extends MoreWallpaperWidgetProvider {

    @Override
    protected void updateIntent(RemoteViews views) {
        // context is the superclass field, not a parameter of this method.
        Intent intent = new Intent(context, WallpaperActivitySF.class);
        intent.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity and closes any
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT updates the same PendingIntent on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_wlprs_main_bg, pendingIntent);
    }
}
