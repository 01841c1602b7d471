/*
 * One manager per application context starts the lock screen activity and finishes it when asked,
 * sharing the shown activity between onShown and onCloseLockScreen. createLockScreen reads
 * R.xml.lock_screens. The nth "lockscreen" element (counted from 0 in document order) names the
 * adapter class in its "adapter" attribute. Each "module" element after it, up to the next
 * lockscreen, gives a component class and its portrait and landscape rectangles. The adapter is
 * built with its no-argument constructor and given the specs, and the components are made from
 * them later, when the adapter initialises.
 */
package com.talbevio.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.RectF;

import com.talbevio.lockscreen.component.LockScreenComponent;
import com.talbevio.shadowfight2.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows lock screen n and closes it. Which class makes lock screen n, and which modules it holds
 * in which rectangles (fractions of the screen, from its top left), comes from R.xml.lock_screens.
 */
public class LockScreenManager {
    public static final String EXTRA_LOCK_SCREEN = "LockScreen";

    private static LockScreenManager instance;

    private final Context context;
    private Activity shown;

    private LockScreenManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The manager of the application the context belongs to. */
    public static synchronized LockScreenManager getInstance(Context context) {
        // Rebuilt when the context belongs to another application context, so a stale one is never
        // reused.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LockScreenManager(context);
        }
        return instance;
    }

    public void showLockScreen(int index) {
        // NEW_TASK is required to start an activity from the application context; SINGLE_TOP
        // reuses a lock screen already on top instead of stacking a second one.
        context.startActivity(new Intent(context, LockScreenActivity.class)
                .putExtra(EXTRA_LOCK_SCREEN, index)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    void onShown(Activity activity) {
        shown = activity;
    }

    public void onCloseLockScreen() {
        if (shown != null) {
            shown.finish();
            // Forgotten after finishing, so a second close does nothing.
            shown = null;
        }
    }

    /** Makes lock screen n as R.xml.lock_screens describes it. */
    LockScreenAdapter createLockScreen(Context host, int index) {
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.lock_screens)) {
            // Counts the lockscreen elements seen so far; it is -1 before the first.
            int found = -1;
            LockScreenAdapter adapter = null;
            final List<ModuleSpec> modules = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // ++found runs on every lockscreen tag. For index 1, the first tag makes found 0,
                // the second makes it 1 and builds the adapter, modules are then collected while
                // found is 1, and a third tag makes it 2 and breaks at the next branch.
                if (parser.getName().equals("lockscreen") && ++found == index) {
                    adapter = (LockScreenAdapter) Class.forName(parser.getAttributeValue(null, "adapter"))
                            .getDeclaredConstructor().newInstance();
                } else if (parser.getName().equals("lockscreen") && found > index) {
                    break;
                } else if (parser.getName().equals("module") && found == index) {
                    modules.add(new ModuleSpec(parser.getAttributeValue(null, "class"),
                            rect(parser.getAttributeValue(null, "portrait")), rect(parser.getAttributeValue(null, "landscape"))));
                }
            }
            if (adapter == null) {
                // Thrown when there are fewer than index + 1 lockscreen elements. The catch below
                // does not list it, so it leaves unchanged.
                throw new IllegalArgumentException("No lock screen " + index);
            }
            adapter.setup(host, modules);
            return adapter;
        } catch (XmlPullParserException | IOException | ReflectiveOperationException e) {
            // Parse, I/O and reflection failures all surface as IllegalStateException with the
            // index.
            throw new IllegalStateException("Lock screen " + index + " can't be made", e);
        }
    }

    private static RectF rect(String value) {
        // Expects four whitespace-separated floats, in the order left, top, right and bottom, as
        // screen fractions, for example "0.1 0.6 0.9 0.8". A missing attribute fails on trim, and
        // fewer than four numbers fail on the index.
        final String[] parts = value.trim().split("\\s+");
        return new RectF(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3]));
    }

    /** A module of a lock screen: its class and its rectangles. */
    static final class ModuleSpec {
        private final String className;
        private final RectF portrait;
        private final RectF landscape;

        ModuleSpec(String className, RectF portrait, RectF landscape) {
            this.className = className;
            this.portrait = portrait;
            this.landscape = landscape;
        }

        LockScreenComponent create(Context context) {
            try {
                final LockScreenComponent component = (LockScreenComponent) Class.forName(className)
                        .getConstructor(Context.class).newInstance(context);
                component.setLayout(portrait, landscape);
                return component;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Module " + className + " can't be made", e);
            }
        }
    }
}
