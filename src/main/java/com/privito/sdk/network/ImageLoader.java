/*
 * Loads one bitmap from a URL as a Loader task. load chooses a source by URI scheme: HTTP(S)
 * through a new HttpClient, or content and file through the context's ContentResolver. It decodes
 * the stream and stores the result in a volatile field that getBitmap reads. cancel only sets a
 * flag that isCancelled reports; load itself never checks it. Any other scheme leaves bitmap null
 * without an error, and the opened stream is closed in the finally block.
 */
package com.privito.sdk.network;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpRequest;
import com.privito.sdk.network.http.HttpResponse;
import com.privito.sdk.utils.IoUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader implements Loader.Loadable {
    @NonNull
    private final Context context;
    @NonNull
    private final String url;
    /**
     * Written by the worker thread in load and read by other threads through getBitmap, hence
     * volatile.
     */
    @Nullable
    private volatile Bitmap bitmap;
    private volatile boolean cancelled;

    public ImageLoader(@NonNull final Context context, @NonNull final String url) {
        this.context = context;
        this.url = url;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException, InterruptedException {
        InputStream stream = null;
        // Uri.parse does not validate; a URL with no or another scheme falls through both branches
        // and load returns with bitmap still null.
        final Uri uri = Uri.parse(url);

        try {
            if (HttpImageSource.isHttpUri(uri)) {
                stream = HttpImageSource.openHttpStream(uri);
            } else if (StreamUtils.isContentUri(uri)) {
                stream = StreamUtils.openContentStream(context, uri);
            }
            if (stream != null) {
                bitmap = BitmapDecoder.decode(stream);
                // An undecodable stream becomes an IOException, and bitmap stays null.
                if (bitmap == null) {
                    throw new IOException("Failed to decode stream.");
                }
            }
        } finally {
            // Runs even when opening or decoding throws; stream may still be null here.
            IoUtils.closeQuietly(stream);
        }
    }

    private static final class StreamUtils {
        private static boolean isContentUri(@NonNull final Uri uri) {
            return "content".equals(uri.getScheme()) || "file".equals(uri.getScheme());
        }

        @Nullable
        private static InputStream openContentStream(@NonNull final Context context,
                                                     @NonNull final Uri uri) throws FileNotFoundException {
            final ContentResolver resolver = context.getContentResolver();
            return resolver.openInputStream(uri);
        }
    }

    private static final class HttpImageSource {
        private static boolean isHttpUri(@NonNull final Uri uri) {
            final String scheme = uri.getScheme();
            return "http".equals(scheme) || "https".equals(scheme);
        }

        @Nullable
        private static InputStream openHttpStream(@NonNull final Uri uri) throws IOException {
            InputStream result = null;
            final HttpClient httpClient = new HttpClient();
            final HttpResponse response = httpClient.execute(new HttpRequest.Builder()
                    .setUrl(uri.toString())
                    .build());
            final int responseCode = response.getStatusCode();
            // A 204 counts as success and its stream is returned. A 304 or 404 closes the body and
            // returns null, so load ends with no bitmap and no exception.
            if (responseCode >= 200 && responseCode < 300) {
                result = response.getInputStream();
            } else {
                IoUtils.closeQuietly(response.getInputStream());
            }
            return result;
        }
    }
}
