package com.talbevio.settings;

import android.content.Context;
import android.content.Intent;

import com.talbevio.Utils;

public final class CommonLauncher {

    private CommonLauncher() {
    }

    /**
     * Lets the user choose this launcher as the default home, unless it is already.
     */
    public static void resetDefaultLauncher(Context context) {
        // The system's home settings open only when this launcher is not the default. NEW_TASK
        // lets a non-activity context start it.
        if (!Utils.isMyLauncherDefault(context)) {
            context.startActivity(new Intent(android.provider.Settings.ACTION_HOME_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
