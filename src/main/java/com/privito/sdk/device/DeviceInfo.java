/*
 * Mutable holder for device context: visitor location, internet access type, screen orientation
 * and mobile operator params, read and written through plain accessors. Access type starts as
 * UNKNOWN and orientation as PORTRAIT. Location and operator params stay null until their setters
 * are called.
 */
package com.privito.sdk.device;

import com.privito.sdk.network.MobileOperatorParams;
import com.privito.sdk.network.VisitorLocation;

public class DeviceInfo {
    /**
     * Null until setVisitorLocation is called; the setter accepts null as well.
     */
    private VisitorLocation visitorLocation;
    private LocationProvider.InternetAccessType internetAccessType = LocationProvider.InternetAccessType.UNKNOWN;
    private LocationProvider.ScreenOrientation screenOrientation = LocationProvider.ScreenOrientation.PORTRAIT;
    /**
     * Null until set, so callers must handle a missing value.
     */
    private MobileOperatorParams mobileOperatorParams;

    public VisitorLocation getVisitorLocation() {
        return visitorLocation;
    }

    public void setVisitorLocation(VisitorLocation visitorDetectedLocation) {
        this.visitorLocation = visitorDetectedLocation;
    }


    public LocationProvider.InternetAccessType getInternetAccessType() {
        return internetAccessType;
    }

    public void setInternetAccessType(LocationProvider.InternetAccessType internetAccessType) {
        this.internetAccessType = internetAccessType;
    }

    public LocationProvider.ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(LocationProvider.ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public MobileOperatorParams getMobileOperatorParams() {
        return mobileOperatorParams;
    }

    public void setMobileOperatorParams(MobileOperatorParams mobileNetworkOperatorParams) {
        this.mobileOperatorParams = mobileNetworkOperatorParams;
    }
}
