/*
 * Looks up resource ids of the app's own package by name and type, giving 0 when nothing matches,
 * and reads a string resource by name, giving null when that name is unknown.
 */
package android.util;

import android.content.Context;

/**
 * The app's resources looked up by name: 0, or null, when the name is missing.
 */
public final class ResourcesUtils {

    private ResourcesUtils() {
    }

    public static int getResId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutResId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringResId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getResStringByStrId(Context context, String name) {
        final int id = getStringResId(context, name);
        return id == 0 ? null : context.getString(id);
    }

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, and every
     * lookup above passes that 0 on.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
