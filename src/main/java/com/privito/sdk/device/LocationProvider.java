/*
 * Reads the device's last cached location, its connection type and its screen orientation through
 * static methods that make non-blocking system calls. None of them asks for fresh data, so each
 * result reflects what the system already holds.
 */
package com.privito.sdk.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * What the device knows of where it is and how it is connected, read without waiting.
 */
public class LocationProvider {

    public enum InternetAccessType {
        UNKNOWN, WIFI, MOBILE
    }

    public enum ScreenOrientation {
        PORTRAIT, LANDSCAPE
    }

    /**
     * The most recent location any provider has cached; null without a location permission or fix.
     */
    @Nullable
    public static Location getLocation(@NonNull Context context) {
        // Either coarse or fine permission is enough; with neither granted, the method returns
        // null before it touches the LocationManager.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers, and the newest fix by getTime wins.
            // Example: a network fix at time 1000 beats a GPS fix at 900. On a tie, the fix found
            // first is kept, because the comparison is strict.
            for (String provider : manager.getProviders(true)) {
                final Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    @NonNull
    public static InternetAccessType getInternetAccessType(@NonNull Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that is not connected all
        // give UNKNOWN.
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return InternetAccessType.UNKNOWN;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? InternetAccessType.WIFI : InternetAccessType.MOBILE;
    }

    @NonNull
    public static ScreenOrientation getScreenOrientation(@NonNull Context context) {
        // Any orientation other than landscape, including an undefined one, is reported as
        // PORTRAIT.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT;
    }
}
