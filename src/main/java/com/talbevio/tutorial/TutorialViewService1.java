/*
 * Shows the first-run tutorial text as a full-screen overlay window. A start shows it only when
 * the NeedStartTutorial flag is set, overlay permission is granted and nothing is shown yet;
 * otherwise the service stops itself if it has no view. A tap stops the service, and onDestroy
 * removes the window and clears the flag, so the tutorial appears once.
 */
package com.talbevio.tutorial;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talbevio.launcher.PermissionController;
import com.talbevio.settings.Settings;
import com.talbevio.shadowfight2.R;

/**
 * Shows the pending tutorial over the screen while overlays are allowed; a tap closes it.
 */
public class TutorialViewService1 extends Service {
    private View view;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while the overlay is already up does nothing, so repeated starts add no windows.
        if (view == null && Settings.getSharedPrefs(this).getBoolean(Tutorial.KEY_NEED_START, false)
                && PermissionController.getInstance().hasOverlayPermission(this)) {
            final TextView text = new TextView(this);
            text.setText(R.string.tutorial_text);
            text.setTextColor(0xFFFFFFFF);
            text.setBackgroundColor(0xCC000000);
            text.setGravity(Gravity.CENTER);
            // Stopping the service leads to onDestroy, which removes this view.
            text.setOnClickListener(v -> stopSelf());
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(text, params);
            view = text;
        } else if (view == null) {
            stopSelf();
        }
        // The system won't restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(view);
            view = null;
            // Cleared only when the overlay was actually shown, so a stop before that leaves the
            // tutorial pending.
            Settings.getSharedPrefs(this).edit().putBoolean(Tutorial.KEY_NEED_START, false).commit();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
