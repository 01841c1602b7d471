/*
 * Adds nothing to DigitalClockWidgetProvider and only gives this package its own provider class.
 */
package com.talbevio.shadowfight2.widgets.digitalclock;

import com.talbevio.widgets.digitalclock.DigitalClockWidgetProvider;

public class WidgetDigitalClockSF extends DigitalClockWidgetProvider {


}
