/*
 * Fills and submits the form for a vehicle's road transport certificate. On start it loads the
 * owner and plate from the driving-licence query, then the vehicle id, and from that any saved
 * certificate, which also decides whether submitting is offered. A camera or gallery image is
 * size-checked, uploaded and displayed, then sent for recognition; the recognised fields overwrite
 * the form, and the recognised address starts a lookup of province, city and county. The six
 * division fields are shared by the saved record, that lookup and the region picker, so the last
 * writer wins.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.gua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.RegistAreaDistrictDataBean;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.listener.CallbackListener;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.NetWorkPresenter;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.DateFormatUtils;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.AndroidBug5497Workaround;
import com.example.androidxtbdproject.view.CustomDatePicker;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.KeyboardUtil;
import com.example.androidxtbdproject.view.ProvinceAreaDistrictDialog;
import com.google.gson.internal.LinkedTreeMap;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both the click and the touch listener itself, so onClick and onTouch each dispatch on
 * the view id of every control wired up in initView. The touch path exists only to switch the
 * plate-number field to the custom keyboard and to close that keyboard when any other listed view
 * is touched.
 */
public class GuaDaoLuYunShuZhengActivity extends BaseActivity implements View.OnClickListener , View.OnTouchListener {

    private static final String TAG = "GuaDaoLuYunShuZhengActivity";
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult compares against them
     * to decide whether the camera or the gallery opens once every requested permission has been
     * granted.
     */
    private static final int CAMERA_REQ_CODE = 50;
    private static final int PHOTO_REQ_CODE = 51 ;//相册权限的requestCode

    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_zheng;
    private ImageView img_dlysz;
    private EditText et_user_name;
    private EditText et_number;
    private TextView tv_province;
    private EditText et_bussinessNumber;
    private EditText et_bussinesssCope;
    private TextView tv_validity_time;
    private EditText et_yunshuzheng;
    private TextView tv_commit;
    private TextView tv_operator;
    /**
     * Created in initNetWork, which onCreate runs before anything can call addressAnalysis, so the
     * presenter always exists by the time a recognised address arrives.
     */
    private NetWorkPresenter mNetWorkPresenter;
    /**
     * Sends a local image file and reports back through uploadListener, which initNetWork
     * registers. Every call to upload is preceded by showLoadingDialog, and the listener dismisses
     * that dialog on both success and error.
     */
    private UploadPresenter uploadPresenter;
    private ImageView input_clear1;
    private ImageView input_clear2;
    private ImageView input_clear3;
    private ImageView input_clear5;
    private TextView tv_clear6;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    /**
     * Hold the permission explanation dialogs shown next to each camera or gallery permission
     * request. Every new request creates a fresh instance and overwrites the reference.
     */
    private CustomDialog customDialog;
    private CustomDialog customDialog2;
    /**
     * Created on the first successful upload and reused afterwards. Its AI dialog stays up from
     * upload success until regTransportationLicense receives a reply, whether that reply is a
     * success or a failure.
     */
    private CustomDialog mCustomDialog = null;
    /**
     * The image click sets this to 8 before opening the picker, and uploadListener stores and
     * shows the uploaded path only when it equals 8.
     */
    private int imageType = 8 ;//图片类型
    private int dateType = 1 ;//时间类型
    /**
     * Holds a server-relative image path. Constants.BASE_IMAGE_URL is prefixed whenever the path
     * is displayed, viewed full screen or sent for recognition, but the path is stored and
     * submitted bare. An empty value means no image yet: submit is blocked, and a missing record
     * opens the upload prompt.
     */
    private String transportUrl = "";//道路运输证
    /**
     * Read from the intent in initView, defaulting to 0 when the extra is absent. It is sent as
     * vehicleSize in the driving-licence query and passed on unchanged, together with
     * captainVehicleModel, to the next page after a successful submit.
     */
    private double captainVehicleSize = 0.00 ;//车辆吨位
    private String captainVehicleModel = "" ;//车辆型号
    /**
     * Read from the intent in initView. It decides the button styling in queryRoadTransportInfo
     * and what happens after a successful submit. If the extra is missing the field becomes null,
     * so neither the "1" branch nor the "2" branch runs in either place.
     */
    public String markType = "" ;//1-车主上传证照，2-修改证照信息
    private String vehicleId = "";//车辆id
    /**
     * Comes from the intent, not from the server reply, and is applied after the markType styling,
     * so "2" hides the button for any markType. A missing extra gives null, which differs from
     * both "" and "2", so the button is made visible.
     */
    private String auditStatus1  = "";//审核状态，为2时不可提交
    private TextView tv_province_city_district;
    /**
     * The codes and names travel in pairs and are submitted as provincesCode, citiesCode and
     * districtCode plus the matching name keys. Three writers replace all six at once: the saved
     * record, addressAnalysis and the region picker. checkVerify requires all three codes, while
     * the staged save tests only the names.
     */
    private String divisionCode1 = "";//省
    private String divisionName1 = "";
    private String divisionCode2 = "";//地区
    private String divisionName2 = "";
    private String divisionCode3 = "";//县
    private String divisionName3 = "";
    /**
     * Created on the first touch of the plate-number field and bound to that field. While it is
     * still null, onTouch and onKeyDown treat the custom keyboard as hidden.
     */
    private KeyboardUtil keyboardUtil;
    private EditText et_address;
    private ImageView input_clear7;


