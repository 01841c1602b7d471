/*
 * Places native ads from an AdSource into a list of content items, at positions a
 * PositionTranslator marks as targets, limited to the visible range. Placement state lives in a
 * PositionState that is rebuilt through its Builder on each change. Each build destroys ads that
 * are no longer ready, keeps at most ten placed ads by evicting the oldest, and recomputes the
 * targets that still lack an ad. Changes to count, translator, visible range or ad availability
 * are merged into one posted updatePositions run, which polls ads for visible targets until the
 * source runs dry. Callers map list positions to content positions by subtracting the ads placed
 * before them.
 */
package com.privito.sdk.banner;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class NativeAdPager {
    @NonNull private final AdSource adSource;
    @NonNull private final Handler handler;
    @NonNull private final Runnable updateRunnable;

    /**
     * Replaced through toBuilder().build() on each change rather than edited; only destroyAds
     * clears its maps in place.
     */
    @NonNull private PositionState state;
    @Nullable private PagerListener listener;
    @NonNull private final VisibleRange window;

    private boolean updatePending;

    @UiThread NativeAdPager(@NonNull AdSource adSource) {
        this.adSource = adSource;
        this.handler = new Handler();
        this.updateRunnable = new Runnable() {
            @Override public void run() {
                if (updatePending) {
                    updatePositions();
                    updatePending = false;
                }
            }
        };
        // The listener is still null here, so this first empty build cannot notify anyone.
        this.state = new PositionState.Builder().build(listener);
        this.window = new VisibleRange();
    }

    void setListener(@NonNull PagerListener listener) {
        this.listener = listener;
    }

    void setCount(int count) {
        state = state.toBuilder().setCount(count).build(listener);
        scheduleUpdate();
    }

    void setTranslator(@Nullable PositionTranslator translator) {
        state = state.toBuilder().setTranslator(translator).build(listener);
        scheduleUpdate();
    }

    void onPause() {
        adSource.onPause();
        state.pauseAds();
    }

    void onResume() {
        adSource.onResume();
        state.resumeAds();
        // Rebuilding after resume drops ads that stopped being ready while paused and recomputes
        // the target positions.
        state = state.toBuilder().build(listener);
    }

    void onDestroy() {
        adSource.onDestroy();
        state.destroyAds();
    }

    void setVisibleRange(int firstPosition, int lastPosition) {
        window.setRange(firstPosition, lastPosition);
        scheduleUpdate();
    }

    void start() {
        // Each change in the source schedules an update, so targets left empty for lack of ads are
        // filled once ads arrive.
        adSource.setListener(new AdSource.Listener() {
            @Override public void onChanged() {
                scheduleUpdate();
            }
        });
        adSource.start();
    }

    /**
     * Returns the stored count plus the ads placed below the given position, not plus the
     * argument. Example: stored count 20, ads at 3 and 8, getAdjustedCount(20) gives 22.
     */
    int getAdjustedCount(int count) {
        return state.getAdjustedCount(count);
    }

    /**
     * Subtracts the ads placed before the position. Example: ads at 3 and 8, list position 10 maps
     * to content position 8.
     */
    int getContentPosition(int position) {
        return state.getContentPosition(position);
    }

    boolean isAdPosition(int position) {
        return state.hasAdAt(position);
    }

    @Nullable NativeAd getNativeAd(int position) {
        return state.getAd(position);
    }

    /**
     * Calls made before the posted runnable runs are merged, so many changes in one frame lead to
     * a single updatePositions.
     */
    private void scheduleUpdate() {
        if (!updatePending) {
            updatePending = true;
            handler.post(updateRunnable);
        }
    }

    private void updatePositions() {
        int position = window.start;
        // The range end is exclusive, so the last checked position is end - 1.
        int lastPosition = window.end - 1;
        // Walks the target positions in the visible range; each inserted ad pushes the range end by one
        for (; position <= lastPosition && position != -1; position = state.nextTargetPosition(position)) {
            if (state.isTargetPosition(position)) {
                // Stops at the first empty poll; the remaining targets wait until the source
                // reports a change.
                if (!insertAd(position)) {
                    return;
                }
                lastPosition++;
            }
        }
    }

    private boolean insertAd(int position) {
        NativeAd ad = adSource.pollAd();
        if (ad == null) {
            return false;
        }
        // The rebuild also recomputes targets, so this position is no longer a target when the
        // loop asks for the next one.
        state = state.toBuilder().putAd(position, ad).build(listener);
        if (listener != null) {
            listener.onChanged();
        }
        return true;
    }

    interface PagerListener {
        void onChanged();
    }

    private static class VisibleRange {

        private int start;
        private int end;

        /**
         * Clamps the start to at least 0 and lets the range cover at most 100 positions. Example:
         * setRange(-5, 300) gives start 0, end 100.
         */
        private void setRange(int start, int end) {
            this.start = Math.max(start, 0);
            this.end = Math.min(end, this.start + 100);
        }
    }

    private static class PositionState {

        @NonNull private final SparseArrayCompat<TimedNativeAd> placedAds;
        @NonNull private final SparseBooleanArray targetPositions;
        private final int count;

        @Nullable private final PositionTranslator translator;

        private PositionState(int count, PositionTranslator translator,
                              @NonNull SparseArrayCompat<TimedNativeAd> placedAds,
                              @NonNull SparseBooleanArray targetPositions) {
            this.count = count;
            this.placedAds = placedAds;
            this.translator = translator;
            this.targetPositions = targetPositions;
        }

        @NonNull private Builder toBuilder() {
            return new Builder(this);
        }

        /**
         * Orders ads oldest first by creation uptime, so eviction in build removes the oldest.
         */
        private static class TimestampComparator implements Comparator<TimedNativeAd> {

            @Override public int compare(TimedNativeAd lhs, TimedNativeAd rhs) {
                return lhs.timestamp < rhs.timestamp ? -1 : lhs.timestamp > rhs.timestamp ? 1 : 0;
            }
        }

        private void pauseAds() {
            for (int i = placedAds.size() - 1; i >= 0; i -= 1) {
                TimedNativeAd nativeAd = placedAds.valueAt(i);
                if (nativeAd != null) {
                    nativeAd.nativeAd.onActivityPaused();
                }
            }
        }

        private void resumeAds() {
            for (int i = placedAds.size() - 1; i >= 0; i -= 1) {
                TimedNativeAd nativeAd = placedAds.valueAt(i);
                if (nativeAd != null) {
                    nativeAd.nativeAd.onActivityResumed();
                }
            }
        }

        /**
         * Destroys every placed ad, then empties both maps in place; count and translator stay, so
         * a later rebuild recomputes the targets.
         */
        private void destroyAds() {
            for (int i = placedAds.size() - 1; i >= 0; i -= 1) {
                TimedNativeAd nativeAd = placedAds.valueAt(i);
                if (nativeAd != null) {
                    nativeAd.nativeAd.onActivityDestroyed();
                }
            }
            placedAds.clear();
            targetPositions.clear();
        }

        private boolean isTargetPosition(int position) {
            return targetPositions.get(position);
        }

        /**
         * Scans all target keys for the smallest one above the position whose value is true,
         * returning -1 when there is none. Example: targets {2, 5, 9}, position 5 gives 9.
         */
        private int nextTargetPosition(int position) {
            int next = -1;
            if (targetPositions.size() > 0) {
                for (int i = 0; i < targetPositions.size(); i++) {
                    int pos = targetPositions.keyAt(i);
                    if (targetPositions.valueAt(i) && pos > position) {
                        next = next >= 0 ? Math.min(next, pos) : pos;
                    }
                }
            }
            return next;
        }

        @Nullable private NativeAd getAd(int position) {
            TimedNativeAd nativeAd = placedAds.get(position);
            return nativeAd == null ? null : nativeAd.nativeAd;
        }

        private boolean hasAdAt(int position) {
            return placedAds.indexOfKey(position) >= 0;
        }

        /**
         * Checks each index from 0 to position - 1, so its cost grows with the position rather
         * than with the number of ads.
         */
        private int countAdsBefore(int position) {
            int count = 0;
            for (int i = 0; i < position; i++) {
                if (hasAdAt(i)) {
                    count = count + 1;
                }
            }
            return count;
        }

        private int getAdjustedCount(int count) {
            return this.count + countAdsBefore(count);
        }

        private int getContentPosition(int position) {
            return position - countAdsBefore(position);
        }

        private static class Builder {

            @Nullable private SparseArrayCompat<TimedNativeAd> placedAds;
            @Nullable private Integer count;
            @Nullable private PositionTranslator translator;

            /**
             * Works on a copy of the placed-ads array, so removals during build do not change the
             * map of the state being replaced; target positions are always rebuilt.
             */
            private Builder(PositionState state) {
                this.count = state.count;
                this.translator = state.translator;
                this.placedAds = state.placedAds.clone();
            }

            private Builder() {
            }

            @NonNull private Builder setCount(@Nullable Integer count) {
                this.count = count;
                return this;
            }

            @NonNull private Builder setTranslator(@Nullable PositionTranslator translator) {
                this.translator = translator;
                return this;
            }

            @NonNull private Builder putAd(int position, @NonNull NativeAd nativeAd) {
                if (this.placedAds == null) {
                    this.placedAds = new SparseArrayCompat<>();
                }
                placedAds.put(position, new TimedNativeAd(nativeAd));
                return this;
            }

            /**
             * Runs in order: destroy and drop ads that are not ready, cap the placed ads at ten,
             * notify the listener if anything was removed, then compute the new targets.
             */
            @NonNull private PositionState build(PagerListener listener) {
                if (count == null) {
                    count = 0;
                }
                if (placedAds == null) {
                    placedAds = new SparseArrayCompat<>();
                }
                boolean dirty = false;

                List<TimedNativeAd> list = new ArrayList<>(placedAds.size());
                // Iterates backwards so that removing by index does not shift entries not yet
                // visited.
                for (int i = placedAds.size() - 1; i >= 0; i--) {
                    TimedNativeAd nativeAd = placedAds.valueAt(i);
                    if (nativeAd != null && !nativeAd.nativeAd.isReady()) {
                        nativeAd.nativeAd.onActivityDestroyed();
                        placedAds.remove(placedAds.keyAt(i));
                        dirty = true;
                        continue;
                    }
                    list.add(nativeAd);
                }
                // Example: 12 ready ads are sorted by timestamp, and the two oldest are destroyed
                // and removed from the map.
                if (list.size() > 10) {
                    Collections.sort(list, new TimestampComparator());
                    List<TimedNativeAd> listForRemove = new ArrayList<>(list.size());
                    do {
                        listForRemove.add(list.remove(0));
                    } while (list.size() > 10);
                    for (TimedNativeAd toRemove : listForRemove) {
                        toRemove.nativeAd.onActivityDestroyed();
                        // Matches by reference, because TimedNativeAd does not override equals.
                        for (int i = placedAds.size() - 1; i >= 0; i--) {
                            if (toRemove.equals(placedAds.valueAt(i))) {
                                placedAds.remove(placedAds.keyAt(i));
                                dirty = true;
                            }
                        }
                    }
                }
                // The listener hears about removals only; ads added by putAd are reported by
                // insertAd instead.
                if (dirty && listener != null) {
                    listener.onChanged();
                }

                @NonNull
                SparseBooleanArray targetPositions = new SparseBooleanArray();
                // Every index below count that the translator accepts and that has no ad becomes a
                // target. Example: count 20, translator accepts 5 and 15, ad already at 5, so the
                // targets are {15}.
                if (count > 0 && translator != null) {
                    for (int i = count - 1; i >= 0; i -= 1) {
                        if (translator.isTargetPosition(i)
                                && placedAds.indexOfKey(i) < 0) {
                            targetPositions.put(i, true);
                        }
                    }
                }
                return new PositionState(count, translator, placedAds, targetPositions);
            }
        }

        /**
         * Pairs an ad with the uptime at which it was placed, which decides eviction order once
         * more than ten ads are placed.
         */
        private static class TimedNativeAd {
            @NonNull private final NativeAd nativeAd;
            final long timestamp;

            TimedNativeAd(@NonNull NativeAd nativeAd) {
                this(nativeAd, SystemClock.uptimeMillis());
            }

            @VisibleForTesting TimedNativeAd(@NonNull NativeAd nativeAd, long timestamp) {
                this.nativeAd = nativeAd;
                this.timestamp = timestamp;
            }
        }
    }
}
