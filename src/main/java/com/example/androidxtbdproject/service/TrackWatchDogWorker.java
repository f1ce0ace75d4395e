/*
 * Runs as a WorkManager job that checks on LocationService. If the service's static instance
 * exists, the job schedules checkTrackLoopAlive on the main thread after DELAY_CHECK_MS and
 * reports success at once. If the instance is absent, the job starts the service in the foreground
 * again. When that start throws, the job returns retry so WorkManager schedules another attempt.
 */
package com.example.androidxtbdproject.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * WorkManager 看门狗
 * 服务存活时延迟触发上报循环自愈，服务已销毁时重新拉起前台定位服务
 */
public class TrackWatchDogWorker extends Worker {
    private static final String TAG = "TrackWatchDogWorker";
    public static final String UNIQUE_WORK_NAME = "track_watchdog_task";
    /** 延时防并发 */
    private static final long DELAY_CHECK_MS = 1000;

    public TrackWatchDogWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "doWork: WorkManager哨兵执行自检");
        // 任务已被取消时直接退出
        if (isStopped()) {
            Log.d(TAG, "doWork: worker已被取消，直接退出");
            return Result.success();
        }

        if (getRunAttemptCount() == 1) {
            Log.d(TAG, "doWork: 本次是新建任务即时执行");
        } else {
            Log.d(TAG, "doWork: 本次是定时周期调度");
        }

        if (LocationService.getServiceInstance() != null) {
            Log.d(TAG, "doWork: 服务存活，延迟"+DELAY_CHECK_MS+"ms再执行自愈自检，规避并发重复上报");
            // The posted task outlives doWork, so it checks isStopped again in case the work was
            // cancelled during the delay.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // 延时执行前二次校验：worker被取消直接跳过
                if (isStopped()) {
                    Log.w(TAG, "doWork-delay: worker任务已取消，跳过自检");
                    return;
                }
                // The instance is read again because the service may have been destroyed within
                // the second.
                LocationService service = LocationService.getServiceInstance();
                if (service != null) {
                    service.checkTrackLoopAlive();
                    Log.d(TAG, "doWork-delay: 延迟完成，执行上报循环自愈");
                } else {
                    Log.w(TAG, "doWork-delay: 延时期间服务已销毁，跳过自检");
                }
            }, DELAY_CHECK_MS);
            // 先返回成功，延迟检查在主线程独立执行，不阻塞WorkManager周期调度
            return Result.success();
        }

        // 服务已销毁，拉起前台定位服务
        Context appContext = getApplicationContext();
        Intent intent = new Intent(appContext, LocationService.class);
        try {
            appContext.startForegroundService(intent);
            Log.d(TAG, "doWork: 服务已销毁，尝试拉起前台定位服务");
        } catch (Exception e) {
            Log.e(TAG, "Worker拉起服务失败，系统后台限制", e);
            // 拉起失败自动重试
            return Result.retry();
        }

        // The start request is asynchronous, so success only means the request was accepted
        // without an exception.
        return Result.success();
    }
}