    /**
     * 地址解析
     * @param address
     */
    private void addressAnalysis(String address ) {
        // Sends the free-text address through NetWorkPresenter, which hands back a JSONObject that
        // needs no decryption step, unlike the ApiClient calls. It runs only after recognition
        // returns an ownerAddress, so its reply can replace a region the user already picked or
        // one filled from the saved record.
        Map<String, String> map = new HashMap<>();
        map.put("address",address);//地址详情
        Log.d(TAG, " 地址解析 ###################  addressAnalysis: map=" + map);
        mNetWorkPresenter.addressAnalysis(map, new CallbackListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getIntValue("code");
                    String message1 = "";
                    Log.d(TAG, "onSuccess: code=" + code);
                    message1 = JsonUtil.strCheckNull(response.get("message")); ;
                    Log.d(TAG, "onSuccess: message=" + message1);
                    if (code == 0) {
                        // data is cast to Gson's LinkedTreeMap. A value of any other type throws
                        // here, and the catch below absorbs it, leaving all six division fields
                        // untouched.
                        LinkedTreeMap data = (LinkedTreeMap) response.get("data");
                        if(data!=null){
                            String  provinceCode = JsonUtil.strCheckNull(data.get("provinceCode"));
                            String  province = JsonUtil.strCheckNull(data.get("province"));
                            String  countyCode = JsonUtil.strCheckNull(data.get("countyCode"));
                            // The result is accepted only when province code and name are
                            // non-empty and not "0" and a county code is present; city values are
                            // not tested. A reply with provinceCode "0" changes nothing, while one
                            // with a county but an empty city still writes "" into the city code,
                            // and checkVerify then rejects it.
                            if(!"".equals(provinceCode)  && !"0".equals(provinceCode) && !"".equals(province) && !"0".equals(province) && !"".equals(countyCode)){
                                //回填省
                                divisionCode1 = JsonUtil.strCheckNull(data.get("provinceCode")) ;
                                divisionName1 = JsonUtil.strCheckNull(data.get("province")) ;
                                //回填市
                                divisionCode2 = JsonUtil.strCheckNull(data.get("cityCode")) ;
                                divisionName2 = JsonUtil.strCheckNull(data.get("city")) ;
                                //回填县（区）
                                divisionCode3 = JsonUtil.strCheckNull(data.get("countyCode")) ;
                                divisionName3 = JsonUtil.strCheckNull(data.get("county")) ;
                                // The label is redrawn only when all three names are non-empty. A
                                // partial result still replaces the stored fields but leaves the
                                // previous text on screen.
                                if(!"".equals(divisionName1)&&!"".equals(divisionName2)&&!"".equals(divisionName3)){
                                    tv_province_city_district.setText(divisionName1+"-"+divisionName2+"-"+divisionName3);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String result) {
                Log.d(TAG, "onError: result=" + result);
                // Failures surface only as a short toast. The division fields keep whatever values
                // they held before the call.
                new CustomToast(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *  接收event事件，收到"front"时关闭页面
     *  @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map event) {
        // Because the subscription is sticky and runs on the main thread, an event posted before
        // this page registered is delivered during registration in onCreate. Only a map whose
        // "front" value equals "front" closes the page, but every map that gets this far is
        // removed from the sticky store, so a subscriber registering later never receives it.
        if(event!=null){
            try {
                String type = "";
                // A non-String value under "front" throws a ClassCastException at this cast. The
                // catch absorbs it before removeStickyEvent runs, so that event stays in the
                // sticky store.
                type = (String) event.get("front");
                Log.d(TAG, "  ################  onMessageEvent: type=" + type);
                if("front".equals(type)){
                    finish();
                }
                //移除内存中的EventBus粘性事件
                EventBus.getDefault().removeStickyEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 销毁逻辑
     */
    @Override
    public void onDestroy() {
        // Balances the register call in onCreate. Without it the bus would keep a reference to
        // this finished activity and go on delivering events to it.
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView reads the intent extras that the queries send, and
        // initNetWork creates the presenters needed for uploads and address lookup. The two
        // queries then start at once, and queryVehicleInfo chains into queryRoadTransportInfo.
        // Registering with EventBus before this setup means a pending sticky close event arrives
        // here first.
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when a keyboard opens, and keeps the system
        // keyboard closed when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //注册EventBus
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_gua_daolu_yunshuzheng);
        AndroidBug5497Workaround.assistActivity(this);
        initView(); //初始化View组价
        initNetWork(); //初始化网络请求
        queryDrivingLicense();//行驶证查询
        queryVehicleInfo(); //车辆信息查询
    }

    /**
     * 行驶证查询
     */
    private void queryDrivingLicense() {
        // Fetches the driving-licence record for the signed-in user with flag "1", using the user
        // id from SpUtils and the tonnage from the intent. Success fills only the plate and the
        // owner name. A non-200 status or a non-zero code does nothing, and a network failure
        // shows a long toast.
        Log.d(TAG, "queryDrivingLicense: 车辆行驶证查询");
        String userId = SpUtils.getString(GuaDaoLuYunShuZhengActivity.this, "id");//用户id
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("vehicleSize", captainVehicleSize);
        map.put("flag", "1");
        Log.d(TAG, "queryDrivingLicense: map=" + map);
        ApiClient.queryDrivingLicense(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (statusCode == 200) { //请求成功
                    try {
                        // The body is an outer JSON object whose retAESJsonStr field holds the
                        // encrypted reply, and AESEncrypt.decrypt turns it into inner JSON
                        // carrying code, message and data. Every ApiClient callback on this page
                        // follows the same steps. A missing field, an unparsable result or any
                        // exception ends handling silently through the catch.
                        JSONObject responseJson = JSONObject.parseObject(response);
                        if (responseJson != null) {
                            String s1 = responseJson.getString("retAESJsonStr");
                            if (s1 != null) {
                                //解密
                                String jsonString = AESEncrypt.decrypt(s1);
                                //String类型转JSONObject
                                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject.get("data");
                                        if (data != null) {
                                            if (data.containsKey("vehicleNumber")) {
                                                String vehicleNumber = JsonUtil.strCheckNull(data.get("vehicleNumber"));
                                                Log.d(TAG, "onSuccess: vehicleNumber=" + vehicleNumber);
                                                if (!TextUtils.isEmpty(vehicleNumber)) {
                                                    //分别截取，第一个字符和后面的字符串
                                                    String str1 = vehicleNumber.substring(0, 1);
                                                    Log.d(TAG, "onSuccess: str1=" + str1);
                                                    tv_province.setText("" + str1);//省
                                                    String str2 = vehicleNumber.substring(1);
                                                    Log.d(TAG, "onSuccess: str2=" + str2);
                                                    et_number.setText("" + str2);//车牌号
                                                }
                                            }
                                            // Unlike vehicleNumber, owner is written without a
                                            // containsKey test. The field therefore always
                                            // receives whatever strCheckNull returns for this key,
                                            // even when the key is absent.
                                            String owner = JsonUtil.strCheckNull(data.get("owner"));//所有人
                                            et_user_name.setText("" + owner);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // throwable may be null, in which case the message falls back to the bare prefix.
                // Every ApiClient failure callback on this page builds its toast the same way.
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 车辆信息查询
     */
    private void queryVehicleInfo() {
        // Looks up the user's vehicle with flag "3" only to learn its id. On success it stores
        // vehicleId and chains into queryRoadTransportInfo. A non-zero code shows the server
        // message and stops, so no saved certificate is loaded and the button keeps its layout
        // defaults.
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        String userId = SpUtils.getString(GuaDaoLuYunShuZhengActivity.this, "id");//用户id
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("flag", "3");
        Log.d(TAG, "queryVehicleInfo: map=" + map);
        ApiClient.queryVehicleInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (statusCode == 200) { //请求成功
                    try {
                        JSONObject responseJson = JSONObject.parseObject(response);
                        if (responseJson != null) {
                            String s1 = responseJson.getString("retAESJsonStr");
                            if (s1 != null) {
                                //解密
                                String jsonString = AESEncrypt.decrypt(s1);
                                //String类型转JSONObject
                                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject.get("data");
                                        if (data != null) {
                                            vehicleId =  JsonUtil.strCheckNull(data.get("id"));//车辆id
                                            Log.d(TAG, "onSuccess: vehicleId=" + vehicleId);
                                            // Called here rather than from onCreate because the
                                            // road-transport query sends vehicleId, which stays
                                            // empty until this reply arrives.
                                            queryRoadTransportInfo();//车辆道路运输证查询
                                        }
                                    }else {
                                        new CustomToast(getApplicationContext(),message+"",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 车辆道路运输证查询
     */
    private void queryRoadTransportInfo() {
        // Loads any saved certificate for vehicleId under the tenant id from SpUtils. Code 0 fills
        // the form and styles the submit button. Code -1 means no record: it only sets the
        // button's visibility and, if no image has been uploaded yet, opens the camera and gallery
        // prompt at once.
        Log.d(TAG, "queryRoadTransportInfo: 车辆道路运输证查询");
        String renterId = SpUtils.getString(GuaDaoLuYunShuZhengActivity.this, "renterId");//租户id
        Map<String, Object> map = new HashMap<>();
        map.put("vehicleId",vehicleId);
        map.put("renterId",renterId);
        Log.d(TAG, "queryRoadTransportInfo: map=" + map);
        ApiClient.queryRoadTransportInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (statusCode == 200) { //请求成功
                    try {
                        JSONObject responseJson = JSONObject.parseObject(response);
                        if (responseJson != null) {
                            String s1 = responseJson.getString("retAESJsonStr");
                            if (s1 != null) {
                                //解密
                                String jsonString = AESEncrypt.decrypt(s1);
                                //String类型转JSONObject
                                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  queryRoadTransportInfo############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject.get("data");
                                        if (data != null) {
                                            // Replaces any path already held, including one from
                                            // an upload that finished before this reply came back.
                                            transportUrl = JsonUtil.strCheckNull(data.get("transportUrl"));//道路运输证
                                            String transportNumber = JsonUtil.strCheckNull(data.get("transportNumber"));//运输证号
                                            String auditStatus = JsonUtil.strCheckNull(data.get("auditStatus"));//审核状态
                                            String verification = JsonUtil.strCheckNull(data.get("validiteDate"));//道路运输证有效期
                                            String bussinessNumber = JsonUtil.strCheckNull(data.get("bussinessNumber"));//营业许可证号
                                            String bussinesssCope = JsonUtil.strCheckNull(data.get("bussinesssCope"));//经营范围
                                            //省、市、县(区)
                                            divisionCode1 = JsonUtil.strCheckNull(data.get("provincesCode"));
                                            divisionCode2 = JsonUtil.strCheckNull(data.get("citiesCode"));
                                            divisionCode3 = JsonUtil.strCheckNull(data.get("districtCode"));
                                            divisionName1 = JsonUtil.strCheckNull(data.get("provincesName"));
                                            divisionName2 = JsonUtil.strCheckNull(data.get("citiesName"));
                                            divisionName3 = JsonUtil.strCheckNull(data.get("districtName"));
                                            Log.d(TAG, "onSuccess: divisionCode1=" + divisionCode1);
                                            Log.d(TAG, "onSuccess: divisionCode2=" + divisionCode2);
                                            Log.d(TAG, "onSuccess: divisionCode3=" + divisionCode3);
                                            Log.d(TAG, "onSuccess: divisionName1=" + divisionName1);
                                            Log.d(TAG, "onSuccess: divisionName2=" + divisionName2);
                                            Log.d(TAG, "onSuccess: divisionName3=" + divisionName3);
                                            String adress = JsonUtil.strCheckNull(data.get("adress"));//详细地址
                                            if(!"".equals(divisionName1)&&!"".equals(divisionName2)&&!"".equals(divisionName3)){
                                                tv_province_city_district.setText(divisionName1+"-"+divisionName2+"-"+divisionName3);
                                            }
                                            //详细地址
                                            et_address.setText(""+adress);
                                            et_yunshuzheng.setText(""+transportNumber);
                                            tv_validity_time.setText(""+verification);
                                            et_bussinessNumber.setText(""+bussinessNumber);
                                            et_bussinesssCope.setText(""+bussinesssCope);
                                            Log.d(TAG, "onSuccess: auditStatus=" + auditStatus);
                                            // markType "1" always shows a blue "提交" button and
                                            // reveals tv_1 to tv_7. markType "2" does the same
                                            // only for audit status "0" or "3"; otherwise it greys
                                            // the button, relabels it "修改信息" and hides tv_1 to
                                            // tv_7. The label changes, but a click still goes to
                                            // checkVerify in every state.
                                            if("1".equals(markType)){//车辆绑定
                                                tv_commit.setText("提交");
                                                tv_commit.setTextColor(getResources().getColor(R.color.white));
                                                tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                                                tv_1.setVisibility(View.VISIBLE);
                                                tv_2.setVisibility(View.VISIBLE);
                                                tv_3.setVisibility(View.VISIBLE);
                                                tv_4.setVisibility(View.VISIBLE);
                                                tv_5.setVisibility(View.VISIBLE);
                                                tv_6.setVisibility(View.VISIBLE);
                                                tv_7.setVisibility(View.VISIBLE);
                                            }else if("2".equals(markType)){//修改信息
                                                //审核状态为 0 或者  3，则可修改信息，否则不可修改
                                                if("0".equals(auditStatus)||"3".equals(auditStatus)){
                                                    tv_commit.setText("提交");
                                                    tv_commit.setTextColor(getResources().getColor(R.color.white));
                                                    tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                                                    tv_1.setVisibility(View.VISIBLE);
                                                    tv_2.setVisibility(View.VISIBLE);
                                                    tv_3.setVisibility(View.VISIBLE);
                                                    tv_4.setVisibility(View.VISIBLE);
                                                    tv_5.setVisibility(View.VISIBLE);
                                                    tv_6.setVisibility(View.VISIBLE);
                                                    tv_7.setVisibility(View.VISIBLE);
                                                }else {
                                                    tv_commit.setText("修改信息");
                                                    tv_commit.setTextColor(getResources().getColor(R.color.c_888888));
                                                    tv_commit.setBackgroundResource(R.drawable.app_gray_border_r37);
                                                    tv_1.setVisibility(View.GONE);
                                                    tv_2.setVisibility(View.GONE);
                                                    tv_3.setVisibility(View.GONE);
                                                    tv_4.setVisibility(View.GONE);
                                                    tv_5.setVisibility(View.GONE);
                                                    tv_6.setVisibility(View.GONE);
                                                    tv_7.setVisibility(View.GONE);
                                                }
                                            }
                                            // Applied after the markType styling. Intent status
                                            // "2" hides the button and tv_1 to tv_7 even when
                                            // markType is "1". Any other non-empty value only
                                            // forces the button visible and keeps the style chosen
                                            // above. An empty string skips this block entirely.
                                            if(!"".equals(auditStatus1)){
                                                if("2".equals(auditStatus1)){//状态为2时隐藏提交
                                                    tv_commit.setVisibility(View.GONE);
                                                    tv_1.setVisibility(View.GONE);
                                                    tv_2.setVisibility(View.GONE);
                                                    tv_3.setVisibility(View.GONE);
                                                    tv_4.setVisibility(View.GONE);
                                                    tv_5.setVisibility(View.GONE);
                                                    tv_6.setVisibility(View.GONE);
                                                    tv_7.setVisibility(View.GONE);
                                                }else {
                                                    tv_commit.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            // The saved image is loaded without the recognition
                                            // listener. Reopening a saved record therefore never
                                            // reruns recognition over the stored field values.
                                            if(transportUrl!=null&&!"".equals(transportUrl)){
                                                Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + transportUrl).into(img_dlysz);
                                                tv_zheng.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    } else if(code == -1) {//未找到数据
                                        // Applies the same visibility rule as the code 0 path, but
                                        // leaves tv_1 to tv_7 and the button style at their layout
                                        // defaults.
                                        if(!"".equals(auditStatus1)){//状态为2时隐藏提交
                                            if("2".equals(auditStatus1)){
                                                tv_commit.setVisibility(View.GONE);
                                            }else {
                                                tv_commit.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // transportUrl is still "" here unless an upload finished
                                        // before this reply. A vehicle with no record therefore
                                        // gets the photo prompt immediately, with the same type 8
                                        // that a tap on the image uses.
                                        if("".equals(transportUrl)){//没有上传证照
                                            initCameraGalleryDialog(8);//弹出是否拍照选项
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 上传图片接口返回监听
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse result) {
            dismissLoadingDialog();
            if (result == null) {
                return;
            }
            if (result.getCode() == 0) {//上传成功
                // The AI dialog appears before the image loads and is dismissed only in
                // regTransportationLicense's callbacks. It therefore covers the time spent loading
                // the image and waiting for recognition.
                if (mCustomDialog == null) {
                    mCustomDialog = new CustomDialog(GuaDaoLuYunShuZhengActivity.this);
                }
                mCustomDialog.showAiDialog();
                if(imageType == 8){//道路运输证
                    // The returned path replaces transportUrl. That field is what checkVerify
                    // tests and what both the submit and the staging maps send.
                    String path = result.getData().getPath();
                    transportUrl = path;//道路运输证
                    if(transportUrl!=null){
                        tv_zheng.setVisibility(View.VISIBLE);//查看运输证
                    }
                    // Recognition starts in onResourceReady rather than straight after the upload,
                    // so it runs only once the uploaded file can be fetched from BASE_IMAGE_URL;
                    // if loading fails it is never requested. Both callbacks return false, so
                    // Glide still applies the drawable or error to img_dlysz itself.
                    Glide.with(getApplicationContext())
                            .load(Constants.BASE_IMAGE_URL + path)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // 处理图片加载失败时的逻辑
                                    Log.e(TAG, "Image Load Failed", e);
                                    return false; // 返回 false 表示不消费异常
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // 处理图片加载成功时的逻辑
                                    Log.d(TAG, "Image Loaded Successfully");
                                    regTransportationLicense(path);//道路运输证识别
                                    return false; // 返回 false 表示不消费已设置的资源
                                }
                            })
                            .into(img_dlysz);
                }
            } else {
                new CustomToast(getApplicationContext(), result.getMessage() + "", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result=" + result);
            dismissLoadingDialog();
        }
    };

    /**
     * 道路运输证识别
     */
    private void regTransportationLicense(String path) {
        // Sends the full image URL for recognition. Each recognised key that is present overwrites
        // its form field, including text the user typed, while absent keys leave their fields
        // alone. The AI dialog is closed at the start of both callbacks, before the status code is
        // checked.
        String imgUrl = Constants.BASE_IMAGE_URL+path;
        Log.d(TAG, "regTransportationLicense: imgUrl=" + imgUrl);
        Map<String, Object> map = new HashMap<>();
        map.put("imgUrl",imgUrl);
        Log.d(TAG, "regTransportationLicense: map=" + map);
        ApiClient.regTransportationLicense(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    if (mCustomDialog != null) {
                        mCustomDialog.dismissDialog();
                    }
                    if (statusCode == 200) { //请求成功
                        JSONObject responseJson = JSONObject.parseObject(response);
                        if (responseJson != null) {
                            String s1 = responseJson.getString("retAESJsonStr");
                            if (s1 != null) {
                                //解密
                                String jsonString = AESEncrypt.decrypt(s1);
                                //String类型转JSONObject
                                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  regTransportationLicense############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject.get("data");
                                        if (data != null) {
                                            if(data.containsKey("ownerName")){
                                                String ownerName = JsonUtil.strCheckNull(data.get("ownerName"));
                                                et_user_name.setText(""+ownerName);
                                            }
                                            if(data.containsKey("licenseNumber")){
                                                String licenseNumber = JsonUtil.strCheckNull(data.get("licenseNumber"));
                                                et_yunshuzheng.setText(""+licenseNumber);
                                            }
                                            // Applies the same first-character split as
                                            // queryDrivingLicense, so the recognised plate
                                            // replaces both the province picker text and the plate
                                            // body.
                                            if(data.containsKey("vehicleNumber")){
                                                String vehicleNumber = JsonUtil.strCheckNull(data.get("vehicleNumber"));
                                                if (!TextUtils.isEmpty(vehicleNumber)) {
                                                    //分别截取，第一个字符和后面的字符串
                                                    String str1 = vehicleNumber.substring(0, 1);
                                                    Log.d(TAG, "onSuccess: str1=" + str1);
                                                    tv_province.setText("" + str1);//省
                                                    String str2 = vehicleNumber.substring(1);
                                                    Log.d(TAG, "onSuccess: str2=" + str2);
                                                    et_number.setText("" + str2);//车牌号
                                                }
                                            }
                                            if(data.containsKey("businessCertificate")){
                                                // The regex removes every character in the range
                                                // U+4E00 to U+9FA5 and keeps digits, Latin letters
                                                // and other symbols. For example, "许可123号" becomes
                                                // "123".
                                                String businessCertificate = JsonUtil.strCheckNull(data.get("businessCertificate")).replaceAll("[\\u4e00-\\u9fa5]", "");//去掉汉字
                                                et_bussinessNumber.setText(""+businessCertificate);
                                            }
                                            if(data.containsKey("businessScope")){
                                                String businessScope = JsonUtil.strCheckNull(data.get("businessScope"));
                                                et_bussinesssCope.setText(""+businessScope);
                                            }
                                            // Besides filling the address field, this starts
                                            // addressAnalysis. Its later reply may replace the
                                            // province, city and county even after the user has
                                            // chosen them.
                                            if(data.containsKey("ownerAddress")){
                                                String ownerAddress = JsonUtil.strCheckNull(data.get("ownerAddress"));
                                                //详细地址
                                                et_address.setText(""+ownerAddress);
                                                //地址解析(根据地址详情解析出省、市、县)
                                                addressAnalysis(ownerAddress);
                                            }
                                            if(data.containsKey("expiryDate")){
                                                String expiryDate = JsonUtil.strCheckNull(data.get("expiryDate"));
                                                // A date that convertDateFormat cannot handle is
                                                // caught here on its own. The validity field stays
                                                // as it was, and the failure is only logged.
                                                try {
                                                    String validity = DateFormatUtils.convertDateFormat(expiryDate);
                                                    tv_validity_time.setText(""+validity);
                                                } catch (Exception e) {
                                                    Log.d(TAG, "onSuccess: e="+e.getMessage());
                                                    e.printStackTrace();
                                                }
                                            }

                                        }

                                    }else {
                                        new CustomToast(getApplicationContext(),message+"",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (mCustomDialog != null) {
                    mCustomDialog.dismissDialog();
                }
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 网络请求初始化
     */
    private void initNetWork() {
        //数据接口管理
        mNetWorkPresenter = new NetWorkPresenter(this);
        // Each presenter gets onCreate before use. The upload listener is attached here, before
        // any upload can be started from the camera or gallery dialogs.
        mNetWorkPresenter.onCreate();
        //图片上传接口管理
        uploadPresenter = new UploadPresenter(this);
        // 创建 Presenter，并注册回调
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        // The extras are read first because the queries that onCreate starts next send
        // captainVehicleSize and later branch on markType. getDoubleExtra falls back to 0 when the
        // tonnage is missing, and the string extras fall back to null.
        super.initView();
        markType = getIntent().getStringExtra("markType");//1-车主上传证照，2-修改证照信息
        Log.d(TAG, "initNetWork: markType=" + markType);
        auditStatus1 = getIntent().getStringExtra("auditStatus1");//审核状态
        //车辆型号
        captainVehicleModel = getIntent().getStringExtra("captainVehicleModel") ;
        //车辆吨位
        captainVehicleSize = getIntent().getDoubleExtra("captainVehicleSize",0) ;
        Log.d(TAG, "initView: captainVehicleModel=" + captainVehicleModel);
        Log.d(TAG, "initView: captainVehicleSize=" + captainVehicleSize);
        Log.d(TAG, "initView: auditStatus1=" + auditStatus1);

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_clear6 = findViewById(R.id.tv_clear6);//经营范围
        tv_back = findViewById(R.id.tv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_zheng = findViewById(R.id.tv_zheng);
        tv_commit = findViewById(R.id.tv_commit);
        tv_province = findViewById(R.id.tv_province);
        tv_validity_time = findViewById(R.id.tv_validity_time);
        tv_operator = findViewById(R.id.tv_operator);
        et_user_name = findViewById(R.id.et_user_name);
        et_yunshuzheng = findViewById(R.id.et_yunshuzheng);
        et_bussinessNumber = findViewById(R.id.et_bussinessNumber);
        et_bussinesssCope = findViewById(R.id.et_bussinesssCope);
        img_dlysz = findViewById(R.id.img_dlysz);
        input_clear1 = findViewById(R.id.input_clear1);//清除1
        input_clear2 = findViewById(R.id.input_clear2);//清除2
        input_clear3 = findViewById(R.id.input_clear3);//清除3
        input_clear5 = findViewById(R.id.input_clear5);//清除5
        tv_7 = findViewById(R.id.tv_7);
        tv_province_city_district = findViewById(R.id.tv_province_city_district);
        et_address = findViewById(R.id.et_address); //详细地址
        et_number = findViewById(R.id.et_number);
        input_clear7 = findViewById(R.id.input_clear7);//清除地址

        // Only afterTextChanged matters: a length above zero shows input_clear1 and zero hides it.
        // Each watcher below repeats this pattern for its own field and clear control, so clearing
        // a field through onClick also hides that field's icon.
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    input_clear1.setVisibility(View.VISIBLE);
                } else {
                    input_clear1.setVisibility(View.GONE);
                }
            }
        });

        et_yunshuzheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    input_clear2.setVisibility(View.VISIBLE);
                } else {
                    input_clear2.setVisibility(View.GONE);
                }
            }
        });

        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    input_clear3.setVisibility(View.VISIBLE);
                } else {
                    input_clear3.setVisibility(View.GONE);
                }
            }
        });


        et_bussinessNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    input_clear5.setVisibility(View.VISIBLE);
                } else {
                    input_clear5.setVisibility(View.GONE);
                }
            }
        });


        // Business scope uses a TextView, tv_clear6, as its clear control rather than an
        // ImageView. Its visibility follows the same length rule.
        et_bussinesssCope.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {//经营范围
                    tv_clear6.setVisibility(View.VISIBLE);
                } else {
                    tv_clear6.setVisibility(View.GONE);
                }
            }
        });

        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {//详细地址
                    input_clear7.setVisibility(View.VISIBLE);
                } else {
                    input_clear7.setVisibility(View.GONE);
                }
            }
        });

        // Touch listeners only decide whether the custom plate keyboard shows: et_number opens it,
        // and the other listed views close it. et_bussinessNumber and et_address have no touch
        // listener, so touching them leaves the custom keyboard as it was.
        et_number.setOnTouchListener(this);
        et_user_name.setOnTouchListener(this);
        et_yunshuzheng.setOnTouchListener(this);
        tv_province.setOnTouchListener(this);
        et_bussinesssCope.setOnTouchListener(this);
        tv_validity_time.setOnTouchListener(this);
        // Clear icons, the image, back, commit, both pickers, the certificate viewer and the
        // licence hint all route to onClick below, which switches on the view id.
        input_clear1.setOnClickListener(this);
        input_clear2.setOnClickListener(this);
        input_clear3.setOnClickListener(this);
        input_clear5.setOnClickListener(this);
        tv_clear6.setOnClickListener(this);//经营范围
        img_dlysz.setOnClickListener(this);//道路运输证
        tv_back.setOnClickListener(this);//返回
        tv_commit.setOnClickListener(this);//提交
        tv_province.setOnClickListener(this);//车牌号省份
        tv_validity_time.setOnClickListener(this);//道路运输证验证有效期
        tv_zheng.setOnClickListener(this);//查看证照
        tv_operator.setOnClickListener(this);//查看
        input_clear7.setOnClickListener(this);//清除地址
        tv_province_city_district.setOnClickListener(this);//地址(省市区)


    }


    @Override
    public void onClick(View v) {
        // The on-screen back goes through showSaveDialog and may offer to stage the form, whereas
        // the hardware back key in onKeyDown finishes directly.
        switch (v.getId()) {
            case R.id.input_clear1:
                et_user_name.setText("");
                break;
            case R.id.input_clear2:
                et_yunshuzheng.setText("");
                break;
            case R.id.input_clear3:
                et_number.setText("");
                break;
            case R.id.input_clear5:
                et_bussinessNumber.setText("");
                break;
            case R.id.tv_clear6:
                et_bussinesssCope.setText("");//经营范围
                break;
            case R.id.input_clear7:
                et_address.setText("");//详细地址
                break;
            case R.id.tv_back:
                showSaveDialog();
                break;
            case R.id.tv_zheng://查看证照
                // The full-screen viewer receives the prefixed URL. With no image uploaded yet,
                // the tap does nothing.
                if(transportUrl!=null&&!"".equals(transportUrl)){
                    Intent intent = new Intent(GuaDaoLuYunShuZhengActivity.this,ImageViewShowActivity.class);
                    intent.putExtra("imageUrl",Constants.BASE_IMAGE_URL+transportUrl);
                    startActivity(intent);
                }
                break;
            case R.id.tv_commit://下一步
                Log.d(TAG, "onClick: 下一步");
                checkVerify() ;
                break;
            case R.id.img_dlysz:
                Log.d(TAG, "onClick: 道路运输证");
                // imageType is set before the dialog opens because uploadListener reads it when
                // the upload finishes, which may be much later.
                imageType = 8;
                initCameraGalleryDialog(8);
                break;
            case R.id.tv_province://省市区域
                Log.d(TAG, "onClick: 省市区域");
                getProvince();
                break;
            case R.id.tv_province_city_district:
                Log.d(TAG, "onClick: 省市区");
                selectAreaDistrictData();
                break;
            case R.id.tv_validity_time://时间
                Log.d(TAG, "onClick: 时间");
                // dateType is set before the dialog; showDateDialog itself writes the chosen value
                // only into tv_validity_time.
                dateType = 1;
                showDateDialog();
                break;
            case R.id.tv_operator://查看
                Log.d(TAG, "onClick: 查看");
                showTipXuKeZhengDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 查询省
     */
    private void selectAreaDistrictData() {
        // Requests the top-level division list with an empty parameter map and turns each entry's
        // divisionCode and divisionName into a bean for the picker. Any lower levels are handled
        // by ProvinceAreaDistrictDialog. If data is missing or not an array, the code throws
        // inside the try and no dialog opens.
        Log.d(TAG, "selectAreaDistrictData: 查询省");
        Map<String, String> children = new HashMap<>();
        ApiClient.selectAreaDistrictData(this, children, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (statusCode == 200) { //请求成功
                    try {
                        JSONObject responseJson = JSONObject.parseObject(response);
                        if (responseJson != null) {
                            String s1 = responseJson.getString("retAESJsonStr");
                            if (s1 != null) {
                                //解密
                                String jsonString = AESEncrypt.decrypt(s1);
                                //String类型转JSONObject
                                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        List<RegistAreaDistrictDataBean.BaseBean> baseList = new ArrayList<>();
                                        for (int i = 0; i < data.size(); i++) {
                                            RegistAreaDistrictDataBean.BaseBean bean = new RegistAreaDistrictDataBean.BaseBean();
                                            JSONObject jsonO = (JSONObject) data.get(i);
                                            //省、市、区
                                            String divisionCode = JsonUtil.strCheckNull(jsonO.get("divisionCode"));
                                            bean.setDivisionCode(divisionCode);
                                            String divisionName = JsonUtil.strCheckNull(jsonO.get("divisionName"));
                                            bean.setDivisionName(divisionName);
                                            baseList.add(bean);
                                        }
                                        // An empty data array still opens the picker, just with no
                                        // entries to choose from.
                                        showAreaProvince(baseList);//省市区域
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showAreaProvince(List<RegistAreaDistrictDataBean.BaseBean> list) {
        // The picker reports all six values in one callback, and they replace the division fields
        // together. A selection therefore always leaves a matching set of codes and names, and the
        // label is redrawn unconditionally.
        ProvinceAreaDistrictDialog dialog = new ProvinceAreaDistrictDialog(mContext);
        dialog.showAreaProvince(list);
        //全国省市区域
        dialog.setOnProvinceAreaDistrictClickListener(new ProvinceAreaDistrictDialog.OnProvinceAreaDistrictClickListener() {
            @Override
            public void onProvinceAreaDistrictClick(String provinceCode, String provinceName, String cityCode, String cityName, String districtCode, String districtName) {
                Log.d(TAG, "onProvinceAreaDistrictClick: 省="+provinceCode+"-"+provinceName);
                Log.d(TAG, "onProvinceAreaDistrictClick: 市="+cityCode+"-"+cityName);
                Log.d(TAG, "onProvinceAreaDistrictClick: 区="+districtCode+"-"+districtName);
                //回填省
                divisionCode1 = provinceCode ;
                divisionCode2 = cityCode ;
                divisionCode3 = districtCode ;
                divisionName1 = provinceName ;
                divisionName2 = cityName ;
                divisionName3 = districtName ;
                tv_province_city_district.setText(divisionName1+"-"+divisionName2+"-"+divisionName3);
            }
        });
    }

    /**
     * 许可证提示弹框
     */
    private void showTipXuKeZhengDialog() {
        // Shows the licence-number hint dialog from CustomDialog when tv_operator is tapped. No
        // page state changes.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showTipXuKeZhengDialog();
    }

    /**
     * 提交前的验证
     */
    private void checkVerify() {
        // The checks run in a fixed order, and only the first failing one shows its toast. The
        // region needs both a non-empty label and all three codes, because the saved record or
        // addressAnalysis can leave the label filled while a code is empty. Only when every check
        // passes is CYPersionRoadTransportAuth called.
        if(TextUtils.isEmpty(transportUrl) ){
            new CustomToast(getApplicationContext(),"请上传道路运输证",Toast.LENGTH_LONG).show();
        } else if(TextUtils.isEmpty(et_user_name.getText().toString()) ){
            new CustomToast(getApplicationContext(),"请输入业户名称",Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(tv_province_city_district.getText().toString()) ){
            new CustomToast(getApplicationContext(),"请选择省市区",Toast.LENGTH_LONG).show();
        }else if("".equals(divisionCode1)||"".equals(divisionCode2)||"".equals(divisionCode3)){
            new CustomToast(getApplicationContext(),"请选择省市区",Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(et_address.getText().toString()) ){
            new CustomToast(getApplicationContext(),"请输入详细地址",Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(et_yunshuzheng.getText().toString()) ){
            new CustomToast(getApplicationContext(),"请输入运输证号",Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(et_bussinessNumber.getText().toString()) ){
            new CustomToast(getApplicationContext(),"请输入许可证号",Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(tv_province.getText().toString()) ){
            new CustomToast(getApplicationContext(),"请选择所属省份",Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(et_number.getText().toString()) ){
            new CustomToast(getApplicationContext(),"请输入车牌号",Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(tv_validity_time.getText().toString()) ){
            new CustomToast(getApplicationContext(),"请选择检验有效期",Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(et_bussinesssCope.getText().toString()) ){
            new CustomToast(getApplicationContext(),"请输入经营范围",Toast.LENGTH_LONG).show();
        }else {
            CYPersionRoadTransportAuth();//车辆道路运输证认证
        }

    }

    /**
     * 车辆道路运输证认证
     */
    private void CYPersionRoadTransportAuth() {
        // Builds the full submission from the SpUtils identity values, vehicleId, transportUrl and
        // the current field texts, with isComplete "2". The loading dialog is dismissed at the
        // start of both callbacks. After code 0, markType "1" opens GuaXingShiZhengActivity
        // without finishing this page, "2" closes it, and any other value stays here.
        Log.d(TAG, "CYPersionRoadTransportAuth: 车辆道路运输证认证");
        String userId = SpUtils.getString(GuaDaoLuYunShuZhengActivity.this, "id");//用户id
        String userName = SpUtils.getString(GuaDaoLuYunShuZhengActivity.this, "userName");//用户名称
        String renterId = SpUtils.getString(GuaDaoLuYunShuZhengActivity.this, "renterId");//租户id
        // Joins the province text and plate body with no separator, reversing the split done when
        // the plate was loaded; "粤" and "B12345" become "粤B12345".
        String vehicleNumber = tv_province.getText().toString()+et_number.getText().toString(); //车牌号
        Map<String, Object> map = new HashMap<>();
        map.put("userId",userId);
        map.put("userName",userName);
        map.put("renterId",renterId);
        map.put("vehicleId",vehicleId);
        map.put("transportUrl",transportUrl);
        map.put("businessName",et_user_name.getText().toString());
        map.put("transportNumber",et_yunshuzheng.getText().toString());
        map.put("vehicleNumber",vehicleNumber);
        map.put("validiteDate",tv_validity_time.getText().toString());
        map.put("isComplete","2");//是否完成，1：暂存、2：提交
        map.put("bussinessNumber",et_bussinessNumber.getText().toString());
        map.put("bussinesssCope",et_bussinesssCope.getText().toString());
        //省、市、县(区)
        map.put("provincesCode",divisionCode1);
        map.put("citiesCode",divisionCode2);
        map.put("districtCode",divisionCode3);
        map.put("provincesName",divisionName1);
        map.put("citiesName",divisionName2);
        map.put("districtName",divisionName3);
        map.put("adress",et_address.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportAuth: map=" + map);
        showLoadingDialog();
        ApiClient.CYPersionRoadTransportAuth(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) { //请求成功
                        JSONObject responseJson = JSONObject.parseObject(response);
                        if (responseJson != null) {
                            String s1 = responseJson.getString("retAESJsonStr");
                            if (s1 != null) {
                                //解密
                                String jsonString = AESEncrypt.decrypt(s1);
                                //String类型转JSONObject
                                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: markType=" + markType);
                                        if("1".equals(markType)){//1车主上传证照
                                            Intent intent = new Intent(GuaDaoLuYunShuZhengActivity.this, GuaXingShiZhengActivity.class);
                                            intent.putExtra("captainVehicleSize",captainVehicleSize) ;//车辆吨位
                                            intent.putExtra("captainVehicleModel",captainVehicleModel) ;//车辆型号
                                            intent.putExtra("markType",markType);//1-车主上传证照，2-修改证照信息
                                            startActivity(intent);
                                        }else if("2".equals(markType)){//2-修改证照信息
                                            finish();
                                        }
                                    }else {
                                        new CustomToast(getApplicationContext(),message+"",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 日期选择
     */
    private void showDateDialog() {
        // 上次选择的日期
        String tv_appointmentTime = tv_validity_time.getText().toString();
        // Passes the current text as the previous selection so the dialog can start from it. The
        // chosen value is written back verbatim and becomes the validiteDate sent on submit or
        // staging.
        CustomDialog dialog = new CustomDialog(GuaDaoLuYunShuZhengActivity.this);
        dialog.showDateDialog(tv_appointmentTime);
        dialog.setOnDateClickListener(new CustomDialog.OnDateClickListener() {
            @Override
            public void onDate(String value) {
                tv_validity_time.setText(value);
            }
        });
    }

    /**
     * 日期选择(年月)
     */
    private void showCheckDateDialog() {
        // 上次选择的日期
        String tv_appointmentTime = tv_validity_time.getText().toString();
        // DatePicker months are zero-based, so one is added before %02d pads the value to two
        // digits. Month index 2 gives "03", and the text takes a year-month form with no day.
        CustomDatePicker customDatePicker = new CustomDatePicker(GuaDaoLuYunShuZhengActivity.this);
        customDatePicker.showCustomDatePicker(true,tv_appointmentTime);
        customDatePicker.setOnDatePickerListener(new CustomDatePicker.OnDatePickerListener() {
            @Override
            public void onConfirm(DatePicker datePicker) {
                if (datePicker != null) {
                    Log.d(TAG, "onConfirm: year=" + datePicker.getYear() + ", monthOfYear=" + (datePicker.getMonth() + 1) + ", dayOfMonth=" + datePicker.getDayOfMonth());
                    tv_validity_time.setText(datePicker.getYear() + "-" + String.format("%02d", datePicker.getMonth() + 1));
                }
            }
        });
    }

    /**
     * 车牌号省份简写
     */
    private void getProvince() {
        //上次选择的省份
        String tv_appointmentTime = tv_province.getText().toString();
        // Passes the current province abbreviation as the previous choice. The picked value is
        // written into tv_province, which forms the first part of the submitted plate.
        CustomDialog dialog = new CustomDialog(GuaDaoLuYunShuZhengActivity.this);
        dialog.getProvince(tv_appointmentTime);
        dialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                Log.d(TAG, "onItemClick: value=" + value);
                tv_province.setText("" + value);
            }
        });
    }


    /**
     * 返回提示是否要保持暂存
     */
    private void showSaveDialog() {
        // Closes immediately only when nothing has been entered: no image, empty text fields and
        // no region names. The plate-province text is not part of this test. Otherwise the dialog
        // offers either closing without saving or staging first; in the staging case the page
        // closes only after the server accepts the data.
        if (
                        "".equals(transportUrl) &&
                        TextUtils.isEmpty(et_user_name.getText().toString()) &&
                        TextUtils.isEmpty(et_yunshuzheng.getText().toString()) &&
                        TextUtils.isEmpty(et_number.getText().toString()) &&
                        TextUtils.isEmpty(tv_validity_time.getText().toString()) &&
                        TextUtils.isEmpty(et_bussinessNumber.getText().toString()) &&
                        TextUtils.isEmpty(et_bussinesssCope.getText().toString())
                        && TextUtils.isEmpty(divisionName1)
                        && TextUtils.isEmpty(divisionName2)
                        && TextUtils.isEmpty(divisionName3)
                        && TextUtils.isEmpty(et_address.getText().toString())
        ) {
            finish();
        } else {
            CustomDialog customDialog = new CustomDialog(GuaDaoLuYunShuZhengActivity.this);
            customDialog.showSaveDialog();
            customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: 直接关闭");
                    finish();
                }
                @Override
                public void onConfirm() {
                    Log.d(TAG, "onConfirm: 调用接口以后关闭");
                    // Confirming does not close the page by itself. CYPersionRoadTransportStaging
                    // finishes only on code 0, so a rejected or failed save leaves the form open
                    // and intact.
                    CYPersionRoadTransportStaging();//车辆道路运输证暂存
                }
            });
        }
    }

    /**
     * 车辆道路运输证暂存
     */
    private void CYPersionRoadTransportStaging() {
        // Sends the same keys as the full submission, but the completion flag is worked out
        // locally instead of being fixed at "2".
        Log.d(TAG, "CYPersionRoadTransportStaging: 车辆道路运输证认证");
        String userId = SpUtils.getString(GuaDaoLuYunShuZhengActivity.this, "id");//用户id
        String userName = SpUtils.getString(GuaDaoLuYunShuZhengActivity.this, "userName");//用户名称
        String renterId = SpUtils.getString(GuaDaoLuYunShuZhengActivity.this, "renterId");//租户id
        String isComplete = "";
        // isComplete is "1" if any field tested by showSaveDialog is empty, and "2" only when all
        // of them are filled. For example, a form complete except for the address sends "1".
        // Unlike checkVerify, this test ignores the plate province and the division codes.
        if(
                "".equals(transportUrl)||
                TextUtils.isEmpty(et_user_name.getText().toString()) ||
                TextUtils.isEmpty(et_yunshuzheng.getText().toString()) ||
                TextUtils.isEmpty(et_number.getText().toString()) ||
                TextUtils.isEmpty(tv_validity_time.getText().toString()) ||
                TextUtils.isEmpty(et_bussinessNumber.getText().toString()) ||
                TextUtils.isEmpty(et_bussinesssCope.getText().toString())
                || TextUtils.isEmpty(divisionName1)
                || TextUtils.isEmpty(divisionName2)
                || TextUtils.isEmpty(divisionName3)
                || TextUtils.isEmpty(et_address.getText().toString())
        ){
            isComplete = "1";
        }else {
            isComplete = "2";
        }
        Log.d(TAG, "CYPersionRoadTransportStaging: isComplete="+isComplete);
        Log.d(TAG, "CYPersionRoadTransportStaging: et_user_name="+et_user_name.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: et_yunshuzheng="+et_yunshuzheng.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: et_number="+et_number.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: tv_validity_time="+tv_validity_time.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: et_bussinessNumber="+et_bussinessNumber.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: et_bussinesssCope="+et_bussinesssCope.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: divisionName1="+divisionName1);
        Log.d(TAG, "CYPersionRoadTransportStaging: divisionName2="+divisionName2);
        Log.d(TAG, "CYPersionRoadTransportStaging: divisionName3="+divisionName3);
        String vehicleNumber = tv_province.getText().toString()+et_number.getText().toString(); //车牌号
        Map<String, Object> map = new HashMap<>();
        map.put("userId",userId);
        map.put("userName",userName);
        map.put("renterId",renterId);
        map.put("vehicleId",vehicleId);
        map.put("transportUrl",transportUrl);
        map.put("businessName",et_user_name.getText().toString());
        map.put("transportNumber",et_yunshuzheng.getText().toString());
        map.put("vehicleNumber",vehicleNumber);
        map.put("validiteDate",tv_validity_time.getText().toString());
        map.put("isComplete",isComplete);//是否完成，1：暂存、2：提交
        map.put("bussinessNumber",et_bussinessNumber.getText().toString());
        map.put("bussinesssCope",et_bussinesssCope.getText().toString());
        //省、市、县(区)
        map.put("provincesCode",divisionCode1);
        map.put("citiesCode",divisionCode2);
        map.put("districtCode",divisionCode3);
        map.put("provincesName",divisionName1);
        map.put("citiesName",divisionName2);
        map.put("districtName",divisionName3);
        map.put("adress",et_address.getText().toString()); //详细地址
        Log.d(TAG, "CYPersionRoadTransportStaging: map=" + map);
        showLoadingDialog();
        ApiClient.CYPersionRoadTransportStaging(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) { //请求成功
                        JSONObject responseJson = JSONObject.parseObject(response);
                        if (responseJson != null) {
                            String s1 = responseJson.getString("retAESJsonStr");
                            if (s1 != null) {
                                //解密
                                String jsonString = AESEncrypt.decrypt(s1);
                                //String类型转JSONObject
                                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Only code 0 closes the page. Any other code shows the server
                                    // message and keeps the form, so nothing typed is lost.
                                    if (code == 0) {
                                        finish();
                                    }else {
                                        new CustomToast(getApplicationContext(),message+"",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 车牌号输入框显示自定义键盘，其他控件隐藏它
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The KeyboardUtil is built only once, and at that moment it hides the system input method
        // for et_number. Returning false in every case lets the touched view still take focus and
        // run its own click handling, which is how tv_province and tv_validity_time still open
        // their pickers.
        switch (v.getId()) {
            case R.id.et_number://车牌号
                Log.d(TAG, "onTouch:  et_number ###");
                if (keyboardUtil == null) {
                    keyboardUtil = new KeyboardUtil(this, et_number);
                    keyboardUtil.hideSoftInputMethod();
                }
                keyboardUtil.showKeyboard(); //显示软件盘
                break;
            default:
                if(keyboardUtil!=null){
                    if(keyboardUtil.isShow()){
                        Log.d(TAG, "onKeyDown: 111111111111");
                        keyboardUtil.hideKeyboard(); //隐藏软键盘
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 点击，手机的返回键执行的方法
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the custom keyboard if it is showing. Otherwise the page finishes
        // directly, skipping the save prompt that the on-screen back offers. Other keys are not
        // handled here.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(keyboardUtil!=null){
                if(keyboardUtil.isShow()){
                    Log.d(TAG, "onKeyDown: 111111111111");
                    keyboardUtil.hideKeyboard(); //隐藏软键盘
                }else {
                    Log.d(TAG, "onKeyDown: 222222222222");
                    finish();
                }
            }else {
                Log.d(TAG, "onKeyDown: 0000000000000");
                finish();
            }
        }
        return false;
    }


    /**
     * 根据类型，弹出对应的弹框
     * 8-道路运输证
     */
    private void initCameraGalleryDialog(int type) {
        // The type goes to CustomDialog unchanged. Whichever option is tapped passes through its
        // permission check before any picker opens.
        CustomDialog customDialog = new CustomDialog(GuaDaoLuYunShuZhengActivity.this);
        customDialog.initCameraGalleryDialog(type);
        customDialog.setOnCameraGalleryListener(new CustomDialog.OnCameraGalleryListener() {
            @Override
            public void onCameraClick() {
                Log.d(TAG, "onPhotoClick: 相机...");
                initCamera();
            }
            @Override
            public void onGalleryClick() {
                Log.d(TAG, "onGalleryClick: 相册...");
                initGallery();
            }
        });
    }

    /**
     *  照相权限
     */
    private void initCamera() {
        Log.d(TAG, "initCamera: 相机权限");
        // Only CAMERA is checked here, but the request asks for the version-specific set from
        // PermissionUtilsRole. The explanation dialog opens alongside the system prompt, and the
        // camera opens later from onRequestPermissionsResult once everything is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //按系统版本请求相机及存储权限
            ActivityCompat.requestPermissions(this, PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            //弹出权限提示框
            showPermissionDialog1();
        }else{
            //打开拍照功能的代码
            openCamera();
        }
    }

    /**
     * 相册权限
     */
    private void initGallery() {
        // API 33 and above need READ_MEDIA_IMAGES, while lower versions must hold both
        // external-storage permissions. A missing permission sends a request under PHOTO_REQ_CODE
        // and shows the explanation dialog, and the gallery then opens only from the permission
        // result.
        if (Build.VERSION.SDK_INT >= 33) { //13以上
            Log.d(TAG, "initGallery: 13以上.......");
            // Android 13 (Tiramisu)，需动态申请 READ_MEDIA_IMAGES权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        GuaDaoLuYunShuZhengActivity.PHOTO_REQ_CODE
                );
                showPermissionDialog2();
            } else {
                // 权限已被授予，可以访问媒体文件
                openSystemGallery();
            }
        } else {
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            // Android 6.0 - Android 12 获取权限的步骤并处理逻辑
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 请求 READ_EXTERNAL_STORAGE 和 WRITE_EXTERNAL_STORAGE 权限
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        GuaDaoLuYunShuZhengActivity.PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                // 权限已被授予，可以访问媒体文件
                openSystemGallery();
            }
        }
    }

    /**
     * 提醒弹框
     */
    private void showPermissionDialog1() {
        // Each call replaces the stored dialog with a new one, so only the most recent camera
        // explanation dialog is referenced.
        customDialog = new CustomDialog(GuaDaoLuYunShuZhengActivity.this);
        customDialog.showCameraDialog1();
    }

    /**
     * 提醒弹框
     */
    private void showPermissionDialog2() {
        customDialog2 = new CustomDialog(GuaDaoLuYunShuZhengActivity.this);
        customDialog2.showCameraDialog2();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // 进入相机
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Takes the real path of the first result. A path that does not point to
                        // an existing regular file ends silently, with no toast and no upload.
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        // 要读取的图片文件
                        File file = new File(path);
                        // 如果文件存在且是一个文件
                        if (file.exists() && file.isFile()) {
                            // 获取文件大小（字节）
                            long fileSize = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            // APP_FILE_SIZE is treated as megabytes of 1024 × 1024 bytes each; a
                            // setting of 2 would reject files larger than 2,097,152 bytes. The
                            // loading dialog is shown just before the upload, and uploadListener
                            // closes it.
                            if (fileSize > Constants.APP_FILE_SIZE * 1024d * 1024d) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
                                showLoadingDialog();
                                //要上传的图片路径
                                uploadPresenter.upload(path);
                            }
                        }
                    }
                    @Override
                    public void onCancel() {
                        // 取消
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    /**
     * 打开相册
     */
    private void openSystemGallery() {
        // Uses single selection through the system gallery, so only result index 0 is read. From
        // there the flow matches openCamera, including the size limit and the silent stop on a
        // missing file.
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        // 要读取的图片文件
                        File file = new File(path);
                        // 如果文件存在且是一个文件
                        if (file.exists() && file.isFile()) {
                            // 获取文件大小（字节）
                            long fileSize = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            if (fileSize > Constants.APP_FILE_SIZE * 1024d * 1024d) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
                                showLoadingDialog();
                                //要上传的图片路径
                                uploadPresenter.upload(path);
                            }
                        }
                    }
                    @Override
                    public void onCancel() {
                        // 取消
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    /**
     * 去 设置哪里，授予权限
     */
    private void goSystemSetting(){
        // 引导用户前往设置界面，他们可以手动授予权限
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details screen in system settings, where the user
        // can turn on the permissions refused earlier.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 权限过后的回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles the two request codes defined above. Every result must be granted before the
        // camera or gallery opens; a single denial shows an AlertDialog whose positive button
        // calls goSystemSetting and whose negative button just closes it. An empty grantResults
        // array leaves the flag false, so the picker stays closed.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == CAMERA_REQ_CODE){
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allGranted);
            if (allGranted) {
                openCamera(); //权限已经获取
            } else {
                Log.d(TAG, "onRequestPermissionsResult: 相机2222222222222");
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");
                // 用户拒绝了权限，可以向用户提供相关信息
                new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();
            }
        } else if (requestCode == PHOTO_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            // Mirrors the camera branch, but it reopens the gallery, and its denial dialog names
            // the album permission.
            boolean allPermissionsGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted=" + allPermissionsGranted);
            if (allPermissionsGranted) {
                // 所有权限被授予，直接显示相册
                openSystemGallery();
            } else {
                // 权限被拒绝，可以提示用户需要权限的原因
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                // 用户拒绝了权限，可以向用户提供相关信息
                new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();
            }
        }

    }

}
