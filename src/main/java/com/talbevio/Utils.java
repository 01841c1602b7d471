/*
 * Device checks that read from the package manager and the system resources.
 */
package com.talbevio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    /**
     * Whether the home activity the system would start is this package's.
     */
    public static boolean isMyLauncherDefault(Context context) {
        final Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // False when nothing resolves or the resolved entry has no activity info.
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * Whether the device draws a soft navigation bar.
     */
    public static boolean hasNavigationBar(Context context) {
        final Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such resource, so the check yields
        // false instead of reading a missing id.
        final int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
