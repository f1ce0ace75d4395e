/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix handed to a BDAbstractLocationListener.
 * It carries the latitude and longitude exactly as Android's LocationManager gave them (no datum
 * conversion) and a locType saying where the fix came from, or why there is none. The values of
 * the type constants are this stand-in's own.
 */
package com.baidu.location;

public class BDLocation {
    /** A fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** A fix from the network provider. */
    public static final int TypeNetWorkLocation = 161;
    /** No provider had a fix, or the app may not read the location. */
    public static final int TypeCriteriaException = 62;
    /** The network failed (kept for the app's checks; this stand-in uses no network). */
    public static final int TypeNetWorkException = 63;
    /** The location server failed (kept for the app's checks; this stand-in has no server). */
    public static final int TypeServerError = 167;

    private final double latitude;
    private final double longitude;
    private final int locType;

    BDLocation(double latitude, double longitude, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
