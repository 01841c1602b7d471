/*
 * Loads a native ad's icon and then its image, one after the other, through one
 * ImageLoaderDispatcher, storing each as a BitmapDrawable on the AdData. A null URL skips that
 * step. A failure calls onFailedToLoad and stops the chain, so the image is not requested after
 * the icon fails. cancel() stops the dispatcher.
 */
package com.privito.sdk.mediation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;

import com.privito.sdk.network.ImageLoaderDispatcher;

/**
 * Loads a native ad's icon and image, then tells its listener once: all loaded, or one failed.
 */
public class NativeAdImageLoader {
    @NonNull private final Resources resources;
    @NonNull private final ImageLoaderDispatcher dispatcher;

    public NativeAdImageLoader(@NonNull Resources resources, @NonNull ImageLoaderDispatcher dispatcher) {
        this.resources = resources;
        this.dispatcher = dispatcher;
    }

    public void load(@NonNull final NativeAdData.AdData adData, @NonNull final Listener listener) {
        // With no icon URL the image step runs at once. An ad with neither URL therefore reports
        // success synchronously, before load returns.
        if (adData.iconUrl == null) {
            loadImage(adData, listener);
            return;
        }
        dispatcher.load(adData.iconUrl, new ImageLoaderDispatcher.Callback() {
            @Override public void onLoaded(@NonNull Bitmap bitmap) {
                adData.icon = new BitmapDrawable(resources, bitmap);
                // The image is requested only after the icon arrives, so the two loads never
                // overlap.
                loadImage(adData, listener);
            }

            @Override public void onFailed() {
                listener.onFailedToLoad();
            }
        });
    }

    private void loadImage(@NonNull final NativeAdData.AdData adData, @NonNull final Listener listener) {
        if (adData.imageUrl == null) {
            listener.onAllImageLoaded(adData);
            return;
        }
        dispatcher.load(adData.imageUrl, new ImageLoaderDispatcher.Callback() {
            @Override public void onLoaded(@NonNull Bitmap bitmap) {
                adData.image = new BitmapDrawable(resources, bitmap);
                listener.onAllImageLoaded(adData);
            }

            @Override public void onFailed() {
                listener.onFailedToLoad();
            }
        });
    }

    public void cancel() {
        dispatcher.cancel();
    }

    public interface Listener {
        void onAllImageLoaded(@NonNull NativeAdData.AdData adData);

        void onFailedToLoad();
    }
}
