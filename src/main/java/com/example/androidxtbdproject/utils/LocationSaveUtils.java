/*
 * Starts or stops the background location tracking task through the LocationServiceManager
 * singleton, and sends one track point to the server on demand. startSavePosition copies vehicle,
 * driver and waybill identifiers into a LocationService.TrackParam and passes it to
 * startTrackTask, or stops the task, depending on a flag; stopSavePosition always stops it.
 * uploadTrackOnce builds a request map from a TrackParam plus the last coordinates held in
 * Constants, read under Constants.LOC_SYNC_LOCK, and posts it through
 * ApiClient.addHyLocationMobile. The reply is parsed as JSON, its retAESJsonStr field is decrypted
 * by AESEncrypt and parsed again, and only the message is logged.
 */
package com.example.androidxtbdproject.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.service.LocationService;
import com.example.androidxtbdproject.service.LocationServiceManager;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

public class LocationSaveUtils {
    private static final String TAG="LocationSaveUtils";

    /**
     * 开始采集上传定位点——后台定位服务
     * @param isSavePosition 1开始采集  其他值停止采集
     */
    public static void startSavePosition(Context context,int isSavePosition,String vehicleId,String vehicleNumber,String driverId,String driverName,String WaybillId,String WaybillNumber) {
        // Any value other than 1, such as 0 or 2, takes the else branch and stops the task, so the
        // flag works as a start/stop switch.
        if(isSavePosition == 1){
            //启动定位——获取定位点
            LocationService.TrackParam trackParam = new LocationService.TrackParam();
            trackParam.vehicleId = vehicleId;
            trackParam.vehicleNumber = vehicleNumber;
            trackParam.driverId = driverId;
            trackParam.driverName = driverName;
            trackParam.waybillId = WaybillId;
            trackParam.waybillNumber = WaybillNumber;
            // The TrackParam carries only identifiers; no coordinates are set on this path.
            LocationServiceManager.getInstance().startTrackTask(trackParam);
        }else {
            LocationServiceManager.getInstance().stopTrackTask();
        }
    }
    /**
     * 结束采集上传定位点——后台定位服务
     */
    public static void stopSavePosition() {
        Log.d(TAG, "stopSavePosition: 停止任务入口");
        LocationServiceManager.getInstance().stopTrackTask();
    }

    public static void uploadTrackOnce(Context context, LocationService.TrackParam trackParam) {
        // Returns without sending anything when either argument is null.
        if (null == trackParam || context == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("vehicleId", trackParam.vehicleId);
        map.put("vehicleNumber", trackParam.vehicleNumber);
        map.put("driverId", trackParam.driverId);
        map.put("driverName", trackParam.driverName);
        map.put("waybillId", trackParam.waybillId);
        map.put("waybillNumber", trackParam.waybillNumber);
        // Sent as the same fixed string with every report.
        map.put("equiType", "1");
        double mLongitude;
        double mLatitude;
        // Reading both fields inside one lock gives a matching longitude and latitude pair, as
        // long as the writer updates them under the same lock.
        synchronized (Constants.LOC_SYNC_LOCK){
            mLongitude = Constants.M_LONGITUDE;
            mLatitude = Constants.M_LATITUDE;
            // Only both being exactly 0.0 counts as having no fix; a point with latitude 0.0 and
            // longitude 116.4 is still uploaded.
            if (mLongitude == 0.0 && mLatitude == 0.0) {
                Log.e(TAG, "从未获取有效定位，跳过本次轨迹上报");
                return;
            }
        }
        map.put("lat", mLatitude);
        map.put("lng", mLongitude);
        Log.d(TAG, "uploadTrackOnce map=" + map);
        // The request is asynchronous; its outcome reaches only the callbacks below and is never
        // returned to the caller.
        ApiClient.addHyLocationMobile(context, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Replies with a status other than 200 or a null body are dropped without any log.
                if (statusCode == 200 && responseString != null) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject == null) {
                            return;
                        }
                        String encryptedData = jsonObject.getString("retAESJsonStr");
                        if (encryptedData == null) {
                            return;
                        }
                        // Each null step ends handling quietly, while any exception from parsing
                        // or decryption is caught and logged below.
                        String decryptedData = AESEncrypt.decrypt(encryptedData);
                        if (decryptedData == null) {
                            Log.e(TAG, "轨迹上报AES解密结果为空");
                            return;
                        }
                        JSONObject returnData = JSONObject.parseObject(decryptedData);
                        if (returnData == null) {
                            return;
                        }
                        int code = returnData.getIntValue("code");
                        String message = returnData.getString("message");
                        // Nothing is stored or retried based on the reply; it is only logged.
                        Log.d(TAG, "onSuccess: message="+message);
                    } catch (Exception e) {
                        Log.e(TAG, "轨迹上传解析异常", e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Falls back to the bare prefix when no throwable is given; the status code and
                // body are not logged.
                String errorMsg = throwable != null ? "网络异常 :" + throwable.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
            }
        });

    }
}
