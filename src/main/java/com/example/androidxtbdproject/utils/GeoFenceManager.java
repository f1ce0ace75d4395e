/*
 * Keeps one process-wide manager that creates circular geofences through GeoFenceClient and passes
 * fence events on to a single listener. init must run first: it creates the client once, points
 * the client's pending intent at GEOFENCE_BROADCAST_ACTION and registers a receiver for that same
 * action on the application context. Fences are created asynchronously, and the SDK listener
 * caches each created fence by its customId, so removeSingleFence can only remove cached fences.
 * Incoming broadcasts are unpacked and forwarded to the listener. release unregisters the
 * receiver, drops all fences and clears the client, cache and listener.
 */
package com.example.androidxtbdproject.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.baidu.geofence.GeoFence;
import com.baidu.geofence.GeoFenceClient;
import com.baidu.geofence.GeoFenceListener;
import com.baidu.geofence.model.DPoint;
import com.baidu.location.LocationClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局单例：百度地图圆形地理围栏管理
 * 提供添加、单个删除、清空所有围栏的API，并将围栏广播转发给外部监听
 */
public class GeoFenceManager {
    private static final String TAG = "GeoFenceManager";
    // 围栏广播Action
    public static final String GEOFENCE_BROADCAST_ACTION = "com.example.androidxtbdproject";
    private static final String COORD_TYPE = "bd09ll";

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance from
     * other threads.
     */
    private volatile static GeoFenceManager INSTANCE;
    private GeoFenceClient mGeoFenceClient;
    private Context mAppContext;
    // 广播接收器实例
    private GeoBroadcastReceiver mBroadcastReceiver;
    // 线程安全缓存 customId = GeoFence 用于删除单个围栏
    private final Map<String, GeoFence> mFenceCache = new ConcurrentHashMap<>();
    // 外部回调
    private OnGeoFenceEventListener mEventListener;
    // 防止重复注册广播，避免多次触发onReceive
    private boolean mReceiverRegistered = false;

    // SDK原生监听：仅内部缓存回调使用，无任何广播逻辑
    private final GeoFenceListener mSdkGeoFenceListener = new GeoFenceListener() {
        @Override
        public void onGeoFenceCreateFinished(List<GeoFence> fenceList, int errorCode, String customId) {
            // 7 表示围栏添加成功
            if (errorCode == 7) {
                //缓存单个围栏，方便单个删除
                Log.d(TAG, "围栏添加成功 customId:" + customId);
                // Each fence is keyed by its own getCustomId. A later fence with the same customId
                // replaces the earlier cache entry, so only the latest one can be removed singly.
                for (GeoFence geoFence : fenceList){
                    mFenceCache.put(geoFence.getCustomId(), geoFence);
                }
            } else {
                Log.e(TAG, "围栏添加失败 code:" + errorCode + " customId:" + customId);
            }
        }
    };

    // 外部事件回调
    public interface OnGeoFenceEventListener {
        /**
         * 围栏状态、customId、围栏ID及围栏对象
         */
        void onGeoFenceEvent(int status, String customId, String fenceId, GeoFence geoFence);
    }

    // 单例私有构造
    private GeoFenceManager() {}

