/*
 * onUpdate draws every given widget with a renderer, then sets an exact alarm that sends
 * ACTION_APPWIDGET_UPDATE back to this class at the next whole minute. Each update therefore
 * schedules the one after it. createRenderer instantiates the class named in a string resource and
 * falls back to the base renderer when that fails.
 */
package com.talbevio.widgets.digitalclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talbevio.shadowfight2.R;

/**
 * The clock widget, drawn by the renderer the theme names in its resources and updated again at
 * the start of every minute.
 */
public class DigitalClockWidgetProvider extends AppWidgetProvider {
    private static final long MINUTE_MILLIS = 60000;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds, createRenderer(context).render(context));
        // The alarm's intent lists every widget id of this provider, not only the ids passed in.
        final Intent next = new Intent(context, getClass()).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                        appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
        final long now = System.currentTimeMillis();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setExact(AlarmManager.RTC,
                now - now % MINUTE_MILLIS + MINUTE_MILLIS,
                PendingIntent.getBroadcast(context, 0, next, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static DigitalClockRenderer createRenderer(Context context) {
        try {
            // Needs a no-argument constructor that reflection can call. A missing class or
            // constructor, a failure to construct, or a class that is not a DigitalClockRenderer
            // falls through to the base renderer.
            return (DigitalClockRenderer) Class.forName(context.getString(R.string.digital_clock_renderer))
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w("DigitalClock", "Theme renderer not found, drawing the plain clock", e);
            return new DigitalClockRenderer();
        }
    }
}
