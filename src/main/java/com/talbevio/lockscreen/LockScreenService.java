/*
 * While the service exists, it listens for screen-off broadcasts. On each one it reads the chosen
 * lock screen index from preferences and asks the manager to show it. A negative or missing value
 * (the default is -1) shows nothing.
 */
package com.talbevio.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.talbevio.settings.Settings;

/**
 * While a lock screen is chosen, shows it each time the screen goes off.
 */
public class LockScreenService extends Service {
    private final BroadcastReceiver screenOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int lockScreen = Settings.getSharedPrefs(context).getInt(Settings.KEY_LOCK_SCREEN, -1);
            if (lockScreen >= 0) {
                LockScreenManager.getInstance(context).showLockScreen(lockScreen);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate and unregistered in onDestroy, so it listens only while the
        // service exists.
        registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOff);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
