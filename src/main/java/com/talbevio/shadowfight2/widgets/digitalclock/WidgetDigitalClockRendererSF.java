/*
 * Shows the date alongside the weekday in one field and leaves the separate date field empty.
 */
package com.talbevio.shadowfight2.widgets.digitalclock;

import android.content.Context;

import com.talbevio.widgets.digitalclock.DigitalClockRenderer;

public class WidgetDigitalClockRendererSF extends DigitalClockRenderer{

    @Override
    protected String getDayOfWeek(Context context) {
        // Calls super.getDate because this class's own getDate returns an empty string.
        return super.getDayOfWeek(context) + " " + super.getDate(context);
    }

    @Override
    protected String getDate(Context context) {
        return "";
    }


}
