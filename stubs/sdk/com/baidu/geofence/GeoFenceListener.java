/*
 * Stand-in for the Baidu geofence SDK's GeoFenceListener: answers each GeoFenceClient.addGeoFence
 * on the main looper with the fences made, a code (GeoFence.ADDGEOFENCE_SUCCESS when made) and
 * the custom id asked for.
 */
package com.baidu.geofence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId);
}
