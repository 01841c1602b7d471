package com.talbevio.lockscreen;

import android.os.Bundle;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.talbevio.settings.Settings;

/**
 * Shows a lock screen over the keyguard, hosted by libGDX's Android backend.
 */
public class LockScreenActivity extends AndroidApplication {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SHOW_WHEN_LOCKED puts the window over the keyguard; FULLSCREEN hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The intent's extra wins; without it the saved choice is used, else lock screen 0.
        final int index = getIntent().getIntExtra(LockScreenManager.EXTRA_LOCK_SCREEN,
                Settings.getSharedPrefs(this).getInt(Settings.KEY_LOCK_SCREEN, 0));
        final LockScreenManager manager = LockScreenManager.getInstance(this);
        // Registered before initialize, so closing the lock screen can finish this activity.
        manager.onShown(this);
        // libGDX calls the adapter's create later, on its GL thread.
        initialize(manager.createLockScreen(this, index), new AndroidApplicationConfiguration());
    }

    @Override
    public void onBackPressed() {
        // the lock screen is left only by unlocking it
    }
}
