/*
 * Runs the personal ID-card verification screen: it loads any stored record, captures both card
 * sides and submits the result. An image from camera or gallery is size-checked and sent to
 * uploadPresenter. Its returned path goes to regIdCard for recognition, and a front-side result
 * feeds addressAnalysis, which then reopens the picker for the back side. The shared field
 * imageType decides which side each upload and recognition reply belongs to, so it must be set
 * before a picker opens. Submitting runs checkVerify, then CYPersionIdentityAuthenIn, then
 * personCertApply, whose launched screen answers through smsVerifyLauncher.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.RegistAreaDistrictDataBean;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.listener.CallbackListener;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.NetWorkPresenter;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.DateFormatUtils;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.ProvinceAreaDistrictDialog;
import com.google.gson.internal.LinkedTreeMap;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人认证
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PersonalActivity";

    /**
     * Hold the permission-explanation dialogs shown beside the camera and gallery permission
     * requests; each request builds a fresh instance and overwrites the field.
     */
    private CustomDialog customDialog,customDialog2;
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Request codes passed to ActivityCompat.requestPermissions; onRequestPermissionsResult tells
     * camera requests from gallery requests by comparing against these two values, so they must
     * stay distinct.
     */
    private static final int CAMERA_REQ_CODE = 0x32;
    private static final int PHOTO_REQ_CODE = 0x33;

    /**
     * tv_1 to tv_4 are hidden whenever a stored record loads successfully.
     */
    private TextView tv_1,tv_2,tv_3,tv_4;
    private TextView tv_back, tv_zheng, tv_fan;
    /**
     * tv_long_time holds no value of its own; a click on it writes a fixed far-future end date
     * into tv_end_time.
     */
    private TextView tv_start_time, tv_end_time, tv_province_city_district, tv_long_time;
    private TextView tv_commit, tv_remark;
    /**
     * Tapping either image sets imageType to that side before the picker opens, so the next upload
     * is filed under it.
     */
    private ImageView img_sfz_zheng, img_sfz_fan;//身份证 -正反面
    /**
     * Each clear icon empties one input and is visible only while that input holds text, driven by
     * the TextWatchers attached in initView.
     */
    private ImageView input_clear1,input_clear2,input_clear3;

    private FrameLayout fl_remark;

    private EditText et_user_name, et_card_number, et_address;

    /**
     * mNetWorkPresenter serves only addressAnalysis; uploadPresenter sends image files and reports
     * back through uploadListener. Both are built and started in initNetWork.
     */
    private NetWorkPresenter mNetWorkPresenter;
    private UploadPresenter uploadPresenter;

    /**
     * Read from the launching intent. The values "1" and "2" change the commit button's look, are
     * sent as type with the submission, and choose between closing and opening the next screen
     * after certificate signing.
     */
    private String markType="";

    //区域信息
    private String divisionCode1 = "";
    /**
     * Code and name pairs for the province (1), city (2) and district (3) levels. They come from
     * the stored record, from addressAnalysis or from the area picker, whichever wrote last, and
     * checkVerify requires all three codes to be non-empty.
     */
    private String divisionName1 = "";
    private String divisionCode2 = "";
    private String divisionName2 = "";
    private String divisionCode3 = "";
    private String divisionName3 = "";

    /**
     * Results of recognising the front side in regIdCard; each keeps its previous value when a
     * reply lacks that key.
     */
    private String name = "";
    private String number = "";
    private String address = "";
    /**
     * Set when the back side is recognised; validFrom and validTo hold the converted text that is
     * also shown in the date fields.
     */
    private String issue ;
    private String validFrom ;
    private String validTo ;

    /**
     * Audit state of the stored record. "2" lets the remark box show. With markType "2", an empty
     * value or "3" keeps the blue submit button and any other value turns it gray.
     */
    private String auditStatus="";

    /**
     * Server-relative image paths. Constants.BASE_IMAGE_URL is prefixed only for display and
     * recognition, and the bare path is what gets submitted; an empty value means that side has
     * not been uploaded.
     */
    private String grIdtFrontUrl = "";
    private String grIdtOppositeUrl = "";

    /**
     * Set by onClick just before showDateDialog, which uses it both to prefill the picker and to
     * route the picked date back to the right field.
     */
    private int dateType=1;//1 为 起始时间； 2 为 结束时间
    /**
     * Read when an upload or recognition reply arrives, so it must name the side being captured
     * before the picker opens; the dialog method's parameter of the same name does not change it.
     */
    private int imageType=1;//1 为 个人 正面； 2 为   反面

    /**
     * Created on the first successful upload and then reused; regIdCard's callbacks dismiss it
     * whether the recognition call succeeds or fails.
     */
    private CustomDialog mCustomDialog=null;

    /**
     * Unregisters the EventBus subscription taken in onCreate so the finished activity no longer
     * receives onMessageEvent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, and pans the window instead of
        // resizing it when an input takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_personal);
        // Registering here lets a sticky map event that was posted before this screen opened reach
        // onMessageEvent right away.
        EventBus.getDefault().register(this);
        // Order matters: the views must exist before queryRenterInfo's reply writes into them, and
        // initNetWork must read markType and build uploadPresenter before that reply styles the
        // button or opens the picker.
        initView();
        initNetWork();
        queryRenterInfo();
    }

    /**
     * Reads markType and builds both presenters, calling their onCreate before use and attaching
     * uploadListener so upload results reach this activity.
     */
    private void initNetWork() {
        // Stays null when the launcher put no extra; the later string comparisons then match
        // neither "1" nor "2".
        markType = getIntent().getStringExtra("markType");
        Log.d(TAG, "initNetWork: markType="+markType);
        mNetWorkPresenter = new NetWorkPresenter(this);
        mNetWorkPresenter.onCreate();
        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    /**
     * 查询租户信息(通过userId)
     */
    private void queryRenterInfo(){
        // Requests the stored record for the userId kept in SpUtils. The reply, like every
        // ApiClient reply here, is JSON whose retAESJsonStr field is decrypted with AESEncrypt and
        // parsed again. A code of 0 fills the form, and -1 with no front image yet opens the
        // picker for the front side.
        Log.d(TAG, "queryRenterInfo: 查询租户信息 ");
        String userId = SpUtils.getString(this,"id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "queryRenterInfo: map=" + map);

        ApiClient.queryRenterInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A failure only informs the user; the form stays empty and editable.
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :"+ error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // A non-200 status, a missing retAESJsonStr or a null parse result drops the reply
                // without a message, and exceptions while parsing are only logged.
                if(statusCode == 200){
                    try {
                        JSONObject object = JSONObject.parseObject(responseBody);
                        if(object != null){
                            String retAESJsonStr = object.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if(jsonObject != null){
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if(code == 0){//成功
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if(dataObject != null){

                                            auditStatus = JsonUtil.strCheckNull(dataObject.get("auditStatus"));
                                            Log.d(TAG, "onSuccess: auditStatus="+auditStatus);

                                            grIdtFrontUrl = JsonUtil.strCheckNull(dataObject.get("grIdtFrontUrl"));//个人身份证 - 正面
                                            grIdtOppositeUrl = JsonUtil.strCheckNull(dataObject.get("grIdtOppositeUrl"));//个人身份证 - 反面
                                            Log.d(TAG, "onSuccess: grIdtFrontUrl="+grIdtFrontUrl);
                                            Log.d(TAG, "onSuccess: grIdtOppositeUrl="+grIdtOppositeUrl);

                                            //姓名
                                            String rtName = JsonUtil.strCheckNull(dataObject.get("rtName"));
                                            // The stored name is cached as userName in SpUtils
                                            // before it is shown.
                                            SpUtils.putJsonString(getApplicationContext(),"userName",rtName);
                                            et_user_name.setText(""+rtName);

                                            //身份证
                                            String rtIdtNumber = JsonUtil.strCheckNull(dataObject.get("rtIdtNumber"));
                                            et_card_number.setText(""+rtIdtNumber);

                                            // All six area values overwrite the fields. The area
                                            // text is set only when all three names are non-empty,
                                            // so a partial area leaves the view blank even though
                                            // the codes were stored.
                                            divisionCode1 = JsonUtil.strCheckNull(dataObject.get("qyProvincesCode"));
                                            divisionName1 = JsonUtil.strCheckNull(dataObject.get("qyProvinces"));
                                            divisionCode2 = JsonUtil.strCheckNull(dataObject.get("qyCitiesCode"));
                                            divisionName2 = JsonUtil.strCheckNull(dataObject.get("qyCities"));
                                            divisionCode3 = JsonUtil.strCheckNull(dataObject.get("qyDistrictsCode"));
                                            divisionName3 = JsonUtil.strCheckNull(dataObject.get("qyDistricts"));

                                            //地址
                                            String qyAddress = JsonUtil.strCheckNull(dataObject.get("qyAddress"));
                                            Log.d(TAG, "onSuccess: qyAddress========================"+qyAddress);
                                            //区域信息(省\市\区)
                                            if(!"".equals(divisionName1) && !"".equals(divisionName2) && !"".equals(divisionName3)){
                                                //区域信息(省\市\区)
                                                tv_province_city_district.setText(divisionName1+"-"+divisionName2+"-"+divisionName3);
                                            }
                                            //地址
                                            et_address.setText(""+qyAddress);
                                            //起始日期、截至日期
                                            String grIdtDateStart = JsonUtil.strCheckNull(dataObject.get("grIdtDateStart"));//起始日期
                                            String grIdtDateEnd = JsonUtil.strCheckNull(dataObject.get("grIdtDateEnd") );//截至日期
                                            // Dates are shown as received; checkVerify later
                                            // parses tv_end_time with the pattern yyyy-MM-dd.
                                            tv_start_time.setText(""+grIdtDateStart);
                                            tv_end_time.setText(""+grIdtDateEnd);
                                            // The remark box is only touched for audit status "2";
                                            // for other statuses it keeps its layout visibility.
                                            if("2".equals(auditStatus)){
                                                String userRemark = JsonUtil.strCheckNull(dataObject.get("userRemark"));//备注信息
                                                Log.d(TAG, "onSuccess: userRemark="+userRemark);
                                                if("".equals(userRemark)){
                                                    fl_remark.setVisibility(View.GONE);
                                                }else{
                                                    fl_remark.setVisibility(View.VISIBLE);
                                                    tv_remark.setText(""+userRemark);
                                                }
                                            }
                                            tv_1.setVisibility(View.GONE);
                                            tv_2.setVisibility(View.GONE);
                                            tv_3.setVisibility(View.GONE);
                                            tv_4.setVisibility(View.GONE);
                                            // Example: markType "2" with auditStatus "1" gives the
                                            // gray 修改信息 button, while auditStatus "3" gives the
                                            // blue submit button. markType "1" always gives the
                                            // blue one, and every case still runs checkVerify on
                                            // click.
                                            if("1".equals(markType)){
                                                tv_commit.setText("提交");
                                                tv_commit.setTextColor(getResources().getColor(R.color.white));
                                                tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                                            }else if("2".equals(markType)){
                                                if("".equals(auditStatus) || "3".equals(auditStatus)){
                                                    tv_commit.setText("提交");
                                                    tv_commit.setTextColor(getResources().getColor(R.color.white));
                                                    tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                                                }else{
                                                    tv_commit.setText("修改信息");
                                                    tv_commit.setTextColor(getResources().getColor(R.color.c_888888));
                                                    tv_commit.setBackgroundResource(R.drawable.app_gray_border_r37);
                                                }
                                            }

                                            //个人身份证正面
                                            if(grIdtFrontUrl != null && !"".equals(grIdtFrontUrl)){
                                                Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL+grIdtFrontUrl).into(img_sfz_zheng);
                                                tv_zheng.setVisibility(View.VISIBLE);
                                            }
                                            //个人身份证反面
                                            if(grIdtOppositeUrl != null && !"".equals(grIdtOppositeUrl)){
                                                Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL+grIdtOppositeUrl).into(img_sfz_fan);
                                                tv_fan.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }else if(code == -1){//查询失败
                                        //如果没有个人身份证正面，调用拍摄
                                        if("".equals(grIdtFrontUrl)){
                                            initCameraGalleryDialog(1);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e="+e.getMessage());
                    }
                }
            }
        });

    }
    /**
     * Receives uploadPresenter results for both sides. On code 0 it shows the recognition dialog,
     * displays the uploaded image, stores the returned path for the side named by imageType and
     * passes that path to regIdCard. Other codes only show the server message.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse response) {
            // Closes the loading dialog opened in openCamera or openSystemGallery before the reply
            // is examined.
            dismissLoadingDialog();
            //正常
            if(response != null){
                if(response.getCode() == 0){
                    if(mCustomDialog==null){
                        mCustomDialog = new CustomDialog(PersonalActivity.this);
                    }
                    mCustomDialog.showAiDialog();

                    if(imageType == 1){
                        String path = response.getData().getPath();
                        // The returned path replaces any earlier one for that side, and
                        // recognition of the new image starts immediately.
                        Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL+path).into(img_sfz_zheng);
                        grIdtFrontUrl = path;
                        if(grIdtFrontUrl != null){
                            tv_zheng.setVisibility(View.VISIBLE);
                        }
                        regIdCard(path);
                    }else if(imageType == 2){
                        String path = response.getData().getPath();
                        Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL+path).into(img_sfz_fan);
                        grIdtOppositeUrl = path;
                        if(grIdtOppositeUrl != null){
                            tv_fan.setVisibility(View.VISIBLE);
                        }
                        regIdCard(path);
                    }
                }else{
                    Log.d(TAG, "onSuccess: response="+response.getMessage());
                    new CustomToast(getApplicationContext(), ""+response.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result="+result);
            dismissLoadingDialog();
        }
    };

    /**
     * 上传图片后，解析
     * @param path
     */
    private void regIdCard(String path) {
        // Sends the full image URL and the side (front for imageType 1, back for 2) to the
        // recognition endpoint. A front reply fills name, number and address and passes the
        // address to addressAnalysis; a back reply fills issue and the validity dates.
        Log.d(TAG, "regIdCard: path="+path);
        String imgUrl = Constants.BASE_IMAGE_URL+path;
        Log.d(TAG, "regIdCard: imgUrl="+imgUrl);

        Map<String, Object> map = new HashMap<>();
        map.put("imgUrl", imgUrl);

        if(imageType == 1){
            map.put("side", "front");
        }else if(imageType == 2){
            map.put("side", "back");
        }

        Log.d(TAG, "regIdCard: map=" + map);

        ApiClient.regIdCard(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // The recognition dialog opened in uploadListener is closed on both outcomes.
                if(mCustomDialog !=null){
                    mCustomDialog.dismissDialog();
                }
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :"+ error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    if(mCustomDialog !=null){
                        mCustomDialog.dismissDialog();
                    }
                    if(statusCode == 200){
                        JSONObject object = JSONObject.parseObject(responseBody);
                        if(object != null){
                            String retAESJsonStr = object.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if(jsonObject != null){
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject);
                                    int code = jsonObject.getIntValue("code");//状态码
                                    String message =(String) jsonObject.get("message");//用户说明
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if(code == 0){//成功
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if(dataObject != null){

                                            // imageType is read again when the reply arrives, so
                                            // the reply is applied to whichever side is current at
                                            // that moment.
                                            if(imageType == 1){
                                                //姓名
                                                if(dataObject.containsKey("name")){
                                                    name = JsonUtil.strCheckNull(dataObject.get("name"));//姓名
                                                }
                                                //证件号码
                                                if(dataObject.containsKey("number")){
                                                    number = JsonUtil.strCheckNull(dataObject.get("number"));//证件号码
                                                }
                                                //地址
                                                if(dataObject.containsKey("address")){
                                                    address = JsonUtil.strCheckNull(dataObject.get("address"));//地址
                                                }
                                                // All three inputs are overwritten, so text typed
                                                // before the upload is replaced by the recognised
                                                // values, or by values kept from an earlier reply.
                                                et_user_name.setText(""+name);
                                                et_card_number.setText(""+number);
                                                et_address.setText(""+address);
                                                //地址转换为省市区
                                                addressAnalysis(address);
                                            }else if(imageType == 2){
                                                //签发机关
                                                issue = JsonUtil.strCheckNull(dataObject.get("issue"));
                                                //签发日期 - 起始日期
                                                if(dataObject.containsKey("validFrom")){
                                                    // Each date goes through
                                                    // DateFormatUtils.convertDateFormat before display.
                                                    // If conversion throws, the field keeps the raw
                                                    // value and the text view is left unchanged.
                                                    validFrom = JsonUtil.strCheckNull(dataObject.get("validFrom"));
                                                    try {
                                                        validFrom = DateFormatUtils.convertDateFormat(validFrom);
                                                        tv_start_time.setText(""+validFrom);
                                                    }catch (Exception e){
                                                        Log.d(TAG, "onSuccess: e="+e.getMessage());
                                                        e.printStackTrace();
                                                    }
                                                }
                                                //签发日期 - 结束日期
                                                if(dataObject.containsKey("validTo")){
                                                    validTo = JsonUtil.strCheckNull(dataObject.get("validTo"));
                                                    try {
                                                        validTo = DateFormatUtils.convertDateFormat(validTo);
                                                        tv_end_time.setText(""+validTo);
                                                    }catch (Exception e){
                                                        Log.d(TAG, "onSuccess: e="+e.getMessage());
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }else{//失败
                                        // Recognition failures show the server message. The
                                        // uploaded image and path remain, so submission can still
                                        // go ahead with typed values.
                                        new CustomToast(getApplicationContext(), ""+message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sticky subscriber on the main thread. A map whose "front" entry equals the string front
     * closes this screen. Once the cast succeeds, the event is removed afterwards either way, so a
     * later registration does not receive it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onMessageEvent(Map<String,Object> map) {
        if(map != null){
            try {
                String type = (String) map.get("front");
                Log.d(TAG, "  ################  onMessageEvent: type="+type);
                if("front".equals(type)){
                    finish();
                }
                EventBus.getDefault().removeStickyEvent(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用户发送验证码页面，返回结果
     */
    private final ActivityResultLauncher<Intent> smsVerifyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Registered as a field initializer so the launcher exists before the activity
                // starts, as the Activity Result API requires. Only RESULT_OK with result data
                // counts: markType "2" closes this screen, and anything else opens
                // JiaShiZhengActivity while this screen stays on the back stack.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Log.d(TAG, "走到这里了:000000000000 ");
                        if("2".equals(markType)){
                            Log.d(TAG, "onSuccess: 返回 111111111111111111");
                            finish();
                        }else{
                            Log.d(TAG, "走到这里了(驾驶证):22222222222222222222");
                            Intent intent = new Intent(PersonalActivity.this, JiaShiZhengActivity.class);
                            intent.putExtra("markType", markType);
                            startActivity(intent);
                        }
                    }else{
                        Log.d(TAG, "用户取消验证码页面，放弃提交");
                    }
                }
            });

    /**
     * 地址转换为省市区
     * @param address
     */
    private void addressAnalysis(String address) {
        // Asks mNetWorkPresenter to split a free-text address into province, city and county. This
        // reply arrives as plain JSON with a data map, without the AES wrapper. The area fields
        // are replaced only when provinceCode and province are neither empty nor "0" and
        // countyCode is non-empty.
        Map<String, String> map = new HashMap<>();
        map.put("address", address);
        Log.d(TAG, " 地址解析 ###################  addressAnalysis: map="+map);

        mNetWorkPresenter.addressAnalysis(map, new CallbackListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getIntValue("code");
                    Log.d(TAG, "onSuccess: code=" + code);
                    String message = JsonUtil.strCheckNull(jsonObject.get("message"));
                    if (code == 0) {//成功
                        // The data value is cast to Gson's LinkedTreeMap. Any other type throws
                        // ClassCastException, which is caught below and also skips opening the
                        // back-side picker.
                        LinkedTreeMap dataMap = (LinkedTreeMap) jsonObject.get("data");
                        if(dataMap != null){
                            Log.d(TAG, "onSuccess: data="+dataMap.toString());

                            String provinceCode = JsonUtil.strCheckNull(dataMap.get("provinceCode"));
                            String province = JsonUtil.strCheckNull(dataMap.get("province"));
                            String countyCode = JsonUtil.strCheckNull(dataMap.get("countyCode"));
                            if (!"".equals(provinceCode) && !"0".equals(provinceCode) &&
                                    !"".equals(province) && !"0".equals(province) &&
                                    !"".equals(countyCode)) {
                                divisionCode1 = JsonUtil.strCheckNull(dataMap.get("provinceCode"));//省
                                divisionName1 = JsonUtil.strCheckNull(dataMap.get("province"));//省
                                divisionCode2 = JsonUtil.strCheckNull(dataMap.get("cityCode"));//市
                                divisionName2 = JsonUtil.strCheckNull(dataMap.get("city"));//市
                                divisionCode3 = JsonUtil.strCheckNull(dataMap.get("countyCode"));//县即区
                                divisionName3 = JsonUtil.strCheckNull(dataMap.get("county"));//县即区
                                if (!"".equals(divisionName1) && !"".equals(divisionName2) && !"".equals(divisionName3)) {
                                    //区域信息(省\市\区)
                                    tv_province_city_district.setText(divisionName1+"-"+divisionName2+"-"+divisionName3);
                                }
                            }
                        }

                        //继续弹框，调用系统相机相册
                        imageType = 2;
                        // Any code 0 reply moves on to the back side, even when the area was
                        // rejected. imageType is set first so the next upload is filed as the
                        // back.
                        initCameraGalleryDialog(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String data) {
                Log.d(TAG, "onError: result=" + data);
                new CustomToast(getApplicationContext(), ""+data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds the views, routes every click to onClick, and attaches watchers that toggle each clear
     * icon by whether its input holds text.
     */
    @Override
    protected void initView() {
        super.initView();

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);

        tv_back = findViewById(R.id.tv_back);
        tv_zheng = findViewById(R.id.tv_zheng);//查看图片：身份证-正面
        tv_fan = findViewById(R.id.tv_fan);//查看图片：身份证-反面
        tv_start_time = findViewById(R.id.tv_start_time);//起始时间
        tv_end_time = findViewById(R.id.tv_end_time);//结束时间
        tv_province_city_district = findViewById(R.id.tv_province_city_district);//区域信息(省\市\区)
        tv_long_time = findViewById(R.id.tv_long_time);
        tv_commit = findViewById(R.id.tv_commit);
        tv_remark = findViewById(R.id.tv_remark);//显示：审核失败的原因

        fl_remark = findViewById(R.id.fl_remark);//显示：审核失败的原因 - 外部布局

        img_sfz_zheng = findViewById(R.id.img_sfz_zheng);
        img_sfz_fan = findViewById(R.id.img_sfz_fan);

        //清空输入框
        input_clear1 = findViewById(R.id.input_clear1);
        input_clear2 = findViewById(R.id.input_clear2);
        input_clear3 = findViewById(R.id.input_clear3);

        et_user_name = findViewById(R.id.et_user_name);
        et_card_number = findViewById(R.id.et_card_number);
        et_address = findViewById(R.id.et_address);

        tv_back.setOnClickListener(this);
        tv_zheng.setOnClickListener(this);
        tv_fan.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_province_city_district.setOnClickListener(this);
        tv_long_time.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

        img_sfz_zheng.setOnClickListener(this);
        img_sfz_fan.setOnClickListener(this);

        //清空输入框
        input_clear1.setOnClickListener(this);
        input_clear2.setOnClickListener(this);
        input_clear3.setOnClickListener(this);

        //输入框状态监听
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs for typing and for setText alike, so loaded or recognised values also
                // reveal the clear icon.
                if (editable.length() > 0) {
                    input_clear1.setVisibility(View.VISIBLE);
                } else {
                    input_clear1.setVisibility(View.GONE);
                }
            }
        });
        et_card_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    input_clear2.setVisibility(View.VISIBLE);
                } else {
                    input_clear2.setVisibility(View.GONE);
                }
            }
        });
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    input_clear3.setVisibility(View.VISIBLE);
                } else {
                    input_clear3.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two image views set imageType before opening the picker, and
        // the date views set dateType before showDateDialog.
        switch (v.getId()) {
            case R.id.tv_back://返回
                // Back goes through showSaveDialog, which may close at once or offer staging.
                showSaveDialog();
                break;
            case R.id.tv_zheng://查看图片：身份证-正面
                if(grIdtFrontUrl != null && !"".equals(grIdtFrontUrl)){
                    Intent intent = new Intent(this, ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL+grIdtFrontUrl);
                    startActivity(intent);
                }
                break;
            case R.id.tv_fan://查看图片：身份证-反面
                if(grIdtOppositeUrl != null && !"".equals(grIdtOppositeUrl)){
                    Intent intent = new Intent(this, ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL+grIdtOppositeUrl);
                    startActivity(intent);
                }
                break;
            case R.id.tv_start_time://起始时间
                Log.d(TAG, "onClick: 起始时间");
                dateType = 1;
                showDateDialog();
                break;
            case R.id.tv_end_time://结束时间
                Log.d(TAG, "onClick: 结束时间");
                dateType = 2;
                showDateDialog();
                break;
            case R.id.tv_province_city_district://选择省市区
                Log.d(TAG, "onClick: 省市区");
                selectAreaDistrictData();
                break;
            case R.id.tv_long_time://长期
                // Writes a fixed far-future date in the same yyyy-MM-dd pattern that checkVerify
                // parses, so the end-date check passes it while the current date is earlier.
                tv_end_time.setText("2099-01-01");
                break;
            case R.id.tv_commit://下一步
                Log.d(TAG, "onClick: 下一步");
                checkVerify();
                break;

            case R.id.img_sfz_zheng://身份证正面
                Log.d(TAG, "onClick: 正面");
                imageType = 1;
                initCameraGalleryDialog(1);
                break;
            case R.id.img_sfz_fan://身份证反面
                Log.d(TAG, "onClick: 反面");
                imageType = 2;
                initCameraGalleryDialog(2);
                break;
            case R.id.input_clear1:
                et_user_name.setText("");//清空输入框
                break;
            case R.id.input_clear2:
                et_card_number.setText("");//清空输入框
                break;
            case R.id.input_clear3:
                et_address.setText("");//清空输入框
                break;
        }
    }

    /**
     * 校验信息是否完整
     */
    private void checkVerify() {
        // Validates in a fixed order and stops at the first missing item with a toast: both image
        // paths, name, ID number, area text and all three area codes, address, start and end
        // dates, and finally that the end date lies after today. Only then does it build the
        // submission map and send it.
        if(TextUtils.isEmpty(grIdtFrontUrl)){
            new CustomToast(getApplicationContext(), "请上传人脸面", Toast.LENGTH_LONG).show();
            return;
        }
        if(TextUtils.isEmpty(grIdtOppositeUrl)){
            new CustomToast(getApplicationContext(), "请上传国徽面", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(et_user_name.getText().toString())) {
            new CustomToast(getApplicationContext(), "请填写姓名", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(et_card_number.getText().toString())) {
            new CustomToast(getApplicationContext(), "请填写身份证号码", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(tv_province_city_district.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择省市区", Toast.LENGTH_LONG).show();
            return;
        }
        // The codes are checked separately because the area text can be non-empty while a code is
        // empty, for example from a loaded record whose names were present but whose codes were
        // not.
        if ("".equals(divisionCode1) || "".equals(divisionCode2) || "".equals(divisionCode3)) {
            new CustomToast(getApplicationContext(), "请选择省市区", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(et_address.getText().toString())) {
            new CustomToast(getApplicationContext(), "请填写详细地址", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择开始日期", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择截至日期", Toast.LENGTH_LONG).show();
            return;
        }
        //与当时时间做比较
        //指定的日期字符串
        String specifiedDateStr = tv_end_time.getText().toString(); // 指定的日期字符串
        // The end-date text must match yyyy-MM-dd exactly. Any other text makes LocalDate.parse
        // throw DateTimeParseException, which this method does not catch.
        Log.d(TAG, "checkVerify: specifiedDateStr="+specifiedDateStr);

        // 获取当前日期（LocalDate类型）
        LocalDate currentDate = LocalDate.now();
        Log.d(TAG, "checkVerity: currentDate="+currentDate);

        // 将指定的日期字符串转换为LocalDate类型
        LocalDate specifiedDate = LocalDate.parse(specifiedDateStr, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        // 比较两个日期
        int compareResult = currentDate.compareTo(specifiedDate);

        Log.d(TAG, "checkVerify: compareResult="+compareResult);
        // compareResult orders today against the end date. An end date equal to today gives 0 and
        // a past date gives a positive value, and both are rejected; tomorrow gives a negative
        // value and passes.
        if(compareResult>0||compareResult==0){
            Log.d(TAG, "checkVerity: 当前系统日期大于"+specifiedDate);
            Log.d(TAG, "checkVerity: 有效期截至时间不能是当前日期之前");
            new CustomToast(getApplicationContext(), "有效期截至时间不能是当前日期之前", Toast.LENGTH_LONG).show();
            return;
        }
        Log.d(TAG, "checkVerify: 通过了验证...........");

        // phoneNumber and userId come from SpUtils, not from the form, and are sent as stored.
        String phoneNumber=  SpUtils.getString(this, "phoneNumber");
        String userId = SpUtils.getString(this,"id");

        Map<String,Object> map = new HashMap<>();
        map.put("grIdtFrontUrl", grIdtFrontUrl);//身份证 - 正面
        map.put("grIdtOppositeUrl", grIdtOppositeUrl);//身份证- 反面
        map.put("rtName", et_user_name.getText().toString());//姓名
        map.put("rtIdtNumber", et_card_number.getText().toString());//身份证号
        map.put("rtTel", phoneNumber);//手机号
        map.put("qyProvinces", divisionName1);//省
        map.put("qyCities", divisionName2);//市
        map.put("qyDistricts", divisionName3);//区
        map.put("qyProvincesCode", divisionCode1);//区域编码- 省
        map.put("qyCitiesCode", divisionCode2);//区域编码- 市
        map.put("qyDistrictsCode", divisionCode3);//区域编码- 区
        map.put("qyAddress", et_address.getText().toString());//详细地址
        map.put("grIdtDateStart", tv_start_time.getText().toString());//起始时间
        map.put("grIdtDateEnd", tv_end_time.getText().toString());//结束时间

        map.put("userId",userId);

        // type carries markType, and it is the only field that the staging request omits.
        map.put("type", markType);

        Log.d(TAG, "checkVerify: map="+map);

        CYPersionIdentityAuthenIn(map);
    }

    /**
     * 插入个人认证信息
     * @param map
     */
    private void CYPersionIdentityAuthenIn(Map<String, Object> map) {
        // Submits the verification map behind a loading dialog. On code 0 it caches renterId,
        // deptId (under the key departId) and userName from data, then calls personCertApply even
        // when data is absent. Other codes show the server message and stop there.
        Log.d(TAG, "CYPersionIdentityAuthenIn: 插入个人认证信息");
        Log.d(TAG, "CYPersionIdentityAuthenIn: map="+map);

        showLoadingDialog();
        ApiClient.CYPersionIdentityAuthenIn(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :"+ error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // The loading dialog closes before parsing, so a parse failure leaves no
                    // dialog up; personCertApply opens its own.
                    dismissLoadingDialog();
                    if(statusCode == 200){
                        JSONObject object = JSONObject.parseObject(responseBody);
                        if(object != null){
                            String retAESJsonStr = object.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if(jsonObject != null){
                                    Log.d(TAG, "onSuccess:  CYPersionIdentityAuthenIn  ############## jsonObject="+jsonObject);
                                    int code = jsonObject.getIntValue("code");//状态码
                                    String message =(String) jsonObject.get("message");//用户说明
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if(code == 0){//成功
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if(dataObject != null){

                                            String renterId = JsonUtil.strCheckNull(dataObject.get("renterId") );//renterId
                                            String rtName = JsonUtil.strCheckNull(dataObject.get("userName") );
                                            String deptId = JsonUtil.strCheckNull(dataObject.get("deptId") );

                                            //保存renterId
                                            SpUtils.putJsonString(getApplicationContext(), "renterId", renterId);
                                            SpUtils.putJsonString(getApplicationContext(), "departId", deptId);

                                            SpUtils.putJsonString(getApplicationContext(), "userName", rtName);
                                        }

                                        //调用：新规-个人证书申请
                                        personCertApply();
                                    }else{//失败
                                        new CustomToast(getApplicationContext(), ""+message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 新规-个人证书申请
     */
    private void personCertApply() {//新规-个人证书申请
        // Requests a certificate application for the stored userId. A code 0 reply with data opens
        // PersonCertApplyActivity with the agreement URL and applyId; without data nothing further
        // happens.
        Log.d(TAG, "personCertApply: 新规-个人证书申请");
        showLoadingDialog();

        String userId = SpUtils.getString(this,"id");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "personCertApply: map=" + map);

        ApiClient.personCertApply(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :"+ error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if(statusCode == 200){

                        JSONObject object = JSONObject.parseObject(responseBody);
                        if(object != null){
                            String retAESJsonStr = object.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if(jsonObject != null){
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject);
                                    int code = jsonObject.getIntValue("code");//状态码
                                    String message =(String) jsonObject.get("message");//用户说明
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if(code == 0){//成功
                                        Log.d(TAG, "onSuccess: 0-成功");
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if(dataObject != null){
                                            Log.d(TAG, "onSuccess: dataObject="+dataObject);
                                            String applyId = JsonUtil.strCheckNull(dataObject.get("applyId") );

                                            String agreementUrl = JsonUtil.strCheckNull(dataObject.get("agreementUrl") );//协议URL

                                            Intent intent = new Intent(PersonalActivity.this, PersonCertApplyActivity.class);
                                            intent.putExtra("url", agreementUrl);
                                            intent.putExtra("applyId",applyId);
                                            // Launching through smsVerifyLauncher rather than
                                            // startActivity is what lets its result callback
                                            // choose the next screen.
                                            smsVerifyLauncher.launch(intent);
                                        }
                                    }else{
                                        new CustomToast(getApplicationContext(), ""+message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only logged, so a malformed reply ends the flow silently
                    // after the record was already saved.
                    Log.d(TAG, "onSuccess: e="+e.getMessage());
                }
            }
        });
    }

    /**
     * 查询省
     */
    private void selectAreaDistrictData(){
        // Fetches the top-level division list with an empty request map, turns each entry into a
        // RegistAreaDistrictDataBean.BaseBean holding code and name, and opens the area dialog
        // with them. A missing data array throws inside the try and is only logged.
        Log.d(TAG, "selectAreaDistrictData: 查询省");
        Map<String, Object> map = new HashMap<>();

        ApiClient.selectAreaDistrictData(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :"+ error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if(statusCode == 200){
                    try {
                        JSONObject object = JSONObject.parseObject(responseBody);
                        if(object != null){
                            String retAESJsonStr = object.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if(jsonObject != null){
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject);
                                    int code = jsonObject.getIntValue("code");//状态码
                                    String message =(String) jsonObject.get("message");//用户说明
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if(code == 0){//成功
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        List<RegistAreaDistrictDataBean.BaseBean> mList = new ArrayList<>();
                                        for(int i=0;i<jsonArray.size();i++){
                                            RegistAreaDistrictDataBean.BaseBean base = new RegistAreaDistrictDataBean.BaseBean();

                                            JSONObject dataObject = (JSONObject) jsonArray.get(i);
                                            String divisionCode = JsonUtil.strCheckNull(dataObject.get("divisionCode"));//编码
                                            String divisionName = JsonUtil.strCheckNull(dataObject.get("divisionName"));//名称

                                            base.setDivisionCode(divisionCode);//编码
                                            base.setDivisionName(divisionName);//名称

                                            mList.add(base);
                                        }
                                        //显示省
                                        showAreaProvince(mList);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e="+e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 显示省
     * @param list
     */
    private void showAreaProvince(List<RegistAreaDistrictDataBean.BaseBean> list) {
        // Shows the division dialog seeded with the fetched list. Its listener receives code and
        // name for all three levels at once and overwrites all six area fields before updating the
        // area text.
        ProvinceAreaDistrictDialog dialog = new ProvinceAreaDistrictDialog(mContext);
        dialog.showAreaProvince(list);

        dialog.setOnProvinceAreaDistrictClickListener(new ProvinceAreaDistrictDialog.OnProvinceAreaDistrictClickListener() {
            @Override
            public void onProvinceAreaDistrictClick(String code1, String name1, String code2, String name2, String code3, String name3) {
                Log.d(TAG, "onProvinceAreaDistrictClick: 省="+code1+"-"+name1);
                Log.d(TAG, "onProvinceAreaDistrictClick: 市="+code2+"-"+name2);
                Log.d(TAG, "onProvinceAreaDistrictClick: 区="+code3+"-"+name3);

                divisionCode1 = code1;
                divisionCode2 = code2;
                divisionCode3 = code3;

                divisionName1 = name1;
                divisionName2 = name2;
                divisionName3 = name3;

                //区域信息(省\市\区)
                tv_province_city_district.setText(divisionName1+"-"+divisionName2+"-"+divisionName3);
            }
        });
    }

    /**
     * 显示保存信息Dialog
     */
    private void showSaveDialog() {
        // Closes at once only when both image paths are empty and every text input is blank.
        // Otherwise the dialog's cancel closes without saving, and confirm runs
        // CYPersionIdentityAuthenStaging, which closes only after a code 0 reply.
        if("".equals(grIdtFrontUrl) && "".equals(grIdtOppositeUrl) &&
                TextUtils.isEmpty(et_user_name.getText().toString())  &&
                TextUtils.isEmpty(et_card_number.getText().toString()) &&
                TextUtils.isEmpty(tv_province_city_district.getText().toString()) &&
                TextUtils.isEmpty(et_address.getText().toString()) &&
                TextUtils.isEmpty(tv_start_time.getText().toString()) &&
                TextUtils.isEmpty(tv_end_time.getText().toString()) ){
            finish();
            return;
        }
        CustomDialog dialog = new CustomDialog(this);
        dialog.showSaveDialog();
        dialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 直接关闭");
                finish();
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 调用接口以后关闭");
                //调用个人认证（暂存）接口
                CYPersionIdentityAuthenStaging();
            }
        });
    }

    /**
     * 个人认证信息暂存
     */
    private void CYPersionIdentityAuthenStaging() {
        // Sends the current form to the staging endpoint without validation, so partial or empty
        // values go as they are. A code 0 reply closes the screen; other codes show the message
        // and keep the user here.
        Log.d(TAG, "CYPersionIdentityAuthenStaging: 个人认证（暂存）");

        String phoneNumber=  SpUtils.getString(this, "phoneNumber");
        String  userId = SpUtils.getString(this,"id");

        Map<String,Object> map = new HashMap<>();
        map.put("grIdtFrontUrl", grIdtFrontUrl);//身份证 - 正面
        map.put("grIdtOppositeUrl", grIdtOppositeUrl);//身份证- 反面
        map.put("rtName", et_user_name.getText().toString());//姓名
        map.put("rtIdtNumber", et_card_number.getText().toString());//身份证号
        map.put("rtTel", phoneNumber);//手机号
        map.put("qyProvinces", divisionName1);//省
        map.put("qyCities", divisionName2);//市
        map.put("qyDistricts", divisionName3);//区
        map.put("qyProvincesCode", divisionCode1);//区域编码- 省
        map.put("qyCitiesCode", divisionCode2);//区域编码- 市
        map.put("qyDistrictsCode", divisionCode3);//区域编码- 区
        map.put("qyAddress", et_address.getText().toString());//详细地址
        map.put("grIdtDateStart", tv_start_time.getText().toString());//起始时间
        map.put("grIdtDateEnd", tv_end_time.getText().toString());//结束时间

        map.put("userId",userId);

        showLoadingDialog();

        ApiClient.CYPersionIdentityAuthenStaging(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :"+ error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if(statusCode == 200){
                        JSONObject object = JSONObject.parseObject(responseBody);
                        if(object != null){
                            String retAESJsonStr = object.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if(jsonObject != null){
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject);
                                    int code = jsonObject.getIntValue("code");//状态码
                                    String message =(String) jsonObject.get("message");//用户说明
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if(code == 0){//成功
                                        finish();
                                    }else{//失败
                                        new CustomToast(getApplicationContext(), ""+message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示时间Dialog
     */
    private void showDateDialog() {
        // Prefills the dialog with the current text of the field chosen by dateType, and writes
        // the picked value back to that same field. dateType is read again in the callback, which
        // runs after the user picks.
        String currentTime = "";
        if(dateType == 1){
            currentTime = tv_start_time.getText().toString();
        }else if(dateType == 2){
            currentTime = tv_end_time.getText().toString();
        }
        CustomDialog dialog = new CustomDialog(this);
        dialog.showDateDialog(currentTime);

        dialog.setOnDateClickListener(new CustomDialog.OnDateClickListener() {
            @Override
            public void onDate(String time) {
                //处理点击事件
                if(dateType == 1){
                    tv_start_time.setText(time);
                }else if(dateType == 2){
                    tv_end_time.setText(time);
                }
            }
        });
    }

    /**
     * 选择照片dialog（从相册或相机从获取图片）
     */
    private void initCameraGalleryDialog(int imageType){
        // The parameter only tells the dialog which side to present. Callers must set the
        // imageType field themselves, because uploadListener and regIdCard read the field.
        CustomDialog dialog = new CustomDialog(PersonalActivity.this);
        dialog.initCameraGalleryDialog(imageType);

        dialog.setOnCameraGalleryListener(new CustomDialog.OnCameraGalleryListener() {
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
     * 相机
     */
    private void initCamera() {
        // Without CAMERA permission it requests the camera-and-storage set that
        // PermissionUtilsRole returns for this platform version, and shows an explanation dialog
        // at the same time. The camera then opens from onRequestPermissionsResult once everything
        // is granted.
        Log.d(TAG, "initCamera: 相机权限");
        // 检查相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            showPermissionDialog1();
        }else{
            openCamera();
        }
    }

    /**
     * 相册
     */
    private void initGallery() {
        // Android 13 and later need only READ_MEDIA_IMAGES. API 30 to 32 need only
        // READ_EXTERNAL_STORAGE. Earlier versions need both READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE before the gallery opens. Missing permissions are requested with
        // PHOTO_REQ_CODE, and the explanation dialog is shown alongside.
        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "initGallery: 13以上.......");
            if  (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // 没有读取图片（原始资源）权限，请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            }else{
                openSystemGallery();
            }
        }else{//低版本的处理逻辑
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
                openSystemGallery();
            }else{
                ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            }
        }
    }

    /**
     * 权限提示 - 相机
     */
    private void showPermissionDialog1() {
        // A new instance is built on each call, replacing the reference to any earlier one.
        customDialog = new CustomDialog(this);
        customDialog.showCameraDialog1();
    }
    /**
     * 权限提示 - 相册
     */
    private void showPermissionDialog2() {
        customDialog2 = new CustomDialog(this);
        customDialog2.showCameraDialog2();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Takes one photo through PictureSelector and uploads it when the file exists and is
        // within the limit. The limit is Constants.APP_FILE_SIZE megabytes in bytes: a value of 5
        // would allow 5 × 1024 × 1024 = 5,242,880 bytes, so a 6,000,000-byte photo would be
        // refused with a toast. A missing file is skipped without a message.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // getRealPath supplies the local file path used both for the size check
                        // and for the upload.
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path="+path);
                        File file = new File(path);
                        // 确保文件存在并且是一个文件
                        if (file.exists() && file.isFile()) {
                            // 获取文件的字节长度
                            long fileSizeInBytes = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = "+fileSizeInBytes+" 字节");
                            if(fileSizeInBytes>(Constants.APP_FILE_SIZE * 1024.0 * 1024.0)){//图片过大，请重新上传
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            }else{
                                // The loading dialog shown here is closed by uploadListener on
                                // success or on error.
                                showLoadingDialog();
                                uploadPresenter.upload(path);
                            }
                        }
                    }
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    /**
     * 调用系统相册
     */
    private void openSystemGallery() {
        // Applies the same size check and upload as openCamera, but picks a single image from the
        // system gallery; only the first result is read.
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path="+path);
                        File file = new File(path);
                        // 确保文件存在并且是一个文件
                        if (file.exists() && file.isFile()) {
                            // 获取文件的字节长度
                            long fileSizeInBytes = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = "+fileSizeInBytes+" 字节");
                            if(fileSizeInBytes>(Constants.APP_FILE_SIZE * 1024.0 * 1024.0)){//图片过大，请重新上传
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            }else{
                                showLoadingDialog();
                                uploadPresenter.upload(path);
                            }
                        }
                    }
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    /**
     * Opens this app's details page in system settings through a package: URI, where the user can
     * grant denied permissions.
     */
    private void goSystemSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Formats the current time from year to milliseconds with no separators, seventeen digits,
     * using the default locale and time zone. A new formatter is built per call, so no
     * SimpleDateFormat instance is shared.
     */
    public static String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        return sdf.format(new Date());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches treat a request as granted only when no entry in grantResults is denied.
        // If granted, the camera or gallery opens directly; otherwise an AlertDialog offers a
        // shortcut to the settings page through goSystemSetting. Other request codes are ignored.
        if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            if (customDialog != null) {
                customDialog.dismissDialog();
            }
            // 检查权限请求结果
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allGranted="+allGranted);
            if (allGranted) {
                openCamera();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: 相机2222222222222");
                // 权限未授予，提醒用户需要权限
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");
                // Shown when a camera permission was denied. The negative button only closes the
                // dialog, so the picker does not open.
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
            if (customDialog2 != null) {
                customDialog2.dismissDialog();
            }
            // 检查权限请求结果
            boolean allPermissionsGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted="+allPermissionsGranted);
            if (allPermissionsGranted) {
                openSystemGallery();
            } else {
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                // 权限未授予，提醒用户需要权限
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
