/*
 * Keeps one process-wide handle on LocationService: it starts the service in the foreground, binds
 * to it, and passes callback registration and track-task requests on to it. Requests that arrive
 * before the binding completes wait in pendingCallbackList or pendingTrackParam. serviceConn's
 * onServiceConnected drains both once the binder yields the service. The isServiceStarted and
 * isBind flags only follow calls made through this class. resetServiceStatus forces every flag and
 * queue back to its initial state without unbinding or stopping the service.
 */
package com.example.androidxtbdproject.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationServiceManager {
    private static final String TAG = "LocationServiceManager";
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private  static volatile LocationServiceManager instance;
    /**
     * Set only after startForegroundService returns without throwing. It records this manager's
     * own start and stop calls, not whether the system still runs the service; the watchdog worker
     * can restart the service without touching it.
     */
    private volatile boolean isServiceStarted = false;
    private LocationService mLocationService;
    /**
     * Becomes true only in onServiceConnected, not when bindService is called. It is cleared by
     * unbind or disconnect, and bindLocationService checks it to skip a repeat bind.
     */
    private boolean isBind = false;
    /**
     * True once bindService has registered serviceConn, before onServiceConnected fires. Cleared
     * only by unbind, so a stop before the connection completes still unbinds.
     */
    private boolean isBindRequested = false;

    /**
     * 未绑定时缓存的回调队列
     */
    private final List<LocationService.LocationReceiveCallback> pendingCallbackList = new ArrayList<>();

    /**
     * 待执行的轨迹任务参数及标记
     */
    private LocationService.TrackParam pendingTrackParam = null;
    /**
     * onServiceConnected runs the cached task only when both this flag and pendingTrackParam are
     * set. startTrackTask sets them together, and every other path clears them together.
     */
    private boolean pendingStartTrackFlag = false;

    private LocationServiceManager() {}
    public static LocationServiceManager getInstance() {
        if (instance == null) {
            synchronized (LocationServiceManager.class) {
                if (instance == null) {
                    instance = new LocationServiceManager();
                }
            }
        }
        return instance;
    }

    public void startLocationService(Context context) {
        if (context == null) {
            Log.e(TAG, "启动定位失败：上下文为null");
            return;
        }
        // Start, bind and the unbind in stopLocationService all use the application context, so
        // the ServiceConnection stays registered on one context. Unbinding through a different
        // context would raise IllegalArgumentException.
        Context appContext = context.getApplicationContext();

        // Already started: this only makes sure a binding exists. For example, a second call after
        // onServiceDisconnected binds again.
        if (isServiceStarted) {
            Log.d(TAG, "定位服务已启动，无需重复拉起");
            bindLocationService(appContext);
            return;
        }

        Intent intent = new Intent(appContext, LocationService.class);
        try {
            appContext.startForegroundService(intent);
            isServiceStarted = true;
            Log.d(TAG, "定位服务start成功");
            bindLocationService(appContext);
        } catch (Exception e) {
            // Any exception leaves isServiceStarted false and skips binding, so the next call
            // tries the whole start again.
            Log.e(TAG, "启动定位服务异常", e);
            isServiceStarted = false;
        }
    }

    private void bindLocationService(Context context) {
        if (isBind) {
            Log.d(TAG, "已经绑定LocationService，无需重复bind");
            return;
        }
        Intent bindIntent = new Intent(context, LocationService.class);
        try {
            // BIND_AUTO_CREATE creates the service if needed. The binder arrives later in
            // serviceConn, so mLocationService is still null when this returns.
            if (context.bindService(bindIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
                isBindRequested = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "bindService异常", e);
        }
    }

    private void unBindLocationService(Context context) {
        if (isBind || isBindRequested) {
            try {
                context.unbindService(serviceConn);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unBindLocationService: 服务已经解除绑定，忽略异常");
            }
            // Cleared here because Android does not call onServiceDisconnected for a client's own
            // unbind.
            mLocationService = null;
            isBind = false;
            isBindRequested = false;
            Log.d(TAG, "解绑LocationService完成");
        }
    }

    public void stopLocationService(Context context) {
        if (context == null) {
            Log.e(TAG, "停止定位失败：上下文为null");
            return;
        }
        Context appContext = context.getApplicationContext();
        if (!isServiceStarted) {
            Log.d(TAG, "定位服务未启动，无需停止");
            return;
        }

        // 先解注册监听回调
        unRegisterLocationCallback();
        // 解绑服务
        unBindLocationService(appContext);

        // stopService returns false when no matching service was running. In both branches the
        // flag is cleared, so a later startLocationService tries a fresh start.
        boolean stopResult = appContext.stopService(new Intent(appContext, LocationService.class));
        if (stopResult) {
            isServiceStarted = false;
            Log.d(TAG, "定位服务stop成功");
        } else {
            Log.w(TAG, "stopService 返回false，服务未正常停止");
            isServiceStarted = false;
        }
        // 清空待执行任务缓存
        synchronized (this) {
            // Dropping the cached task keeps a later bind from running a task requested before the
            // stop.
            pendingTrackParam = null;
            pendingStartTrackFlag = false;
        }
    }

    /**
     * Only resets fields. An existing binding stays registered, and a later onServiceConnected can
     * still fill mLocationService again.
     */
    public void resetServiceStatus() {
        isServiceStarted = false;
        mLocationService = null;
        isBind = false;
        synchronized (pendingCallbackList) {
            pendingCallbackList.clear();
        }
        // 重置轨迹任务缓存
        synchronized (this) {
            pendingTrackParam = null;
            pendingStartTrackFlag = false;
        }
        Log.d(TAG, "强制重置定位服务所有状态标记");
    }

    public boolean isLocationServiceRunning() {
        return isServiceStarted;
    }

    public void registerLocationCallback(LocationService.LocationReceiveCallback callback) {
        if (callback == null) {
            Log.w(TAG, "registerLocationCallback: callback is null");
            return;
        }
        // If not bound, the callback is queued. contains uses equals, so registering the same
        // callback twice before binding queues it once.
        synchronized (pendingCallbackList) {
            if (mLocationService != null) {
                mLocationService.addLocationReceiveCallback(callback);
            } else {
                Log.w(TAG, "registerLocationCallback：mLocationService == null，加入等待队列，绑定成功后自动注册");
                if (!pendingCallbackList.contains(callback)) {
                    pendingCallbackList.add(callback);
                }
            }
        }
    }

    public void unRegisterLocationCallback(LocationService.LocationReceiveCallback callback) {
        if (callback == null) {
            Log.w(TAG, "unRegisterLocationCallback: callback is null");
            return;
        }
        synchronized (pendingCallbackList) {
            // A callback can sit in the queue or already be on the service, so it is removed from
            // both.
            pendingCallbackList.remove(callback);
        }
        if (mLocationService != null) {
            mLocationService.removeLocationReceiveCallback(callback);
        }
    }

    /**
     * Empties the queue and asks the service to drop every callback it holds, not only the ones
     * added through this method's callers.
     */
    public void unRegisterLocationCallback() {
        synchronized (pendingCallbackList) {
            pendingCallbackList.clear();
        }
        if (mLocationService != null) {
            mLocationService.clearAllCallback();
        }
    }

    /**
     * Shares this monitor with the drain in onServiceConnected, so a task is either run here or
     * seen by the drain. While unbound, each call replaces the previous cached param, so only the
     * last one runs.
     */
    public synchronized void startTrackTask(LocationService.TrackParam param) {
        if (param == null) {
            Log.e(TAG, "startTrackTask: 参数TrackParam为空");
            return;
        }
        // 已绑定服务，立即执行
        if (mLocationService != null) {
            mLocationService.startTrackTask(param);
            // 清空待执行缓存
            pendingTrackParam = null;
            pendingStartTrackFlag = false;
            Log.d(TAG, "startTrackTask: 立即启动轨迹任务");
        }else {
            // 未绑定：缓存参数+打标记，等绑定完成自动唤醒执行
            Log.w(TAG, "startTrackTask: LocationService尚未绑定，缓存任务等待绑定完成自动执行");
            pendingTrackParam = param;
            pendingStartTrackFlag = true;
        }
    }

    public synchronized void stopTrackTask() {
        // The cache is cleared first, so a cached task is cancelled even while nothing is bound.
        pendingTrackParam = null;
        pendingStartTrackFlag = false;
        if (mLocationService == null) {
            Log.e(TAG, "stopTrackTask: LocationService尚未绑定，仅清除缓存任务");
            return;
        }
        mLocationService.stopTrackTask();
        Log.d(TAG, "stopTrackTask: 停止轨迹上报任务");
    }

    /**
     * 判断是否有轨迹任务待执行，或定位服务已绑定
     */
    public synchronized boolean hasActiveTrackTask() {
        // Returns true when a task is cached, or whenever the service is bound, even if no track
        // task is running on it.
        if (pendingStartTrackFlag && pendingTrackParam != null) {
            return true;
        }
        return mLocationService != null;
    }

    private final ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: 绑定LocationService成功");
            // The cast works only for the binder that LocationService.MyBinder returns in this
            // process.
            LocationService.MyBinder binder = (LocationService.MyBinder) service;
            mLocationService = binder.getService();
            isBind = true;

            // 1.补发等待中的定位回调
            synchronized (pendingCallbackList) {
                for (LocationService.LocationReceiveCallback callback : pendingCallbackList) {
                    mLocationService.addLocationReceiveCallback(callback);
                    Log.d(TAG, "onServiceConnected: 补发等待中的定位回调");
                }
                // The queue is cleared after the loop, so the next reconnect does not add these
                // callbacks twice.
                pendingCallbackList.clear();
            }

            // 2.绑定成功后，自动执行缓存中的轨迹任务
            synchronized (LocationServiceManager.this) {
                if (pendingStartTrackFlag && pendingTrackParam != null) {
                    Log.d(TAG, "onServiceConnected: 检测到待执行轨迹任务，自动startTrackTask");
                    mLocationService.startTrackTask(pendingTrackParam);
                    // 执行完成清空缓存标记
                    pendingStartTrackFlag = false;
                    pendingTrackParam = null;
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected: 定位服务异常断开【系统杀进程回调】");
            // The binding stays registered after the host process dies, so the system may
            // reconnect and call onServiceConnected again, which repeats the drain.
            // isServiceStarted is left unchanged here.
            mLocationService = null;
            isBind = false;
        }
    };
}
