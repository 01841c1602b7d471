package com.talbevio.tutorial;

import android.content.Context;

import com.talbevio.settings.Settings;

/**
 * The first-run tutorial: pending until its view has been shown and closed.
 */
public final class Tutorial {
    static final String KEY_NEED_START = "NeedStartTutorial";

    private Tutorial() {
    }

    public static void needStartTutorial(Context context) {
        // TutorialViewService1 reads this flag. It is cleared only when that service's view
        // closes.
        Settings.getSharedPrefs(context).edit().putBoolean(KEY_NEED_START, true).commit();
    }
}
