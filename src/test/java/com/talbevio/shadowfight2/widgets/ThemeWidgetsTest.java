/*
 * Tests four home-screen widget providers by having the shadow widget manager create each widget
 * from its layout, then reading or clicking the inflated view. The clock test also checks the
 * alarm the widget schedules, fires it by hand and expects a new one to be armed. The game widget
 * test first clicks with the game absent and expects a store link, then installs a package with a
 * launcher activity and expects the same click to start that activity. Started activities are
 * popped from the shadow application one at a time.
 */
package com.talbevio.shadowfight2.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevio.shadowfight2.R;
import com.talbevio.shadowfight2.widgets.digitalclock.WidgetDigitalClockSF;
import com.talbevio.shadowfight2.widgets.market.WidgetMarketSF;
import com.talbevio.shadowfight2.widgets.recommended.RecommendedWidgetSF;
import com.talbevio.shadowfight2.widgets.sfgame.SFWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ThemeWidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @Test
    public void clockShowsTheTimeAndTheDayWithTheDateAndIsUpdatedAgain() throws Exception {
        final int id = shadowOf(manager).createWidget(WidgetDigitalClockSF.class, R.layout.widget_digital_clock);
        final View clock = shadowOf(manager).getViewFor(id);

        // The time line uses the user's time format; the day line joins the full weekday name and
        // the medium date with one space; the date view is expected empty.
        final Date now = new Date();
        assertEquals(DateFormat.getTimeFormat(app).format(now), text(clock, R.id.clock_time));
        assertEquals(DateFormat.format("EEEE", now) + " " + DateFormat.getMediumDateFormat(app).format(now), text(clock, R.id.clock_day));
        assertEquals("", text(clock, R.id.clock_date));

        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        final ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // The alarm must fall on a whole minute, so its trigger time in milliseconds is divisible
        // by 60000, as 12:34:00.000 would be.
        assertEquals(0, next.triggerAtTime % 60000);
        // Clearing the schedule before firing the pending intent means the alarm found afterwards
        // must be a new one set by the update, not the old one.
        alarms.getScheduledAlarms().clear();
        next.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the update re-arms the next minute", alarms.getNextScheduledAlarm());
    }

    @Test
    public void marketWidgetOpensTheStorePage() {
        final int id = shadowOf(manager).createWidget(WidgetMarketSF.class, R.layout.widget_market);
        shadowOf(manager).getViewFor(id).performClick();
        // The click is expected to open an activity whose data is the market_url string resource.
        assertEquals(app.getString(R.string.market_url), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void recommendedWidgetShowsTheItemAndOpensIt() {
        final int id = shadowOf(manager).createWidget(RecommendedWidgetSF.class, R.layout.widget_recommended);
        final View widget = shadowOf(manager).getViewFor(id);
        assertEquals(app.getString(R.string.recommended_title), text(widget, R.id.recommended_title));
        assertNotNull(((ImageView) widget.findViewById(R.id.recommended_icon)).getDrawable());
        widget.performClick();
        assertEquals(app.getString(R.string.recommended_url), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void gameWidgetShowsTheIconAndATapStartsTheGameInstalledSinceOrItsStorePage() {
        // Two instances are made so that each can be checked for its own icon.
        final int[] ids = shadowOf(manager).createWidgets(SFWidgetProvider.class, R.layout.widget_sf_game_widget, 2);
        for (int id : ids) {
            assertNotNull(((ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.widget_image)).getDrawable());
        }
        // With no package installed, tapping the image is expected to open the store details URI
        // for the game's package.
        shadowOf(manager).getViewFor(ids[0]).findViewById(R.id.widget_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());

        // Installs the package and one activity, then gives the activity a MAIN/LAUNCHER filter so
        // that a launch lookup for the package resolves to it.
        final PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        final ActivityInfo main = new ActivityInfo();
        main.packageName = game.packageName;
        main.name = "com.example.game.Main";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName(game.packageName, main.name),
                intentFilter());
        shadowOf(manager).getViewFor(ids[0]).findViewById(R.id.widget_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.game.Main", started.getComponent().getClassName());
    }

    /**
     * Builds the filter of the platform's launcher entry point.
     */
    private static android.content.IntentFilter intentFilter() {
        final android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    /**
     * findViewById must find a TextView under this id, or the cast or the call fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
