/*
 * Builds JSON objects for request bodies from the running device and app. buildInventory gathers
 * device facts through LocationProvider and TelephonyManager into a DeviceInfo. It then lays them
 * out as device, app and optional location objects. buildHandshake copies a received object, and
 * buildSize gives the slot's dimensions. All methods are static, and the private constructor keeps
 * the class from being instantiated.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.device.DeviceInfo;
import com.privito.sdk.device.LocationProvider;
import com.privito.sdk.mediation.BannerSize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON parts of a request body: the device inventory, the handshake echo and the ad size.
 */
final class RequestInfo {

    private RequestInfo() {
    }

    @NonNull
    @WorkerThread
    static JSONObject buildInventory(@NonNull Context context) throws JSONException {
        // Result shape: {"device": {...}, "app": {"package", "version"}, "location": {...}}. The
        // operator fields, the version and the location object are each left out when they can't
        // be read.
        final DeviceInfo info = readDeviceInfo(context);
        final JSONObject device = new JSONObject()
                .put("os", "android")
                .put("osVersion", Build.VERSION.RELEASE)
                .put("manufacturer", Build.MANUFACTURER)
                .put("model", Build.MODEL)
                .put("internetAccessType", info.getInternetAccessType().name())
                .put("screenOrientation", info.getScreenOrientation().name());
        if (info.getMobileOperatorParams() != null) {
            device.put("operatorName", info.getMobileOperatorParams().operatorName)
                    .put("networkOperator", info.getMobileOperatorParams().networkOperator);
        }
        final JSONObject app = new JSONObject().put("package", context.getPackageName());
        try {
            // Looks up the app's own package with no extra flags; only versionName is used from
            // it.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app.put("version", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
            // the version stays out
        }
        final JSONObject result = new JSONObject().put("device", device).put("app", app);
        final VisitorLocation location = info.getVisitorLocation();
        if (location != null) {
            result.put("location", new JSONObject().put("latitude", location.latitude)
                    .put("longitude", location.longitude).put("accuracy", location.accuracy));
        }
        return result;
    }

    @NonNull
    private static DeviceInfo readDeviceInfo(@NonNull Context context) {
        final DeviceInfo info = new DeviceInfo();
        info.setInternetAccessType(LocationProvider.getInternetAccessType(context));
        info.setScreenOrientation(LocationProvider.getScreenOrientation(context));
        final Location location = LocationProvider.getLocation(context);
        if (location != null) {
            // Only the latitude, longitude and accuracy of the platform Location are kept.
            info.setVisitorLocation(new VisitorLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy()));
        }
        final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An operator code that is null or empty means no operator params are set, so the device
        // JSON carries no operator fields.
        if (telephony != null && telephony.getNetworkOperator() != null && !telephony.getNetworkOperator().isEmpty()) {
            info.setMobileOperatorParams(new MobileOperatorParams(telephony.getNetworkOperatorName(), telephony.getNetworkOperator()));
        }
        return info;
    }

    @NonNull
    static JSONObject buildHandshake(@NonNull JSONObject data) throws JSONException {
        // Serializing and parsing back yields a separate object, so later changes to the copy or
        // to the input don't affect each other.
        return new JSONObject(data.toString());
    }

    /**
     * Without a size the slot takes the screen's width and height, in dp.
     */
    @NonNull
    static JSONObject buildSize(@NonNull Context context, @Nullable BannerSize size,
                                @Nullable BannerType type) throws JSONException {
        if (size != null) {
            return new JSONObject().put("width", size.width).put("height", size.height);
        }
        // Pixels are divided by density and truncated by the int cast: 1080 x 1920 px at density
        // 2.75 gives 392 x 698 dp.
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new JSONObject().put("width", (int) (metrics.widthPixels / metrics.density))
                .put("height", (int) (metrics.heightPixels / metrics.density));
    }
}
