/*
 * Stand-in for the Baidu map SDK's SDKInitializer. There is no map engine to start, so it keeps
 * what it is told: the privacy consent, the application context it was initialized with and the
 * coordinate system.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static volatile boolean sAgreePrivacy;
    private static volatile Context sContext;
    private static volatile CoordType sCoordType = CoordType.BD09LL;

    public static void setAgreePrivacy(Context context, boolean agree) {
        sAgreePrivacy = agree;
    }

    /** As with the SDK, consent must be given first. */
    public static void initialize(Context context) {
        if (!sAgreePrivacy) {
            throw new IllegalStateException("SDKInitializer: setAgreePrivacy(context, true) must be called first");
        }
        sContext = context.getApplicationContext();
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }
}
