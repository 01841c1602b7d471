/*
 * Queues loads on one named worker thread, so they run one after another in submit order. Each
 * outcome is posted back through a Handler on the thread that called load. The state shared across
 * threads is the latest Future and the released flag. The posted callback checks that flag, so
 * release silences every load still queued or running.
 */
package com.privito.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs loads one at a time on its own thread and reports each on the looper of the thread that
 * started it.
 */
public class Loader {
    @NonNull private final ExecutorService executor;
    private volatile Future<?> current;
    private volatile boolean released;

    public Loader(@NonNull final String threadName) {
        executor = Executors.newSingleThreadExecutor(r -> new Thread(r, threadName));
    }

    public void load(@NonNull final Loadable loadable, @NonNull final LoadListener listener) {
        // Bound to the caller's Looper, so load must be called from a thread that has one; every
        // callback for this load runs there.
        final Handler handler = new Handler(Looper.myLooper());
        current = executor.submit(() -> {
            IOException error = null;
            try {
                loadable.load();
            } catch (IOException e) {
                error = e;
            } catch (InterruptedException e) {
                loadable.cancel();
            } catch (RuntimeException e) {
                error = new IOException(e);
            }
            final IOException result = error;
            handler.post(() -> {
                if (released) {
                    return;
                }
                // Cancellation is checked first: a cancelled load that also failed reports
                // onLoadCanceled.
                if (loadable.isCancelled()) {
                    listener.onLoadCanceled(loadable);
                } else if (result != null) {
                    listener.onLoadError(loadable, result);
                } else {
                    listener.onLoadCompleted(loadable);
                }
            });
        });
    }

    /**
     * Cancels the current load and stops the thread; no callback comes after this.
     */
    public void release() {
        released = true;
        if (current != null) {
            current.cancel(true);
        }
        executor.shutdownNow();
    }

    public interface Loadable {
        void cancel();

        boolean isCancelled();

        void load() throws IOException, InterruptedException;
    }

    public interface LoadListener {
        void onLoadCompleted(Loadable loadable);

        void onLoadCanceled(Loadable loadable);

        void onLoadError(Loadable loadable, IOException error);
    }
}
