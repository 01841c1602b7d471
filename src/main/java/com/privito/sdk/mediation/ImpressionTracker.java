/*
 * Tracks ad views until each one has stayed visible long enough to count as an impression. addView
 * registers a view and restarts one polling runnable on the main looper. checkViews then re-posts
 * itself every CHECK_INTERVAL_MILLIS while any view remains, timing each view's unbroken
 * visibility in Tracked.visibleSince. A view leaves the map once its impression is recorded,
 * whether here or elsewhere.
 */
package com.privito.sdk.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches shown ad views on the main thread and records an impression once a view has been
 * visible for the options' time.
 */
public class ImpressionTracker {
    private static final long CHECK_INTERVAL_MILLIS = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<View, Tracked> views = new HashMap<>();
    private final Runnable check = new Runnable() {
        @Override public void run() {
            checkViews();
        }
    };

    public ImpressionTracker(Context context) {
    }

    public void addView(View view, ImpressionInterface impression, VisibilityChecker checker, ImpressionOptions options) {
        views.put(view, new Tracked(impression, checker, options));
        // Removing the runnable before posting it keeps only one check pending, so adding several
        // views never starts parallel polling loops. Adding the same view again replaces its entry
        // and restarts its timer.
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void destroy() {
        handler.removeCallbacks(check);
        views.clear();
    }

    private void checkViews() {
        final long now = SystemClock.uptimeMillis();
        // Iterates over a copy because entries are removed during the loop.
        for (Map.Entry<View, Tracked> entry : new HashMap<>(views).entrySet()) {
            final Tracked tracked = entry.getValue();
            if (tracked.impression.isImpressionRecorded()) {
                views.remove(entry.getKey());
            } else if (!tracked.checker.isVisible(entry.getKey(), tracked.options)) {
                // Any failed check resets the timer, so visibility must be unbroken. With 1000 ms
                // options and 250 ms polling, the first visible check sets the start and the
                // fifth, at 1000 ms, records the impression.
                tracked.visibleSince = -1;
            } else if (tracked.visibleSince < 0) {
                tracked.visibleSince = now;
            } else if (now - tracked.visibleSince >= tracked.options.minVisibleMillis) {
                tracked.impression.recordImpression(entry.getKey());
                tracked.impression.setImpressionRecorded();
                views.remove(entry.getKey());
            }
        }
        if (!views.isEmpty()) {
            handler.postDelayed(check, CHECK_INTERVAL_MILLIS);
        }
    }

    private static class Tracked {
        final ImpressionInterface impression;
        final VisibilityChecker checker;
        final ImpressionOptions options;
        long visibleSince = -1;

        Tracked(ImpressionInterface impression, VisibilityChecker checker, ImpressionOptions options) {
            this.impression = impression;
            this.checker = checker;
            this.options = options;
        }
    }

    public interface ImpressionInterface {
        void recordImpression(View view);

        boolean isImpressionRecorded();

        void setImpressionRecorded();
    }
}
