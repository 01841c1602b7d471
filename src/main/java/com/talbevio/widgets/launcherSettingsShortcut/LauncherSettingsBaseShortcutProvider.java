/*
 * onUpdate gives every placed shortcut one layout whose tap opens LauncherSettingsActivity
 * directly through an activity PendingIntent. The views do not depend on the widget id, so one
 * RemoteViews is shared by all ids.
 */
package com.talbevio.widgets.launcherSettingsShortcut;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talbevio.settings.LauncherSettingsActivity;
import com.talbevio.shadowfight2.R;

/**
 * A one-cell shortcut that opens the launcher's settings.
 */
public class LauncherSettingsBaseShortcutProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_settings_shortcut);
        // NEW_TASK lets the settings activity start from the home screen, outside any task of this
        // app.
        final Intent intent = new Intent(context, LauncherSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT shares one PendingIntent across all instances.
        views.setOnClickPendingIntent(R.id.widget_settings_shortcut,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
