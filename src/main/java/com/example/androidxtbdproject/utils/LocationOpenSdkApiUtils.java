/*
 * Drives a road-transport location SDK through a fixed chain: authenticate, then start, then send
 * repeatedly, with SDKStop called separately by the caller. Every SDK callback, success or
 * failure, builds a report map holding the waybill and driver fields plus an sdkStatus stage ("1"
 * auth, "2" start, "3" send, "5" stop) and posts it through the supplied NetWorkPresenter.
 * Successful auth triggers start, and successful start triggers send with the interval taken from
 * the first returned note. Send re-arms itself through one static timer, which SDKStop cancels.
 * The static map and timer are shared by every call, so only one trip's send loop is tracked at a
 * time.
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

public class LocationOpenSdkApiUtils {
    private static final String TAG = "LocationOpenSdkApiUtils";

    /**
     * Holds the most recent send timer. Each SDKSend call replaces it, and SDKStop can only reach
     * the timer stored here.
     */
    private static CountDownTimer countDownTimer;


    /**
     * Reassigned to a fresh HashMap in every callback before it is filled and posted, so it always
     * holds the last report built. Nothing in this class reads it back later.
     */
    private static Map<String, Object> map;


    /**
     * One listener shared by every report upload. It only parses and logs the server's reply, so a
     * failed upload is neither retried nor passed back to the caller.
     */
    private static CallbackListener mCallbackListener = new CallbackListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject response) {
            if (response == null){
                return;
            }
            try {
                Log.d(TAG, "onSuccess: response="+response);

                int code=response.getIntValue("code");
                Log.d(TAG, "onSuccess: code="+code);
                String msg = JsonUtil.strCheckNull(response.get("message"));
                // A code of 0 only adds a log line for the message. Other codes are logged above
                // and otherwise ignored.
                if (code == 0){
                    Log.d(TAG, "onSuccess: message="+msg);
                }
            }catch (Exception e){
            Log.d(TAG, "onSuccess: e="+e.getMessage());
            }
        }

        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result="+result);
        }
    };



    /**
     * Public entry point of the chain. It authenticates with the credentials in Constants, and
     * only a successful auth continues to SDKStart with the same arguments. Both outcomes report
     * sdkStatus "1" and differ only in sdkRetMsg.
     */
    public static void SDKAuth(Context context,String waybillNumber,String vehicleNumber,String driverMobile,
                               String driverName,ShippingNoteInfo[] shippingNoteNumbers,NetWorkPresenter mNetWorkPresenter) {
        Log.d(TAG, "SDKAuth: 11111111111111111111111");
        Log.d(TAG, "SDKAuth: waybillNumber="+waybillNumber);
        Log.d(TAG, "SDKAuth: vehicleNumber="+vehicleNumber);
        Log.d(TAG, "SDKAuth: driverMobile="+driverMobile);
        Log.d(TAG, "SDKAuth: driverName="+driverName);
        //鉴权
        LocationOpenApi.auth(context, Constants.OPEN_SERVICE_WITH_APPID, Constants.APP_SECURITY, Constants.ENTER_PRISESENDER_CODE,
                Constants.ENVIRONMENT, new OnResultListener() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {

                        Log.d(TAG, "onFailure: auth errorCode="+errorCode);
                        Log.d(TAG, "onFailure: auth errorMsg="+errorMsg);



                         // On failure the chain ends here. sdkRetMsg is errorCode and errorMsg
                         // joined with no separator, so code "E1" and message "bad" give "E1bad".
                         map=new HashMap<>();
                        map.put("waybillNumber",waybillNumber);
                        map.put("vehicleNumber",vehicleNumber);
                        map.put("driverMobile",driverMobile);
                        map.put("driverName",driverName);
                        map.put("equiType","1");
                        map.put("platformName","安徽");
                        map.put("sdkStatus","1");
                        map.put("sdkRetMsg",errorCode+errorMsg);

                        Log.d(TAG, "onSuccess: map="+map);



                        mNetWorkPresenter.addLogsSdkInfo(map,mCallbackListener);

                    }

                    @Override
                    public void onSuccess(List<ShippingNoteInfo> list) {

                        Log.d(TAG, "onSuccess: auth ### list="+list);


                        map=new HashMap<>();
                        map.put("waybillNumber",waybillNumber);
                        map.put("vehicleNumber",vehicleNumber);
                        map.put("driverMobile",driverMobile);
                        map.put("driverName",driverName);
                        map.put("equiType","1");
                        map.put("platformName","安徽");
                        map.put("sdkStatus","1");
                        // The returned notes are serialized to JSON and cut to their first 5000
                        // characters, e.g. a 7200-character string keeps characters 0 to 4999. A
                        // null list leaves the message empty.
                        String info="";
                        if (list!=null){
                            info=JSONObject.toJSONString(list);
                            if (info.length()>5000){

                                info=info.substring(0,5000);
                            }


                        }
                        map.put("sdkRetMsg",info);

                        Log.d(TAG, "onSuccess: map="+map);

                        mNetWorkPresenter.addLogsSdkInfo(map,mCallbackListener);


                        // Start is reached only from a successful auth, and the auth report has
                        // already been posted regardless of how start turns out.
                        SDKStart(context,waybillNumber,vehicleNumber,driverMobile, driverName,shippingNoteNumbers,mNetWorkPresenter);
                    }
                });
    }

    /**
     * 发车接口
     *
     * @param vehicleNumber 车牌号
     * @param driverName    司机姓名
     * @param shippingNoteNumbers    运单号列表
     */
    private static void SDKStart(Context context,String waybillNumber,String vehicleNumber,String driverMobile,
                                 String driverName,ShippingNoteInfo[] shippingNoteNumbers,NetWorkPresenter mNetWorkPresenter) {
        Log.d(TAG, "SDKStart: 2222222222222222222222");


        LocationOpenApi.start(context, vehicleNumber, driverName,"",shippingNoteNumbers,new OnResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {

                Log.d(TAG, "onFailure: Start errorCode="+errorCode);
                Log.d(TAG, "onFailure: Start errorMsg="+errorMsg);


                map=new HashMap<>();
                map.put("waybillNumber",waybillNumber);
                map.put("vehicleNumber",vehicleNumber);
                map.put("driverMobile",driverMobile);
                map.put("driverName",driverName);
                map.put("equiType","1");
                map.put("platformName","安徽");
                map.put("sdkStatus","2");
                map.put("sdkRetMsg",errorCode+errorMsg);

                Log.d(TAG, "onSuccess: map="+map);


                mNetWorkPresenter.addLogsSdkInfo(map,mCallbackListener);

            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {

                // Requires a non-empty list: the interval is read from the first note before the
                // null check below. A null or empty list throws here, so neither the report nor
                // SDKSend happens.
                long interval = list.get(0).getInterval();
                Log.d(TAG, "onSuccess: Start #### interval="+interval);


                map=new HashMap<>();
                map.put("waybillNumber",waybillNumber);
                map.put("vehicleNumber",vehicleNumber);
                map.put("driverMobile",driverMobile);
                map.put("driverName",driverName);
                map.put("equiType","1");
                map.put("platformName","安徽");
                map.put("sdkStatus","2");
                String info="";
                if (list!=null){
                    info=JSONObject.toJSONString(list);
                    if (info.length()>5000){

                        info=info.substring(0,5000);
                    }


                }
                map.put("sdkRetMsg",info);

                Log.d(TAG, "onSuccess: map="+map);


                mNetWorkPresenter.addLogsSdkInfo(map,mCallbackListener);

                // The long interval is cast to int and later used directly as the timer length in
                // milliseconds. SDKSend replaces 0 with three minutes.
                SDKSend(context,waybillNumber,vehicleNumber,driverMobile, driverName,shippingNoteNumbers, (int)interval,mNetWorkPresenter);
            }
        });


    }


    /**
     * 传输数据接口(间隔一定的时间调用一次，输送位置数据)
     *
     * @param vehicleNumber
     * @param driverMobile
     * @param shippingNoteNumbers
     */
    private static void SDKSend(Context context,String waybillNumber,String vehicleNumber,String driverMobile,
                                String driverName,ShippingNoteInfo[] shippingNoteNumbers,int intervalSend,NetWorkPresenter mNetWorkPresenter) {
        Log.d(TAG, "SDKSend: 333333333333333333 intervalSend="+intervalSend);
        // Each SDKSend call fires one send immediately, and the timer below is armed right away
        // without waiting for this callback. Sends therefore repeat at a fixed spacing whatever
        // their outcome.
        LocationOpenApi.send(context, vehicleNumber, driverMobile,"", shippingNoteNumbers, new OnSendResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg,List<ShippingNoteInfo> list) {

                Log.d(TAG, "onFailure: Start errorCode="+errorCode);
                Log.d(TAG, "onFailure: Start errorMsg="+errorMsg);


                map=new HashMap<>();
                map.put("waybillNumber",waybillNumber);
                map.put("vehicleNumber",vehicleNumber);
                map.put("driverMobile",driverMobile);
                map.put("driverName",driverName);
                map.put("equiType","1");
                map.put("platformName","安徽");
                map.put("sdkStatus","3");
                map.put("sdkRetMsg",errorCode+errorMsg);

                Log.d(TAG, "onSuccess: map="+map);


                mNetWorkPresenter.addLogsSdkInfo(map,mCallbackListener);

            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {


                // This local shadows the parameter of the same name. The value read here is only
                // logged; the timer keeps the period passed in from start. The first note is read
                // before the null check, so an empty list throws here too.
                long intervalSend = list.get(0).getInterval();
                Log.d(TAG, "onSuccess: send  intervalSend="+intervalSend);





                map=new HashMap<>();
                map.put("waybillNumber",waybillNumber);
                map.put("vehicleNumber",vehicleNumber);
                map.put("driverMobile",driverMobile);
                map.put("driverName",driverName);
                map.put("equiType","1");
                map.put("platformName","安徽");
                map.put("sdkStatus","3");
                String info="";
                if (list!=null){
                    info=JSONObject.toJSONString(list);
                    if (info.length()>5000){

                        info=info.substring(0,5000);
                    }


                }
                map.put("sdkRetMsg",info);

                Log.d(TAG, "onSuccess: map="+map);


                mNetWorkPresenter.addLogsSdkInfo(map,mCallbackListener);

            }
        });

        // Period is intervalSend milliseconds, or 180000 ms (3*60*1000) when it is 0. For example,
        // 0 gives a 180 s wait and 60000 gives 60 s; the 1000 ms ticks do nothing.
        countDownTimer = new CountDownTimer(intervalSend==0?3*60*1000:intervalSend, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish: SDKSend #### ......444444444444.....");

                // Cancels the finished timer, then recurses. The recursive call sends again and
                // stores a new timer in the static field, so the loop continues until SDKStop.
                countDownTimer.cancel();
                SDKSend(context,waybillNumber,vehicleNumber,driverMobile, driverName,shippingNoteNumbers,intervalSend,mNetWorkPresenter);
            }
        }.start();

    }


    /**
     * 停车接口
     *
     * @param vehicleNumber
     * @param driverName
     */
    public static void SDKStop(Context context,String waybillNumber,String vehicleNumber,String driverMobile,
                               String driverName,ShippingNoteInfo[] shippingNoteNumbers,NetWorkPresenter mNetWorkPresenter) {
        Log.d(TAG, "SDKStop: 55555555555555555555555");
        // Stop reports sdkStatus "5" in both branches. Only the success branch touches the timer,
        // so after a failed stop the send loop keeps running.
        LocationOpenApi.stop(context, vehicleNumber, driverName,"",shippingNoteNumbers, new OnResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {

                Log.d(TAG, "onFailure:停止道路运输SDK服务  stop: errorCode="+errorCode);
                Log.d(TAG, "onFailure: 停止道路运输SDK服务 stop: errorMsg="+errorMsg);





                map=new HashMap<>();
                map.put("waybillNumber",waybillNumber);
                map.put("vehicleNumber",vehicleNumber);
                map.put("driverMobile",driverMobile);
                map.put("driverName",driverName);
                map.put("equiType","1");
                map.put("platformName","安徽");
                map.put("sdkStatus","5");
                map.put("sdkRetMsg",errorCode+errorMsg);

                Log.d(TAG, "onSuccess: map="+map);


                mNetWorkPresenter.addLogsSdkInfo(map,mCallbackListener);


            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> shippingNoteInfoList) {
                Log.d(TAG, "onSuccess: stop ### list="+shippingNoteInfoList);


                map=new HashMap<>();
                map.put("waybillNumber",waybillNumber);
                map.put("vehicleNumber",vehicleNumber);
                map.put("driverMobile",driverMobile);
                map.put("driverName",driverName);
                map.put("equiType","1");
                map.put("platformName","安徽");
                map.put("sdkStatus","5");
                String info="";
                if (shippingNoteInfoList!=null){
                    info=JSONObject.toJSONString(shippingNoteInfoList);
                    if (info.length()>5000){

                        info=info.substring(0,5000);
                    }


                }
                map.put("sdkRetMsg",info);

                Log.d(TAG, "onSuccess: map="+map);


                mNetWorkPresenter.addLogsSdkInfo(map,mCallbackListener);


                // Cancelling the stored timer ends the send loop, so nothing is sent after the
                // stop.
                if (countDownTimer != null) {
                    countDownTimer.cancel();

                    Log.d(TAG, " SDKStop ###: 取消定时器任务...");
                }
            }
        });
    }


}
