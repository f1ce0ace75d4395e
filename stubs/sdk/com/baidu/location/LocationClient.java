/*
 * Stand-in for the Baidu location SDK's LocationClient. It gets its fixes from Android's own
 * LocationManager: the last known GPS fix, else the last known network fix, else a failure of
 * type TypeCriteriaException. Coordinates are passed on unchanged. While started it delivers a
 * BDLocation to every registered listener at once and then every scanSpan milliseconds (when
 * scanSpan is at least 1000), and requestLocation asks for one more at once; stop ends that.
 * Every delivery is posted to the main looper. As with the SDK, setAgreePrivacy(true) must come
 * before a client is made.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static volatile boolean sAgreePrivacy;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private volatile boolean mStarted;

    /** Delivers one fix and, with a period of 1000 ms or more, schedules the next one. */
    private final Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            deliver();
            if (mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public static void setAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }

    public LocationClient(Context context) {
        if (!sAgreePrivacy) {
            throw new IllegalStateException("LocationClient: setAgreePrivacy(true) must be called first");
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) return;
        mStarted = true;
        mHandler.post(mScanRunnable);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** One extra fix, delivered at once; a stopped client gives none. */
    public void requestLocation() {
        if (!mStarted) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted) deliver();
            }
        });
    }

    private void deliver() {
        BDLocation location = readLocation();
        for (BDAbstractLocationListener listener : mListeners) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation readLocation() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            try {
                Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gps != null) {
                    return new BDLocation(gps.getLatitude(), gps.getLongitude(), BDLocation.TypeGpsLocation);
                }
                Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (network != null) {
                    return new BDLocation(network.getLatitude(), network.getLongitude(), BDLocation.TypeNetWorkLocation);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No location permission, or the device lacks that provider: no fix.
            }
        }
        return new BDLocation(0, 0, BDLocation.TypeCriteriaException);
    }
}
