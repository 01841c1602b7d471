package com.privito.sdk.network;

/**
 * Where the visitor is, as the device last knew it.
 */
public class VisitorLocation {
    public final double latitude;
    public final double longitude;
    /**
     * In meters, as Location.getAccuracy reports it.
     */
    public final float accuracy;

    public VisitorLocation(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}
