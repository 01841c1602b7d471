/*
 * Builds the clock widget's RemoteViews, filling the time, day and date texts from separate reads
 * of the current time. The time follows the device's 12- or 24-hour setting. The day is the full
 * weekday name. The two protected getters can be overridden by a theme's renderer subclass.
 */
package com.talbevio.widgets.digitalclock;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.talbevio.shadowfight2.R;

import java.util.Date;

/**
 * Draws the clock widget: the time, the day of the week and the date.
 */
public class DigitalClockRenderer {

    public RemoteViews render(Context context) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_digital_clock);
        views.setTextViewText(R.id.clock_time, DateFormat.getTimeFormat(context).format(new Date()));
        views.setTextViewText(R.id.clock_day, getDayOfWeek(context));
        views.setTextViewText(R.id.clock_date, getDate(context));
        return views;
    }

    protected String getDayOfWeek(Context context) {
        // "EEEE" gives the full weekday name in the default locale.
        return DateFormat.format("EEEE", new Date()).toString();
    }

    protected String getDate(Context context) {
        return DateFormat.getMediumDateFormat(context).format(new Date());
    }
}
