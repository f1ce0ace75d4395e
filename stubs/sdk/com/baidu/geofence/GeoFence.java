/*
 * Stand-in for the Baidu geofence SDK's GeoFence: one circular fence (centre, radius in metres)
 * made by GeoFenceClient, with the client's fence id and the caller's custom id. It also holds
 * the constants the app's fence receivers read as literals: the result code of a made fence, the
 * statuses a fence broadcast carries and the keys of that broadcast's extras. The values are this
 * stand-in's own, chosen to match those literals.
 */
package com.baidu.geofence;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoFence implements Parcelable {

    /** Code passed to onGeoFenceCreateFinished when the fence was made. */
    public static final int ADDGEOFENCE_SUCCESS = 7;
    /** Code passed to onGeoFenceCreateFinished for a missing centre or custom id, or a radius <= 0. */
    public static final int ERROR_CODE_INVALID_PARAMETER = 1;

    /** Broadcast statuses: the position entered the fence, left it, or stayed in it. */
    public static final int STATUS_IN = 24;
    public static final int STATUS_OUT = 25;
    public static final int STATUS_STAYED = 17;
    /** Status of a fence no position has been checked against yet. */
    public static final int STATUS_UNKNOWN = 0;

    /** Keys of the extras of a fence broadcast. */
    public static final String BUNDLE_KEY_FENCEID = "1";
    public static final String BUNDLE_KEY_CUSTOMID = "2";
    public static final String BUNDLE_KEY_FENCESTATUS = "3";
    public static final String BUNDLE_KEY_FENCE = "5";

    final String fenceId;
    final String customId;
    final double latitude;
    final double longitude;
    final float radius;
    final String coordType;
    /** Last status found for this fence, and when the position last came in (elapsed ms). */
    int status = STATUS_UNKNOWN;
    long enterTime;

    GeoFence(String fenceId, String customId, double latitude, double longitude, float radius, String coordType) {
        this.fenceId = fenceId;
        this.customId = customId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.coordType = coordType;
    }

    public String getCustomId() {
        return customId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fenceId);
        dest.writeString(customId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeString(coordType);
        dest.writeInt(status);
    }

    public static final Creator<GeoFence> CREATOR = new Creator<GeoFence>() {
        @Override
        public GeoFence createFromParcel(Parcel in) {
            GeoFence fence = new GeoFence(in.readString(), in.readString(), in.readDouble(),
                    in.readDouble(), in.readFloat(), in.readString());
            fence.status = in.readInt();
            return fence;
        }

        @Override
        public GeoFence[] newArray(int size) {
            return new GeoFence[size];
        }
    };
}
