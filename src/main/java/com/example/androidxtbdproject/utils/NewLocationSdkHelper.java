/*
 * Wraps the LocationOpenApi tracking lifecycle for a waybill: authSdk, then startTrack, then
 * repeated sendTrackReport calls, and finally pauseTrack or stopTrack. Every SDK outcome, success
 * or failure, becomes a log map from buildSdkLogMap and is posted through
 * NetWorkPresenter.addLogsSdkInfo to the shared sLogCallback. The sdkStatus value marks the step:
 * 1 auth, 2 start, 3 send, 4 pause, 5 stop. Callers chain the steps through OnAuthFinish and
 * OnStartFinish, which fire only on success. SingleTrackTask supplies the repeating timer that
 * drives the periodic sends, and pause and stop cancel that timer before asking the SDK to halt.
 */
package com.example.androidxtbdproject.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.listener.CallbackListener;
import com.example.androidxtbdproject.precenter.NetWorkPresenter;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewLocationSdkHelper {

    private static final String TAG = "NewLocationSdkHelper";
    private static final long AUTH_VALID_MS = 2 * 60 * 60 * 1000L;
    /**
     * Lower bound used by SingleTrackTask.startTrackLoop; any shorter interval is raised to 30 000
     * ms.
     */
    private static final long MIN_REPORT_INTERVAL = 30 * 1000L;

    /**
     * One stateless listener shared by every log upload. It only writes the server's code and
     * message to Logcat and ignores a null response, so a failed upload is never retried and never
     * reaches the caller.
     */
    private static final CallbackListener<JSONObject> sLogCallback = new CallbackListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject data) {
            if (data == null) return;
            Log.d(TAG, "SDK埋点上报成功 code=" + data.getIntValue("code") + " msg=" + JsonUtil.strCheckNull(data.get("message")));
        }

        @Override
        public void onError(String error) {
            Log.e(TAG, "SDK埋点上报失败：" + error);
        }
    };

    // ========================
    // 封装：全局组装 SDK埋点 参数（内部调用）
    // ========================
    private static Map<String, Object> buildSdkLogMap(String waybillNo, String carNo, String phone, String name, String sdkStatus, String sdkRetMsg) {
        Map<String, Object> map = new HashMap<>();
        // Caps the SDK result text at 5000 characters before it goes into the map. A
        // 6200-character list dump keeps its first 5000 characters, and shorter text or null
        // passes through unchanged.
        String msg = sdkRetMsg != null && sdkRetMsg.length() > 5000 ? sdkRetMsg.substring(0,5000) : sdkRetMsg;
        map.put("waybillNumber", waybillNo);
        map.put("vehicleNumber", carNo);
        map.put("driverMobile", phone);
        map.put("driverName", name);
        map.put("equiType", "1");
        map.put("platformName", "安徽");
        map.put("sdkStatus", sdkStatus);
        map.put("sdkRetMsg", msg);
        return map;
    }

    // 数组简化：只保留运单号和分单号
    private static ShippingNoteInfo[] getSimpleSendArr(ShippingNoteInfo[] arr) {
        // Builds a fresh array with one new ShippingNoteInfo per input entry, copying only the
        // shipping note number and serial number. Send therefore carries just the identifiers,
        // while start, pause and stop get the full objects. Null or empty input yields a
        // zero-length array.
        if (arr == null || arr.length == 0) return new ShippingNoteInfo[0];
        ShippingNoteInfo[] sendArr = new ShippingNoteInfo[arr.length];
        for (int i = 0; i < arr.length; i++) {
            ShippingNoteInfo src = arr[i];
            ShippingNoteInfo simple = new ShippingNoteInfo();
            simple.setShippingNoteNumber(src.getShippingNoteNumber());
            simple.setSerialNumber(src.getSerialNumber());
            sendArr[i] = simple;
        }
        return sendArr;
    }

    /**
     * Success-only callbacks: authSuccess runs after a successful auth, and startSuccess receives
     * the interval in milliseconds taken from the start result.
     */
    public interface OnAuthFinish { void authSuccess(); }
    public interface OnStartFinish { void startSuccess(long interval); }

    // ========================
    // SDK授权
    // ========================
    public static void authSdk(Context context, String waybillNo, String carNo, String phone, String name,
                               ShippingNoteInfo[] allWaybillArr,
                               NetWorkPresenter netWorkPresenter,
                               OnAuthFinish onFinish) {

        // The application context is what the SDK receives, so nothing it keeps for its
        // asynchronous callbacks is the caller's Activity.
        Context appCtx = context.getApplicationContext();
        Log.d(TAG, "执行SDK授权 运单：" + waybillNo);
        // Credentials and environment come from Constants. Both callbacks post a log with
        // sdkStatus "1", and only onSuccess continues the chain through onFinish.
        LocationOpenApi.auth(
                appCtx,
                Constants.OPEN_SERVICE_WITH_APPID,
                Constants.APP_SECURITY,
                Constants.ENTER_PRISESENDER_CODE,
                Constants.ENVIRONMENT,
                new OnResultListener() {
                    @Override
                    public void onFailure(final String errorCode, final String errorMsg){
                        Log.e(TAG, "授权失败 code=" + errorCode + " msg=" + errorMsg);
                        Map<String, Object> logMap = buildSdkLogMap(waybillNo, carNo, phone, name, "1", errorCode + errorMsg);
                        netWorkPresenter.addLogsSdkInfo(logMap, sLogCallback);
                    }
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> list){
                        Log.d(TAG, "授权认证成功");
                        // A null list is logged as an empty string; otherwise the whole returned
                        // list is serialized to JSON with fastjson.
                        String successData = list == null ? "" : JSONObject.toJSONString(list);
                        Map<String, Object> logMap = buildSdkLogMap(waybillNo, carNo, phone, name, "1", successData);
                        netWorkPresenter.addLogsSdkInfo(logMap, sLogCallback);
                        if(onFinish != null) onFinish.authSuccess();
                    }
                });
    }

    // ========================
    // 启动定位
    // ========================
    public static void startTrack(Context context, String waybillNo, String carNo, String phone, String name,
                                  ShippingNoteInfo[] allWaybillArr,
                                  NetWorkPresenter netWorkPresenter,
                                  OnStartFinish onFinish) {

        Context appCtx = context.getApplicationContext();
        Log.d(TAG, "执行start启动定位 运单：" + waybillNo);
        // Starts tracking for every waybill in allWaybillArr, passing the full objects and an
        // empty string for the third text argument.
        LocationOpenApi.start(appCtx, carNo, name, "", allWaybillArr,
                new OnResultListener() {
                    @Override
                    public void onFailure(final String errorCode, final String errorMsg){
                        Log.e(TAG, "start启动失败 code=" + errorCode + " msg=" + errorMsg);
                        Map<String, Object> logMap = buildSdkLogMap(waybillNo, carNo, phone, name, "2", errorCode + errorMsg);
                        netWorkPresenter.addLogsSdkInfo(logMap, sLogCallback);
                    }

                    @Override
                    public void onSuccess(List<ShippingNoteInfo> list){
                        // Without at least one entry there is no interval to read, so the method
                        // returns early. Nothing is logged to the server and onFinish is never
                        // called, which leaves the caller's chain stopped.
                        if(list == null || list.isEmpty()){
                            Log.e(TAG, "start返回运单列表为空，无法获取上报间隔");
                            return;
                        }
                        // Only the first entry's interval is used, even when several waybills were
                        // started. It is passed on unclamped; the 30-second floor applies only
                        // where it is fed to SingleTrackTask.startTrackLoop.
                        long intervalMs = list.get(0).getInterval();
                        Log.d(TAG, "start成功，上报间隔ms=" + intervalMs);

                        String successData = JSONObject.toJSONString(list);
                        Map<String, Object> logMap = buildSdkLogMap(waybillNo, carNo, phone, name, "2", successData);
                        netWorkPresenter.addLogsSdkInfo(logMap, sLogCallback);
                        if(onFinish != null) onFinish.startSuccess(intervalMs);
                    }});
    }

    // ========================
    // 【独立上报方法】只做原生SDK定位上报，结果写入埋点
    // ========================
    public static void sendTrackReport(Context context, String waybillNo, String carNo, String phone, String name,
                                       ShippingNoteInfo[] allWaybillArr,
                                       NetWorkPresenter netWorkPresenter) {
        Context appCtx = context.getApplicationContext();
        // Sends a single position report using the reduced array from getSimpleSendArr. There is
        // no completion callback, so the outcome shows only in the status-3 log.
        LocationOpenApi.send(appCtx, carNo, name, "", getSimpleSendArr(allWaybillArr),
                new OnSendResultListener() {
                    @Override
                    public void onFailure(final String errorCode, final String errorMsg, final List<ShippingNoteInfo> list) {
                        Log.e(TAG, "send上报失败 code=" + errorCode + " msg=" + errorMsg);
                        Map<String, Object> logMap = buildSdkLogMap(waybillNo, carNo, phone, name, "3", errorCode + errorMsg);
                        netWorkPresenter.addLogsSdkInfo(logMap, sLogCallback);

                    }

                    @Override
                    public void onSuccess(List<ShippingNoteInfo> list){
                        Log.d(TAG, "send定位上报成功");

                        String successData = list == null ? "" : JSONObject.toJSONString(list);
                        Map<String, Object> logMap = buildSdkLogMap(waybillNo, carNo, phone, name, "3", successData);
                        netWorkPresenter.addLogsSdkInfo(logMap, sLogCallback);
                    }
                });
    }

    // ========================
    // 停止定位
    // ========================
    public static void stopTrack(Context context, String waybillNo, String carNo, String phone, String name,
                                 ShippingNoteInfo[] allWaybillArr,
                                 NetWorkPresenter netWorkPresenter,
                                 SingleTrackTask trackTask) {

        Context appCtx = context.getApplicationContext();
        Log.d(TAG, "执行stop停止定位 运单：" + waybillNo);
        // The local report loop is cancelled before the SDK call, so no further send fires while
        // stop is in flight. The loop stays cancelled whether or not stop succeeds.
        if(trackTask != null) trackTask.stopTrackLoop();
        LocationOpenApi.stop(appCtx, carNo, name, "", allWaybillArr, new OnResultListener() {
            @Override
            public void onFailure(final String errorCode, final String errorMsg){
                Log.e(TAG, "stop停止失败 code=" + errorCode + " msg=" + errorMsg);
                Map<String, Object> logMap = buildSdkLogMap(waybillNo, carNo, phone, name, "5", errorCode+ errorMsg);
                netWorkPresenter.addLogsSdkInfo(logMap, sLogCallback);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> list){
                Log.d(TAG, "stop停止定位成功");
                String successData = list == null ? "" : JSONObject.toJSONString(list);
                Map<String, Object> logMap = buildSdkLogMap(waybillNo, carNo, phone, name, "5", successData);
                netWorkPresenter.addLogsSdkInfo(logMap, sLogCallback);
            }
        });
    }

    // ========================
    // 暂停定位
    // ========================
    public static void pauseTrack(Context context, String waybillNo, String carNo, String phone, String name,
                                  ShippingNoteInfo[] allWaybillArr,
                                  NetWorkPresenter netWorkPresenter,
                                  SingleTrackTask trackTask) {

        Context appCtx = context.getApplicationContext();
        Log.d(TAG, "执行pause暂停定位 运单：" + waybillNo);
        // As in stopTrack, the timer loop ends first and stays stopped even if the SDK reports a
        // pause failure.
        if(trackTask != null) trackTask.stopTrackLoop();
        LocationOpenApi.pause(appCtx, carNo, name, "", allWaybillArr, new OnResultListener() {
            @Override
            public void onFailure(final String errorCode, final String errorMsg){
                Log.e(TAG, "pause暂停失败 code=" + errorCode + " msg=" + errorMsg);

                Map<String, Object> logMap = buildSdkLogMap(waybillNo, carNo, phone, name, "4", errorCode + errorMsg);
                netWorkPresenter.addLogsSdkInfo(logMap, sLogCallback);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> list){
                Log.d(TAG, "pause暂停定位成功");
                String successData = list == null ? "" : JSONObject.toJSONString(list);
                Map<String, Object> logMap = buildSdkLogMap(waybillNo, carNo, phone, name, "4", successData);
                netWorkPresenter.addLogsSdkInfo(logMap, sLogCallback);
            }});
    }

    // ======================== 单运单定时器 ========================
    public static class SingleTrackTask {
        /**
         * Each task owns at most one live CountDownTimer for one waybill; timer is null when idle
         * or after stopTrackLoop.
         */
        private CountDownTimer timer;
        private final String waybillNo;
        /**
         * True means no loop is running. It starts true, startTrackLoop sets it false, and
         * stopTrackLoop sets it back to true; onFinish also resets it briefly before scheduling
         * the next round.
         */
        private boolean isTaskClosed = true;

        public SingleTrackTask(String waybillNo) {
            this.waybillNo = waybillNo;
        }

        // 把上报任务Runnable传入，定时器触发就执行传入的上报逻辑
        public void startTrackLoop(long intervalMs, Runnable sendTask) {
            // A second start while a loop is active is ignored, even with a different interval or
            // Runnable; the running loop keeps its original values.
            if (!isTaskClosed) {
                Log.d(TAG, "运单" + waybillNo + "上报任务已运行，无需重复启动");
                return;
            }
            isTaskClosed = false;

            // 强制最小30秒
            long minInterval = MIN_REPORT_INTERVAL;
            // Example: an interval of 10 000 ms becomes 30 000 ms, while 60 000 ms stays 60 000
            // ms. Zero or a negative value also becomes 30 000 ms.
            long realInterval = Math.max(intervalMs, minInterval);

            // The timer serves as a one-shot delay: onTick does nothing, and the single
            // realInterval countdown ends in onFinish, which does the work.
            timer = new CountDownTimer(realInterval, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    // stopTrackLoop sets the flag, so a finish that arrives after a stop is
                    // dropped instead of sending one more report.
                    if (isTaskClosed) return;
                    // ========== 执行传入的上报逻辑 ==========
                    sendTask.run();
                    // 周期复用：先复位标记，否则重复启动检查会直接返回
                    isTaskClosed = true;
                    // Each round schedules a fresh timer with the already clamped interval, so the
                    // period is measured from the end of the previous send. The flag reset just
                    // above lets this call pass the running-loop guard.
                    startTrackLoop(realInterval, sendTask);
                }
            };
            timer.start();
            Log.d(TAG, "运单[" + waybillNo + "]上报定时器启动，间隔=" + realInterval / 1000 + "s");
        }

        public void stopTrackLoop() {
            // Works when idle too: the flag is set and the null check skips cancel, so repeated
            // calls are harmless.
            isTaskClosed = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            Log.d(TAG, "运单[" + waybillNo + "]上报定时器已全部销毁");
        }
    }
}