    // 获取单例
    public static GeoFenceManager getInstance() {
        // The unlocked first check skips locking once the instance exists. The second check inside
        // the lock stops two threads that both saw null from building two instances.
        if (INSTANCE == null) {
            synchronized (GeoFenceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GeoFenceManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化：创建SDK客户端并注册广播
     */
    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, "init context不能为空");
            return;
        }
        // Only the application context is kept, so the singleton does not hold the caller's
        // activity. This is also the context used to register and unregister the receiver.
        mAppContext = context.getApplicationContext();
        LocationClient.setAgreePrivacy(true);
        // 单例初始化SDK客户端
        if (mGeoFenceClient == null) {
            mGeoFenceClient = new GeoFenceClient(mAppContext);
            mGeoFenceClient.setActivateAction(1);
            // 绑定统一广播Action
            mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);

            mGeoFenceClient.setGeoFenceListener(mSdkGeoFenceListener);
        }
        // 初始化时注册广播
        registerReceiver();
    }

    /**
     * 外部注册事件监听
     */
    public void setGeoFenceEventListener(OnGeoFenceEventListener listener) {
        this.mEventListener = listener;
    }

    /**
     * 添加圆形围栏
     */
    public void addGeoFence(DPoint centerPoint, float radiusMeter, String customId) {
        if (mGeoFenceClient == null) {
            Log.e(TAG, "addGeoFence：GeoFenceClient未初始化，请先调用init()");
            return;
        }
        // A null centerPoint or a blank customId is rejected with only a log. radiusMeter is
        // passed on unchecked.
        if (centerPoint == null || customId == null || customId.trim().isEmpty()) {
            Log.e(TAG, "addGeoFence 参数非法");
            return;
        }
        // 百度固定：bd09ll 圆形
        mGeoFenceClient.addGeoFence(centerPoint, COORD_TYPE, radiusMeter, customId.trim());
    }

    /**
     * 单个删除围栏
     */
    public void removeSingleFence(String customId) {
        if (mGeoFenceClient == null || customId == null || customId.trim().isEmpty()) {
            return;
        }
        String targetId = customId.trim();
        GeoFence targetFence = mFenceCache.get(targetId);
        // A fence whose create callback has not arrived yet, or reported failure, is not in the
        // cache and cannot be removed singly.
        if (targetFence == null) {
            Log.w(TAG, "removeSingleFence 缓存未找到围栏 customId=" + targetId);
            return;
        }

        // 执行删除
        boolean success = mGeoFenceClient.removeGeoFence(targetFence);

        // On failure the cache entry is kept, so a later call can retry the removal.
        if (success) {
            // 清理缓存
            mFenceCache.remove(targetId);
            Log.d(TAG, "removeSingleFence 删除成功 customId=" + targetId);
        } else {
            Log.e(TAG, "removeSingleFence SDK删除围栏失败 customId=" + targetId);
        }
    }

    /**
     * 清空全部地理围栏
     */
    public void clearAllFence() {
        if (mGeoFenceClient != null) {
            // The no-argument removeGeoFence drops every fence of the client. The cache is cleared
            // even when no client was ever created.
            mGeoFenceClient.removeGeoFence();
        }
        // 清空缓存
        mFenceCache.clear();
        Log.d(TAG, "clearAllFence 清空全部围栏");
    }

    /**
     * 彻底释放资源
     */
    public void release() {
        // 注销广播
        unRegisterReceiver();

        if (mGeoFenceClient != null) {
            mGeoFenceClient.removeGeoFence();
            mGeoFenceClient = null;
        }
        mFenceCache.clear();
        mEventListener = null;
        Log.d(TAG, "GeoFenceManager 资源完全释放");
    }

    // ================== 广播注册与注销 ==================
    private void registerReceiver() {
        if (mReceiverRegistered) {
            Log.d(TAG, "广播已经注册，无需重复注册");
            return;
        }
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new GeoBroadcastReceiver();
        }
        try {
            IntentFilter filter = new IntentFilter(GEOFENCE_BROADCAST_ACTION);
            // 按系统版本选择注册方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mAppContext.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mAppContext.registerReceiver(mBroadcastReceiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
            }
            // The flag is set only after registration succeeds, so a failed attempt is tried again
            // on the next init.
            mReceiverRegistered = true;
            Log.d(TAG, "围栏广播注册成功");
        } catch (Exception e) {
            Log.e(TAG, "围栏广播注册异常", e);
        }
    }

    private void unRegisterReceiver() {
        if (mReceiverRegistered && mBroadcastReceiver != null) {
            try {
                mAppContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                Log.e(TAG, "围栏广播注销异常", e);
            }
            // The receiver object is dropped as well, and registerReceiver creates a fresh one
            // next time.
            mBroadcastReceiver = null;
            mReceiverRegistered = false;
        }
    }

    // ================== 围栏广播接收器 ==================
    private class GeoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 只处理围栏广播Action
            if (!GEOFENCE_BROADCAST_ACTION.equals(intent.getAction())) {
                return;
            }

            Bundle bundle = intent.getExtras();
            // A broadcast without extras is ignored, and the listener is not called.
            if (bundle == null) return;

            // 解析围栏数据，状态缺省为0
            int status = bundle.getInt("3", 0);
            String customId = bundle.getString("2");
            String fenceId = bundle.getString("1");
            GeoFence geoFence = bundle.getParcelable("5");


            // 转发给外部监听
            if (mEventListener != null) {
                // The listener is read at delivery time, so one set after init still gets events,
                // and none are delivered once release clears it.
                mEventListener.onGeoFenceEvent(status, customId, fenceId, geoFence);
            }
        }
    }
}
