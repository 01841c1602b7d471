/*
 * getRemoteView shows an icon whose tap broadcasts ACTION_OPEN_GAME back to the concrete widget
 * class. onReceive intercepts that action and hands every other broadcast to AppWidgetProvider's
 * usual dispatch. The package is checked at the time of each tap, so installing or removing the
 * game changes the target without a widget update.
 */
package com.talbevio.widgets.gameWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.talbevio.shadowfight2.R;

/**
 * The game widget: the game's icon; a tap starts the game the theme's settings name when it is
 * installed at the time of the tap, else opens its store page.
 */
public class GameWidget extends AppWidgetProvider {
    private static final String ACTION_OPEN_GAME = "com.talbevio.widgets.gameWidget.OPEN_GAME";

    protected RemoteViews getRemoteView(Context context, int layout, int icon, int imageView) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        views.setImageViewResource(imageView, icon);
        // getClass() rather than GameWidget.class, so a subclass receives its own taps.
        final Intent tap = new Intent(context, getClass()).setAction(ACTION_OPEN_GAME);
        // Request code 0 with FLAG_UPDATE_CURRENT gives all widgets of one class the same
        // PendingIntent.
        views.setOnClickPendingIntent(imageView, PendingIntent.getBroadcast(context, 0, tap, PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_OPEN_GAME.equals(intent.getAction())) {
            // Delegating keeps the standard update, enable and delete callbacks working.
            super.onReceive(context, intent);
            return;
        }
        final String game = context.getString(R.string.game_package);
        // Returns null when the package is not installed or has no launcher activity.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(game);
        if (open == null) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game));
        }
        // Needed because the activity is started from a receiver context, not from an activity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
