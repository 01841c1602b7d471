package com.talbevio.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talbevio.lockscreen.LockScreenService;

/**
 * The launcher's settings, all in the one LauncherCustomPrefs store that every screen opens.
 */
public final class Settings {
    public static final String PREFS_NAME = "LauncherCustomPrefs";
    public static final String KEY_POLICY_AGREEMENT = "PolicyAgreement";
    public static final String KEY_LOCK_SCREEN = "LockScreen";
    public static final String KEY_OLD_USER = "OldUser";

    private Settings() {
    }

    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPrefs(Context context) {
        // Every setting in the app goes through this one store. With MODE_MULTI_PROCESS, changes
        // written by another process are reread.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static void setPolicyAgreement(Context context, boolean agreed) {
        // commit writes synchronously, so the value is on disk when this returns.
        getSharedPrefs(context).edit().putBoolean(KEY_POLICY_AGREEMENT, agreed).commit();
    }

    /**
     * A user from before locked wallpapers, who sees nothing locked.
     */
    public static boolean isOldUser(Context context) {
        return getSharedPrefs(context).getBoolean(KEY_OLD_USER, false);
    }

    /**
     * The lock screen shown when the screen goes off; -1 for none. The lock service runs while
     * one is chosen.
     */
    public static void setLockScreen(Context context, int lockScreen) {
        getSharedPrefs(context).edit().putInt(KEY_LOCK_SCREEN, lockScreen).commit();
        final Intent service = new Intent(context, LockScreenService.class);
        // Any value of 0 or more starts the lock service. Any negative value stops it.
        if (lockScreen >= 0) {
            context.startService(service);
        } else {
            context.stopService(service);
        }
    }
}
