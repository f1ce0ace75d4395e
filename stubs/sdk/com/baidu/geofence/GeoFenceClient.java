/*
 * Stand-in for the Baidu geofence SDK's GeoFenceClient. It keeps circular fences (centre, radius
 * in metres, custom id) and checks them against the positions of its own LocationClient, which
 * runs while at least one fence exists. When a position enters a fence, leaves it, or has stayed
 * in it for STAY_TIME_MS, and that action was switched on with setActivateAction, it broadcasts
 * an Intent with the action given to createPendingIntent, limited to this app's package, whose
 * extras are the fence id, custom id, status and the fence itself under GeoFence.BUNDLE_KEY_*.
 * addGeoFence answers its GeoFenceListener on the main looper.
 */
package com.baidu.geofence;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.geofence.model.DPoint;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GeoFenceClient {

    /** Actions for setActivateAction, combined with |. */
    public static final int GEOFENCE_IN = 1;
    public static final int GEOFENCE_OUT = 2;
    public static final int GEOFENCE_STAYED = 4;

    /** How long a position must stay inside a fence before STATUS_STAYED is broadcast. */
    public static final long STAY_TIME_MS = 10 * 60 * 1000L;
    /** Period of the client's own location fixes. */
    private static final int LOCATE_SPAN_MS = 2000;

    private static final AtomicInteger sNextFenceId = new AtomicInteger(1);

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<GeoFence> mFences = new CopyOnWriteArrayList<>();
    private final LocationClient mLocationClient;
    private GeoFenceListener mListener;
    private String mAction;
    private int mActivateAction;

    private final BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            int type = location.getLocType();
            if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                checkFences(location.getLatitude(), location.getLongitude());
            }
        }
    };

    public GeoFenceClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationClient = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(LOCATE_SPAN_MS);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mLocationListener);
    }

    public void setActivateAction(int action) {
        mActivateAction = action;
    }

    public void createPendingIntent(String action) {
        mAction = action;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        mListener = listener;
    }

    public void addGeoFence(DPoint center, String coordType, float radius, String customId) {
        final List<GeoFence> made;
        final int code;
        if (center == null || radius <= 0 || customId == null || customId.isEmpty()) {
            made = Collections.emptyList();
            code = GeoFence.ERROR_CODE_INVALID_PARAMETER;
        } else {
            GeoFence fence = new GeoFence(String.valueOf(sNextFenceId.getAndIncrement()), customId,
                    center.getLatitude(), center.getLongitude(), radius, coordType);
            mFences.add(fence);
            made = new ArrayList<>(Collections.singletonList(fence));
            code = GeoFence.ADDGEOFENCE_SUCCESS;
        }
        final GeoFenceListener listener = mListener;
        if (listener != null) {
            mHandler.post(() -> listener.onGeoFenceCreateFinished(made, code, customId));
        }
        if (!mFences.isEmpty() && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /** Removes every fence and stops locating. */
    public void removeGeoFence() {
        mFences.clear();
        mLocationClient.stop();
    }

    /** Removes one fence; false when the client does not hold it. */
    public boolean removeGeoFence(GeoFence fence) {
        if (fence == null) return false;
        for (GeoFence held : mFences) {
            if (held.fenceId.equals(fence.fenceId)) {
                mFences.remove(held);
                if (mFences.isEmpty()) {
                    mLocationClient.stop();
                }
                return true;
            }
        }
        return false;
    }

    private void checkFences(double latitude, double longitude) {
        long now = SystemClock.elapsedRealtime();
        float[] distance = new float[1];
        for (GeoFence fence : mFences) {
            Location.distanceBetween(latitude, longitude, fence.latitude, fence.longitude, distance);
            boolean inside = distance[0] <= fence.radius;
            if (inside) {
                if (fence.status != GeoFence.STATUS_IN && fence.status != GeoFence.STATUS_STAYED) {
                    fence.status = GeoFence.STATUS_IN;
                    fence.enterTime = now;
                    notifyFence(fence, GEOFENCE_IN);
                } else if (fence.status == GeoFence.STATUS_IN && now - fence.enterTime >= STAY_TIME_MS) {
                    fence.status = GeoFence.STATUS_STAYED;
                    notifyFence(fence, GEOFENCE_STAYED);
                }
            } else if (fence.status == GeoFence.STATUS_IN || fence.status == GeoFence.STATUS_STAYED) {
                fence.status = GeoFence.STATUS_OUT;
                notifyFence(fence, GEOFENCE_OUT);
            } else {
                // First position outside: nothing was crossed, so nothing is broadcast.
                fence.status = GeoFence.STATUS_OUT;
            }
        }
    }

    private void notifyFence(GeoFence fence, int action) {
        if ((mActivateAction & action) == 0 || mAction == null) return;
        Bundle extras = new Bundle();
        extras.putString(GeoFence.BUNDLE_KEY_FENCEID, fence.fenceId);
        extras.putString(GeoFence.BUNDLE_KEY_CUSTOMID, fence.customId);
        extras.putInt(GeoFence.BUNDLE_KEY_FENCESTATUS, fence.status);
        extras.putParcelable(GeoFence.BUNDLE_KEY_FENCE, fence);
        Intent intent = new Intent(mAction);
        intent.setPackage(mContext.getPackageName());
        intent.putExtras(extras);
        mContext.sendBroadcast(intent);
    }
}
