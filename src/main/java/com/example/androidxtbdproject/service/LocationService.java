/*
 * Runs a foreground service that keeps a LocationClient producing fixes and, while a TrackParam
 * job is active, posts an upload runnable every ten minutes on the main looper. startTrackTask
 * saves the job as JSON in SharedPreferences, starts the upload loop through WeakTrackHandler and
 * enqueues a unique periodic WorkManager job, and stopTrackTask undoes all three. Fixes arrive in
 * MyBDLocationListener, which stamps mLastSuccessLocationTime, updates Constants, passes the
 * coordinates to the registered callbacks and rebuilds the client after a run of failures.
 * checkTrackLoopAlive is public and reachable through getServiceInstance; it uses that timestamp
 * to choose between a forced and a guarded rebuild of the loop. onCreate and onStartCommand
 * restore a saved job, so tracking resumes after the process is recreated.
 */
package com.example.androidxtbdproject.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.LocationSaveUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class LocationService extends Service {

    private static final String TAG = "LocationService";
    private static final int NOTIFICATION_ID = 1000;
    private static final String CHANNEL_ID = "location_service";
    private static final String SP_NAME = "track_task_sp";
    /**
     * Key under which the job JSON is stored; restoreTrackFromSP treats its presence as an active
     * job, and stopTrackTask removes it.
     */
    private static final String KEY_TRACK_JSON = "track_param_json";
    /**
     * One shared Gson instance turns TrackParam into JSON for SharedPreferences and parses it back
     * in restoreTrackFromSP.
     */
    private static final Gson gson = new Gson();

    /**
     * Delay between uploads in milliseconds: 600000 ms is 10 minutes. It is used both after a
     * finished upload and when a tick is skipped as busy.
     */
    private static final long UPLOAD_PERIOD = 600000L;


    private LocationClient mBDLocationClient;
    private MyBDLocationListener mBDLocationListener;
    private BroadcastReceiver mGpsReceiver;
    /**
     * True while the upload runnable is treated as scheduled. startTrackLoop and restartTrackLoop
     * read it to avoid posting a second chain, and the runnable clears it when it finds no job.
     */
    private boolean mIsTrackLoopRunning = false;
    /**
     * Set in onCreate and cleared in onDestroy, so getServiceInstance returns null whenever no
     * instance is alive; callers must check for null.
     */
    private static LocationService sServiceInstance;
    public static LocationService getServiceInstance() {
        return sServiceInstance;
    }

    // ==================== 实体 ====================
    public static class TrackParam {
        /**
         * Fields are public and read by Gson by name. Renaming one changes the JSON key, and a job
         * saved under the old key then restores with that field null.
         */
        public String vehicleId;
        public String vehicleNumber;
        public String waybillId;
        public String waybillNumber;
        public String driverId;
        public String driverName;
    }
    /**
     * Null means no active job: the upload runnable stops itself and checkTrackLoopAlive returns
     * early when it sees null.
     */
    private TrackParam mTrackParam;
    /**
     * A copy-on-write list lets dispatchLocationToAll iterate over a snapshot while callbacks are
     * added or removed, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<LocationReceiveCallback> mCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Wall-clock time of the last GPS or network fix. A value of 0 means no fix yet in this
     * process, which checkTrackLoopAlive treats as no timeout.
     */
    private long mLastSuccessLocationTime = 0L;
    /**
     * Wall-clock time at which the current location client was created. The listener measures its
     * failure limits from the later of this and the last fix.
     */
    private long mLastClientCreateTime = 0L;

    /**
     * Period in minutes for the WorkManager job; WorkManager does not run periodic work more often
     * than every 15 minutes.
     */
    private static final long WATCHDOG_INTERVAL_MIN = 15;

    /**
     * Bound to the main looper, so the upload runnable, the cooldown reset and the delayed client
     * restart all run on the main thread, in order with the lifecycle callbacks.
     */
    private final WeakTrackHandler mTrackHandler = new WeakTrackHandler(Looper.getMainLooper(), this);

    // ==================== 启动上报 ====================
    public void startTrackTask(TrackParam param) {
        if (param == null) {
            Log.w(TAG, "startTrackTask param null");
            return;
        }
        // The job is kept in memory and persisted before the loop starts. The first upload, 500 ms
        // later, therefore already sees mTrackParam, and a recreated process can restore it.
        mTrackParam = param;
        getTrackSp().edit()
                .putString(KEY_TRACK_JSON, gson.toJson(param))
                .apply();

        // Does nothing when the loop is already marked running. A second startTrackTask therefore
        // only swaps the job, and the running loop reads the new mTrackParam on its next tick.
        mTrackHandler.startTrackLoop("业务层-startTrackTask接单");

        // 启动WorkManager15分钟周期看门狗
        startWatchDogWork();
        Log.d(TAG, "轨迹任务启动成功");
    }

    // ==================== 彻底停止 ====================
    public void stopTrackTask() {
        // With the field cleared, a runnable that still fires returns without uploading and marks
        // the loop stopped.
        mTrackParam = null;
        getTrackSp().edit().remove(KEY_TRACK_JSON).apply();
        cancelWatchDogWork();
        mTrackHandler.stopTrackLoop();
        Log.d(TAG, "轨迹任务已停止");
    }

    private SharedPreferences getTrackSp() {
        return getApplicationContext().getSharedPreferences(SP_NAME, MODE_PRIVATE);
    }

    /**
     * Called from onCreate, and from onStartCommand when memory holds no job, so a saved job keeps
     * coming back until stopTrackTask removes the key.
     */
    private void restoreTrackFromSP() {
        SharedPreferences sp = getTrackSp();
        String json = sp.getString(KEY_TRACK_JSON, null);
        // Missing or empty JSON means nothing was saved or the job was stopped, so neither the
        // loop nor the watchdog is started.
        if (json == null || json.isEmpty()) {
            Log.d(TAG, "无缓存运单，无需恢复");
            return;
        }

        try {
            mTrackParam = gson.fromJson(json, TrackParam.class);
            Log.d(TAG, "SP恢复轨迹任务");
            mTrackHandler.startTrackLoop("SP恢复-restoreTrackFromSP");
            startWatchDogWork();
        } catch (JsonSyntaxException e) {
            // Malformed JSON is deleted so that later service starts do not fail on it again.
            Log.e(TAG, "缓存JSON解析失败，清除脏数据", e);
            sp.edit().remove(KEY_TRACK_JSON).apply();
            mTrackParam = null;
        }
    }

    // ==================== WorkManager15分钟看门狗 ====================
    private void startWatchDogWork() {
        Log.d(TAG, "startWatchDogWork: 启动周期性看门狗任务");
        // The worker runs only while a network connection is available, so the watchdog does not
        // fire while offline.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // 系统最小周期15分钟，无法再短
        PeriodicWorkRequest trackWork = new PeriodicWorkRequest.Builder(
                TrackWatchDogWorker.class,
                WATCHDOG_INTERVAL_MIN,
                TimeUnit.MINUTES
        )
                .setConstraints(constraints)
                .build();

        // The unique name with REPLACE makes each start or restore swap in a fresh job instead of
        // stacking periodic work; cancelWatchDogWork cancels by the same name.
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork(
                        "track_watchdog_task",
                        ExistingPeriodicWorkPolicy.REPLACE,
                        trackWork);
        Log.d(TAG, "WorkManager哨兵任务已启动，设置周期" + WATCHDOG_INTERVAL_MIN + "分钟（系统最小15分钟）");
    }

    private void cancelWatchDogWork() {
        WorkManager.getInstance(getApplicationContext())
                .cancelUniqueWork("track_watchdog_task");
        Log.d(TAG, "WorkManager哨兵任务已取消");
    }

    // 哨兵恢复入口
    public void checkTrackLoopAlive() {
        // With no job there is nothing to revive, so the loop and the client are left as they are.
        if (mTrackParam == null) {
            Log.d(TAG, "哨兵：无任务，跳过恢复");
            return;
        }

        // 静默超时自检
        long now = System.currentTimeMillis();
        // Elapsed time since the last fix, forced to 0 when none has arrived, so a fresh process
        // never takes the forced branch. Example: a last fix 120 s ago gives pastMs = 120000,
        // which is above 90000, so the loop and the client are rebuilt at once.
        long pastMs = mLastSuccessLocationTime <= 0L ? 0L : (now - mLastSuccessLocationTime);
        if (mLastSuccessLocationTime <= 0L) {
            Log.d(TAG, "哨兵自检：本进程尚未拿到过定位，跳过时间判断");
        }
        Log.d(TAG, "哨兵自检：距离上一次有效定位 = " + (pastMs / 1000) + " s");
        if (pastMs > 90000L) {
            Log.w(TAG, "哨兵：长时间无定位，强制重建上报循环，无视运行标记");
            // The forced path ignores both the running flag and the cooldown, because a loop that
            // has gone silent may still be flagged as running.
            mTrackHandler.forceRestartTrackLoop("WorkManager哨兵-长时间无定位强制重建");
            restartBDLocation();
            return;
        }

        Log.d(TAG, "✅哨兵唤醒，定位正常，尝试重建上报循环，延时重启百度定位");
        // This path respects the running flag and the 2 s cooldown, so when the loop is already
        // running only the delayed client restart below takes effect.
        mTrackHandler.restartTrackLoop("WorkManager哨兵-checkTrackLoopAlive");
        // 延时重启百度SDK，拉开时间差
        mTrackHandler.postDelayed(this::restartBDLocation, 500);
    }

    // 回调管理
    public void addLocationReceiveCallback(LocationReceiveCallback callback) {
        // Null and duplicates (judged by equals) are ignored, so a callback is never notified
        // twice for one fix.
        if (callback == null || mCallbackList.contains(callback)) return;
        mCallbackList.add(callback);
    }

    public void removeLocationReceiveCallback(LocationReceiveCallback callback) {
        if (callback != null) {
            mCallbackList.remove(callback);
        }
    }

    public void clearAllCallback() {
        Log.d(TAG, "clearAllCallback: 清空回调列表");
        mCallbackList.clear();
    }

    // 分发定位
    private void dispatchLocationToAll(double lat, double lng) {
        // Each callback has its own try block, so one throwing listener does not stop delivery to
        // the rest.
        for (LocationReceiveCallback callback : mCallbackList) {
            try {
                callback.onLocationResult(lat, lng);
            } catch (Exception e) {
                Log.e(TAG, "定位回调异常", e);
            }
        }
    }

    // 轻量重启：只重建百度客户端，不碰上报循环
    private void restartBDLocation() {
        Log.d(TAG, "restartBDLocation 重建百度定位实例");
        // Privacy consent is set again before the client is recreated; createBDLocation sets it as
        // well.
        LocationClient.setAgreePrivacy(true);
        if (mBDLocationClient != null) {
            if (mBDLocationClient.isStarted()) {
                // The old client is stopped and its listener detached before the reference is
                // dropped, so it does not keep feeding the service alongside the new one.
                mBDLocationClient.stop();
            }
            mBDLocationClient.unRegisterLocationListener(mBDLocationListener);
            // Nulling the field is required because createBDLocation returns immediately when a
            // client already exists.
            mBDLocationClient = null;
        }
        createBDLocation();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MyBinder, and every one of them returns this same service.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "LocationService onCreate");
        sServiceInstance = this;
        // Foreground is entered before any other setup, so the notification is up even if the
        // initialization below throws.
        startForegroundKeepAlive();
        // The three steps share one try block. An exception in createBDLocation or
        // registerGpsBroadcast therefore skips restoration here, and onStartCommand tries
        // restoreTrackFromSP again when the service is started.
        try {
            createBDLocation();
            registerGpsBroadcast();
            restoreTrackFromSP();
        } catch (Exception e) {
            Log.e(TAG, "初始化异常", e);
        }
    }

    // GPS监听
    private void registerGpsBroadcast() {
        mGpsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only provider changes matter: the client is started when GPS turns on and
                // stopped when it turns off, and the upload loop is not touched.
                if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                    LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // A null client, for example after failed initialization, is left alone;
                        // this receiver never creates one.
                        if (mBDLocationClient != null && !mBDLocationClient.isStarted()) {
                            mBDLocationClient.start();
                        }
                    } else {
                        if (mBDLocationClient != null && mBDLocationClient.isStarted()) {
                            mBDLocationClient.stop();
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(mGpsReceiver, filter);
    }

    private void unregisterGpsBroadcast() {
        if (mGpsReceiver != null) {
            // The field is cleared after unregistering, so a second call does nothing instead of
            // unregistering a receiver that is no longer registered.
            unregisterReceiver(mGpsReceiver);
            mGpsReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand 服务启动");
        // Restoring only when memory holds no job avoids re-enqueuing the watchdog on every start
        // command.
        if (mTrackParam == null) {
            restoreTrackFromSP();
        } else {
            Log.d(TAG, "onStartCommand 当前已有轨迹任务，跳过SP恢复");
        }
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // restores the saved job.
        return START_STICKY;
    }

    private void startForegroundKeepAlive() {
        // Low importance with badge, lights, vibration and sound all off keeps the ongoing
        // notification silent. Creating a channel that already exists again is harmless.
        NotificationChannel chan = new NotificationChannel(CHANNEL_ID, "定位服务", NotificationManager.IMPORTANCE_LOW);
        chan.setShowBadge(false);
        chan.enableLights(false);
        chan.enableVibration(false);
        chan.setSound(null, null);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.createNotificationChannel(chan);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("定位服务运行中")
                .setContentText("持续采集位置信息")
                .setSmallIcon(R.mipmap.app_notice_icon)
                .setOngoing(true)
                .build();
        // startForeground needs a non-zero id; stopForeground(true) in onDestroy removes this same
        // notification.
        startForeground(NOTIFICATION_ID, notification);
    }

    private void createBDLocation() {
        // Returns at once if a client exists, so a caller that wants a fresh client must null the
        // field first, as restartBDLocation does.
        if (mBDLocationClient != null) return;
        mLastClientCreateTime = System.currentTimeMillis();
        try {
            LocationClient.setAgreePrivacy(true);
            mBDLocationClient = new LocationClient(getApplicationContext());
            mBDLocationListener = new MyBDLocationListener(this);
            mBDLocationClient.registerLocationListener(mBDLocationListener);

            LocationClientOption opt = new LocationClientOption();
            opt.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            opt.setCoorType("bd09ll");
            // Asks for a fix every 1000 ms, so the listener's 30 s and 60 s failure limits are
            // measured across many callbacks.
            opt.setScanSpan(1000);
            opt.setIsNeedAddress(true);
            opt.setOpenGps(true);
            opt.SetIgnoreCacheException(false);
            opt.setWifiCacheTimeOut(15000);
            opt.setEnableSimulateGps(false);
            opt.setLocationNotify(true);
            opt.setIgnoreKillProcess(true);
            opt.setIsNeedLocationDescribe(false);
            opt.setNeedDeviceDirect(false);

            mBDLocationClient.setLocOption(opt);
            mBDLocationClient.start();
            mBDLocationClient.requestLocation();
        } catch (Exception e) {
            Log.e(TAG, "初始化百度定位失败", e);
            // On failure the field is nulled so that a later createBDLocation or restartBDLocation
            // can try again.
            mBDLocationClient = null;
        }
    }

    public interface LocationReceiveCallback {
        void onLocationResult(double lat, double lng);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "LocationService onDestroy 服务销毁");
        // Cleared first so the static accessor stops handing out a service that is being
        // destroyed.
        sServiceInstance = null;

        // 彻底销毁：停任务、停看门狗
        stopTrackTask();
        // Drops every pending message on the handler, including the delayed client restart and the
        // cooldown reset.
        mTrackHandler.removeCallbacksAndMessages(null);

        unregisterGpsBroadcast();
        // The client is shut down after the receiver is gone, so a provider change cannot start it
        // again.
        if (mBDLocationClient != null) {
            mBDLocationClient.stop();
            mBDLocationClient.unRegisterLocationListener(mBDLocationListener);
            mBDLocationClient = null;
        }
        stopForeground(true);
        clearAllCallback();
        Constants.resetLocation();
        LocationServiceManager.getInstance().resetServiceStatus();
    }

    public class MyBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    // 百度监听
    private static class MyBDLocationListener extends BDAbstractLocationListener {
        /**
         * The weak reference keeps the listener, which the client holds, from keeping a destroyed
         * service alive; callbacks that arrive after the service is collected are dropped.
         */
        private final WeakReference<LocationService> serviceWeakRef;
        public MyBDLocationListener(LocationService service) {
            this.serviceWeakRef = new WeakReference<>(service);
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            LocationService service = serviceWeakRef.get();
            if (service == null || location == null) return;

            double lng = location.getLongitude();
            double lat = location.getLatitude();
            int errorCode = location.getLocType();

            // Only the GPS and network location types count as success; every other type goes
            // through the failure branch.
            if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation) {
                Log.d(TAG, "百度定位成功:(" + lng + "," + lat + ")");
                // 狗刷新+静默时间重置
                service.mLastSuccessLocationTime = System.currentTimeMillis();
                // 只更新定位，绝对不再重启上报循环
                Constants.updateLocation(lng, lat);
                // Note the argument order: Constants receives lng then lat, while the callbacks
                // receive lat then lng.
                service.dispatchLocationToAll(lat, lng);
            } else {
                Log.e(TAG, "定位失败，错误码：" + errorCode);
                // Measured from the later of the last success and the creation of the current
                // client, so a rebuilt client gets the full 30 s or 60 s before the next rebuild.
                long noLocDuration = System.currentTimeMillis()
                        - Math.max(service.mLastSuccessLocationTime, service.mLastClientCreateTime);

                if (errorCode == BDLocation.TypeCriteriaException
                        || errorCode == BDLocation.TypeServerError
                        || errorCode == BDLocation.TypeNetWorkException) {
                    // For these three types the client is rebuilt only after 60 s without a fix.
                    // For example, a server error 45 s after the last success is only logged.
                    if (noLocDuration > 60000) {
                        Log.w(TAG, "休眠类错误持续60s无定位，重启SDK");
                        service.restartBDLocation();
                        Constants.resetLocation();
                    }
                } else if (noLocDuration > 30000) {
                    Log.w(TAG, "信号丢失持续30s无定位，重启SDK");
                    service.restartBDLocation();
                    Constants.resetLocation();
                }
            }
        }
    }
    // 轻量Handler，只负责管上报循环，不碰百度定位
    private static class WeakTrackHandler extends Handler {
        /**
         * After a guarded rebuild, restartTrackLoop refuses further rebuilds for 2000 ms.
         */
        private static final long SENTINEL_COOL_MS = 2000L;
        private final WeakReference<LocationService> mServiceRef;
        /**
         * Set for the length of uploadTrackOnce and always reset in finally, so a throwing upload
         * cannot leave later ticks skipping forever.
         */
        private boolean mIsUploadBusy = false;
        private boolean mSentinelCooling = false;

        private final Runnable mInnerTrackRunnable;

        public WeakTrackHandler(Looper looper, LocationService service) {
            super(looper);
            mServiceRef = new WeakReference<>(service);
            mInnerTrackRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each tick reads the service and the job again; if either is gone, the chain
                    // ends simply by not posting itself again.
                    LocationService s = mServiceRef.get();
                    if (s == null) {
                        Log.d(TAG, "WeakTrackHandler: service已经销毁，停止上报循环");
                        return;
                    }

                    if (s.mTrackParam == null) {
                        Log.d(TAG, "WeakTrackHandler: 无轨迹任务，停止上报循环");
                        s.mIsTrackLoopRunning = false;
                        return;
                    }

                    // 串行锁+异常必放锁
                    if (mIsUploadBusy) {
                        Log.d(TAG, "WeakTrackHandler: 上传忙，跳过本次上报，等待下一轮周期");
                        // A busy tick keeps the chain alive by rescheduling a full period later
                        // rather than retrying sooner.
                        postDelayed(this, UPLOAD_PERIOD);
                        return;
                    }

                    try {
                        mIsUploadBusy = true;
                        // The current mTrackParam is passed, so a job swapped in by startTrackTask
                        // is used from the next tick on.
                        LocationSaveUtils.uploadTrackOnce(s.getApplicationContext(), s.mTrackParam);
                    } catch (Throwable t) {
                        Log.e(TAG, "轨迹上报发生异常", t);
                    } finally {
                        mIsUploadBusy = false;
                    }

                    // Each tick reschedules itself, so the next upload starts 10 minutes after
                    // this one finishes, and the time the upload takes adds to the interval.
                    postDelayed(this, UPLOAD_PERIOD);
                }
            };
        }

        // 内部方法，都不碰百度定位，只管上报
        public void startTrackLoop(String source) {
            LocationService s = mServiceRef.get();
            if (s == null) return;
            if (s.mIsTrackLoopRunning) {
                Log.d(TAG, "startTrackLoop 已经在运行，跳过重复post，触发来源：" + source);
                return;
            }
            // Removing any queued copy before posting keeps a single chain of the runnable; the
            // first upload runs 500 ms later.
            removeCallbacks(mInnerTrackRunnable);
            postDelayed(mInnerTrackRunnable, 500);
            s.mIsTrackLoopRunning = true;
            Log.d(TAG, "startTrackLoop 启动上报循环，触发来源：" + source);
        }

        public void stopTrackLoop() {
            LocationService s = mServiceRef.get();
            if (s != null) {
                s.mIsTrackLoopRunning = false;
            }
            removeCallbacks(mInnerTrackRunnable);
            // Clearing the cooldown lets the next guarded restart go ahead right after a stop.
            mSentinelCooling = false;
            Log.d(TAG, "stopTrackLoop 停止上报循环");
        }

        public void restartTrackLoop(String source) {
            LocationService s = mServiceRef.get();
            if (s == null) return;

            // 冷却中不重建
            if (mSentinelCooling) {
                Log.d(TAG, "restartTrackLoop 哨兵冷却中，跳过重建，触发来源：" + source);
                return;
            }

            // A loop marked running is left alone; only a loop marked stopped, for example after
            // the runnable found no job, is rebuilt here.
            if (s.mIsTrackLoopRunning) {
                Log.d(TAG, "restartTrackLoop 上报循环已经正常运行，跳过重建，触发来源：" + source);
                return;
            }

            mSentinelCooling = true;
            // The cooldown reset is a separate message on this handler, so it runs on the main
            // thread like the loop it guards.
            postDelayed(() -> mSentinelCooling = false, SENTINEL_COOL_MS);

            removeCallbacks(mInnerTrackRunnable);
            postDelayed(mInnerTrackRunnable, 500);
            s.mIsTrackLoopRunning = true;
            Log.d(TAG, "restartTrackLoop 延迟500ms重建上报循环，触发来源：" + source);
        }

        public void forceRestartTrackLoop(String source) {
            LocationService s = mServiceRef.get();
            if (s == null) return;
            Log.d(TAG, "forceRestartTrackLoop 强制重建上报循环，触发来源：" + source);
            // The flag is cleared and then set again around the reschedule, so the loop ends up
            // marked running whatever its previous state, and any pending copy is replaced.
            s.mIsTrackLoopRunning = false;
            removeCallbacks(mInnerTrackRunnable);
            postDelayed(mInnerTrackRunnable, 500);
            s.mIsTrackLoopRunning = true;
        }
    }
}
