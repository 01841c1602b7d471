/*
 * A singleton that holds the activity given to init, which requestPermission needs first.
 * requestPermission checks each permission and, if none is missing, calls back at once with
 * PERMISSION_GRANTED; otherwise it asks the system only for the missing ones under REQUEST_CODE.
 * hasOverlayPermission treats every API level below 23 as granted.
 */
package com.talbevio.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the activity it was given.
 */
public final class PermissionController {
    private static final PermissionController INSTANCE = new PermissionController();
    private static final int REQUEST_CODE = 4201;

    private Activity activity;

    public static PermissionController getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public boolean hasOverlayPermission(Context context) {
        // Before API 23 the overlay permission is granted at install, so only newer versions are
        // asked.
        return Build.VERSION.SDK_INT < 23 || android.provider.Settings.canDrawOverlays(context);
    }

    /**
     * Asks for the permissions not granted yet; when all are granted already, the callback hears
     * it at once.
     */
    public void requestPermission(String[] permissions, onPermissionGrantedInterface callback) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted(PackageManager.PERMISSION_GRANTED);
        } else {
            // The callback is not called on this path; the system's answer goes to the activity's
            // onRequestPermissionsResult with request code 4201.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public interface onPermissionGrantedInterface {
        void onPermissionGranted(int resultCode);
    }
}
