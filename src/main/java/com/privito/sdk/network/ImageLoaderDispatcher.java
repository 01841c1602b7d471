/*
 * Runs image loads on one lazily created Loader that all calls share, wrapping each URL in an
 * ImageLoader. It turns the three Loader outcomes into a two-method Callback. Cancellation and
 * errors both become onFailed, so callers see only success or failure.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

/**
 * Loads images one after another on a background Loader and answers on the calling thread. A load
 * that gives no bitmap is a failure.
 */
public class ImageLoaderDispatcher {
    @NonNull private final Context context;
    @Nullable private Loader loader;

    public ImageLoaderDispatcher(@NonNull Context context) {
        this.context = context;
    }

    public void load(@NonNull String url, @NonNull final Callback callback) {
        // The Loader is created on first use and again after cancel() drops it, so the dispatcher
        // can be reused after cancelling.
        if (loader == null) {
            loader = new Loader("Privito_Loader_Image");
        }
        loader.load(new ImageLoader(context, url), new Loader.LoadListener() {
            @Override public void onLoadCompleted(Loader.Loadable loadable) {
                // The listener receives the ImageLoader that was passed to load, so this cast
                // holds.
                final Bitmap bitmap = ((ImageLoader) loadable).getBitmap();
                if (bitmap == null) {
                    callback.onFailed();
                } else {
                    callback.onLoaded(bitmap);
                }
            }

            @Override public void onLoadCanceled(Loader.Loadable loadable) {
                callback.onFailed();
            }

            @Override public void onLoadError(Loader.Loadable loadable, IOException error) {
                callback.onFailed();
            }
        });
    }

    /**
     * Stops every load; no callback comes after this.
     */
    public void cancel() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    public interface Callback {
        void onLoaded(@NonNull Bitmap bitmap);

        void onFailed();
    }
}
