/*
 * Stand-in for androidx.core's ContextCompat, which no registry reached here serves: the one
 * member the number picker calls, on the framework's own Context.getColor.
 */
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        // Calls Context.getColor on every API level; the real ContextCompat falls back to
        // Resources below API 23.
        return context.getColor(id);
    }
}
