/*
 * Collects and submits the vehicle licence for one vehicle. The user photographs or picks the
 * front and back pages, each is uploaded, shown and sent for recognition, and the recognised
 * values pre-fill the form for the user to correct. At creation the screen loads the vehicle
 * record, then its saved licence record, and in parallel four option lists that feed the pick
 * dialogs. The field imageType ties the upload, image display and recognition steps to one page.
 * Submission requires every field; the back button can instead stage partial data with a
 * completeness flag.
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
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.bean.ZhunJiaBean;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.ValidityActivity;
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
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click and touch listener, so every clickable view is routed through onClick by
 * view id, and the four edit fields plus tv_province are routed through onTouch.
 */
public class CarHeadXingShiZhengActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult tells a camera
     * request from a gallery request only by these values, so the two must stay distinct.
     */
    private static final int CAMERA_REQ_CODE = 50;
    private static final int PHOTO_REQ_CODE = 51;
    private final static String TAG = "CarHeadXingShiZhengActivity";
    /**
     * These eleven markers are always switched as a group. queryDrivingLicense shows them when the
     * form is editable and hides them when it is not.
     */
    private TextView tv_1, tv_2, tv_3, tv_4,tv_5,tv_6,tv_7,tv_8,tv_9,tv_10,tv_11;
    private TextView tv_province,tv_vehicle_type, tv_register_time, tv_issue_time, tv_validity_time, tv_operator,tv_energy_type;
    private ImageView img_xsz_zhu, img_xsz_fu;
    private EditText et_number, et_company_name,et_identification_code,et_fazheng_jiguan;
    /**
     * Created lazily on the first touch of et_number and kept for the life of the screen. onTouch
     * and onKeyDown both check it for null before asking whether it is showing.
     */
    private KeyboardUtil keyboardUtil;
    /**
     * Recognition progress dialog. It is created on the first successful upload and reused after
     * that, and regVehicleLicense dismisses it whether the request succeeds or fails.
     */
    private CustomDialog mCustomDialog = null;
    private UploadPresenter uploadPresenter;
    /**
     * Permission explanation dialogs. Each camera or gallery permission request replaces the
     * matching field with a new instance.
     */
    private CustomDialog customDialog, customDialog2;
    private ImageView input_clear1,input_clear2,input_clear3,input_clear4;
    private TextView tv_nature_type,tv_zheng,tv_fan,tv_color;
    private TextView tv_back,tv_commit;
    /**
     * Option lists that the four select methods fill asynchronously from onCreate. Until a
     * response arrives a list is empty, so the pick dialogs and the vehicle type match in
     * regVehicleLicense see no entries.
     */
    private ArrayList<ZhunJiaBean> colorTypeList;
    private ArrayList<ZhunJiaBean> carTypeList;
    private ArrayList<ZhunJiaBean> userTypeList;
    private ArrayList<ZhunJiaBean> carPowerTypeList;
    /**
     * Set only by a sticky Map event whose 'screen' entry matches. It is sent unchanged with both
     * authentication and staging, and stays empty when no such event arrives.
     */
    private String screenshotUrl = "";
    /**
     * Names the licence page an upload belongs to: 6 is the front page and 7 is the back. It is
     * set before the picker opens and read again when the upload and recognition callbacks return,
     * so its value at that later moment decides which page the result fills.
     */
    private int imageType = 6;
    /**
     * Tells the shared date dialog which field to fill: 1 is the register date and 2 is the issue
     * date.
     */
    private int dateType = 1;
    /**
     * Server paths of the uploaded pages, relative to Constants.BASE_IMAGE_URL. An empty path
     * means that page has no image yet. checkVerify requires both paths, and an empty back path
     * after front recognition opens the back-page picker.
     */
    private String drivinglicenseFrontUrl = "";
    private String drivinglicenseBackUrl = "";
    /**
     * Read from the intent. A value of '1' sends a successful submission on to
     * GuaDaoLuYunShuZhengActivity, and '2' closes the screen instead. It also decides editability
     * in queryDrivingLicense and is sent as 'type'. It is null when the extra is absent, which
     * matches neither branch.
     */
    public String markType = "";
    /**
     * These three values start from intent extras and are overwritten by queryVehicleInfo.
     * captainVehicleSize is then sent to queryDrivingLicense, and size and model are passed on to
     * the next screen after authentication.
     */
    private double captainVehicleSize = 0;
    private String captainVehicleModel = "";
    private String vehicleId = "";
    /**
     * This intent extra, when present, decides commit visibility after the markType branches: '2'
     * hides the button and the markers, and any other value shows the button. A missing extra is
     * null, which still passes the not-empty test and so also shows the button.
     */
    private String auditStatus1 = "";

    /**
     * 上传成功回调
     */
    private UploadListener uploadListener = new UploadListener() {
        // Runs when uploadPresenter.upload finishes. A null response only clears the loading
        // dialog. Code 0 stores the path for the page named by imageType, loads that image, and
        // starts recognition once the image has loaded. Any other code shows the server message
        // instead.
        @Override
        public void onSuccess(UploadResponse response) {
            dismissLoadingDialog();
            if (response == null) {
                return;
            }
            if (response.getCode() == 0) {
                //请求AI解析
                if (mCustomDialog == null) {
                    mCustomDialog = new CustomDialog(CarHeadXingShiZhengActivity.this);
                }
                // The recognition dialog goes up before the image load, so it covers both the wait
                // for Glide and the recognition request. regVehicleLicense closes it.
                mCustomDialog.showAiDialog();
                // Only 6 and 7 are handled. Any other imageType leaves the AI dialog showing with
                // no request behind it.
                if (imageType == 6) {
                    String path = response.getData().getPath();
                    drivinglicenseFrontUrl = path;
                    if (drivinglicenseFrontUrl != null) {
                        tv_zheng.setVisibility(View.VISIBLE);
                    }
                    // Recognition starts from onResourceReady rather than straight away, so it
                    // only runs once the uploaded image can be fetched through the image base URL.
                    // If the load fails, onLoadFailed only logs, and recognition is never
                    // requested for that upload.
                    Glide.with(getApplicationContext())
                            .load(Constants.BASE_IMAGE_URL + path)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e(TAG, "Image Load Failed", e);
                                    return false;  // 返回 false 表示未处理异常
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d(TAG, "Image Loaded Successfully");
                                    // 进行后续操作
                                    regVehicleLicense(path);
                                    return false;  // 返回 false 表示正常加载完成，Glide会继续后续处理
                                }
                            })
                            .into(img_xsz_zhu);
                }  else if (imageType == 7) {
                    // The back page follows the same chain as the front page, but loads into
                    // img_xsz_fu and stores drivinglicenseBackUrl. Its recognition result fills
                    // only the energy type.
                    String path = response.getData().getPath();
                    drivinglicenseBackUrl = path;
                    if (drivinglicenseBackUrl != null) {
                        tv_fan.setVisibility(View.VISIBLE);
                    }
                    Glide.with(getApplicationContext())
                            .load(Constants.BASE_IMAGE_URL + path)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e(TAG, "Image Load Failed", e);
                                    return false;  // 返回 false 表示未处理异常
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d(TAG, "Image Loaded Successfully");
                                    // 进行后续操作
                                    dismissLoadingDialog();
                                    regVehicleLicense(path);
                                    return false;  // 返回 false 表示正常加载完成，Glide会继续后续处理
                                }
                            })
                            .into(img_xsz_fu);
                }
            } else {
                // For a non-zero upload code the server message is shown, and both stored paths
                // and both images keep their previous values.
                new CustomToast(getApplicationContext(), "" + response.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // An upload failure only clears the loading dialog and logs the message. The user sees no
        // toast, and the stored paths keep their values.
        @Override
        public void onError(String errorMsg) {
            dismissLoadingDialog();
            Log.d(TAG, "onError: result=" + errorMsg);
        }
    };

    /**
     * 行驶证识别
     */
    private void regVehicleLicense(String path) {
        // Sends the full image URL and the page side, taken from imageType, to recognition. The
        // response is unwrapped in layers: outer JSON, then retAESJsonStr decrypted by AESEncrypt,
        // then inner JSON carrying code, message and data. A null at any layer ends handling
        // without a message. Front data pre-fills plate, type, owner, use, identification code,
        // authority and dates; back data fills only the energy type.
        Log.d(TAG, "regVehicleLicense: path="+path);
        String  imgUrl = Constants.BASE_IMAGE_URL + path;
        Log.d(TAG, "regVehicleLicense: imgUrl="+imgUrl);
        Map<String, Object> map = new HashMap<>();
        map.put("imgUrl", imgUrl);
        // imageType is read here and again inside the callback. If it changes between the two, the
        // side sent and the fields filled can refer to different pages. Any value other than 6 or
        // 7 sends no side.
        if (imageType == 6) {
            map.put("side", "front");
        }else if (imageType == 7) {
            map.put("side", "back");
        }
        Log.d(TAG, "regVehicleLicense: map=" + map);
        ApiClient.regVehicleLicense(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // The recognition dialog closes before any status or content check, so it goes
                    // away for every response that reaches onSuccess.
                    if (mCustomDialog != null) {
                        mCustomDialog.dismissDialog();
                    }
                    if (statusCode == 200) {
                        if (response != null) {
                            // The same four-layer unwrapping is repeated in every request on this
                            // screen. Changing the response envelope means changing each copy.
                            JSONObject object = JSONObject.parseObject(response);
                            if (object != null) {
                                String retAESJsonStr = object.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                    if (jsonStr != null) {
                                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                                        if (jsonObject != null) {
                                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                            int code = jsonObject.getIntValue("code");
                                            String message = (String) jsonObject.get("message");
                                            Log.d(TAG, "onSuccess: message=" + message);
                                            // Only code 0 applies data to the form. Any other code
                                            // shows the inner message and leaves every field as it
                                            // was.
                                            if (code == 0) {
                                                if (imageType == 6) {
                                                    JSONObject data = (JSONObject) jsonObject.get("data");
                                                    if (data != null) {
                                                        // The plate is split after its first character: the
                                                        // character goes to tv_province and the rest to
                                                        // et_number. For example, 'A12345' gives 'A' and
                                                        // '12345'. An empty number makes substring(0,1)
                                                        // throw, the outer catch absorbs it, and the rest of
                                                        // this response, including the back-page prompt, is
                                                        // skipped.
                                                        if (data.containsKey("number")) {
                                                            String number = JsonUtil.strCheckNull(data.get("number"));
                                                            Log.d(TAG, "onSuccess: number="+number);
                                                            String str1 = number.substring(0,1);
                                                            Log.d(TAG, "onSuccess: str1="+str1);
                                                            tv_province.setText(""+str1);
                                                            String str2 = number.substring(1);
                                                            Log.d(TAG, "onSuccess: str2="+str2);
                                                            et_number.setText(""+str2);
                                                        }
                                                        if (data.containsKey("engineNo")) {
                                                            String engineNo = JsonUtil.strCheckNull(data.get("engineNo"));
                                                            Log.d(TAG, "onSuccess: engineNo="+engineNo);
                                                            //发动机号，无此项
                                                        }
                                                        if (data.containsKey("vehicleType")) {
                                                            //车辆类型，未匹配到列表项时置空
                                                            String vehicleType = JsonUtil.strCheckNull(data.get("vehicleType"));
                                                            Log.d(TAG, "onSuccess: vehicleType="+vehicleType);
                                                            String name = "";
                                                            // String.equals is case-sensitive, and carTypeList
                                                            // is filled by a separate asynchronous request. A
                                                            // recognition that returns before selectCarType's
                                                            // response therefore finds no match, and the field
                                                            // is emptied.
                                                            for (int i = 0; i < carTypeList.size(); i++) {
                                                                if (carTypeList.get(i).getName().equals(vehicleType)) {
                                                                    name = carTypeList.get(i).getName();
                                                                    break;
                                                                }
                                                            }
                                                            tv_vehicle_type.setText(""+name);
                                                        }
                                                        if (data.containsKey("name")) {
                                                            //所有人名称
                                                            String name = JsonUtil.strCheckNull(data.get("name"));
                                                            et_company_name.setText(""+name);
                                                        }
                                                        // Unlike the vehicle type, the recognised use
                                                        // character is written as returned, with no check
                                                        // against userTypeList.
                                                        if (data.containsKey("useCharacter")) {
                                                            //使用性质类型
                                                            String useCharacter = JsonUtil.strCheckNull(data.get("useCharacter"));
                                                            tv_nature_type.setText(""+useCharacter);
                                                        }
                                                        if (data.containsKey("vin")) {
                                                            //识别代码
                                                            String vin = JsonUtil.strCheckNull(data.get("vin"));
                                                            et_identification_code.setText(""+vin);
                                                        }
                                                        if (data.containsKey("issuingAuthority")) {
                                                            //发证机关
                                                            String issuingAuthority = JsonUtil.strCheckNull(data.get("issuingAuthority"));
                                                            et_fazheng_jiguan.setText(""+issuingAuthority);
                                                        }
                                                        // Each date goes through
                                                        // DateFormatUtils.convertDateFormat in its own try.
                                                        // If the conversion throws, only that date field is
                                                        // left unchanged, and the later fields are still
                                                        // applied.
                                                        if (data.containsKey("registerDate")) {
                                                            //注册日期
                                                            String registerDate = JsonUtil.strCheckNull(data.get("registerDate"));
                                                            try {
                                                                String time = DateFormatUtils.convertDateFormat(registerDate);
                                                                tv_register_time.setText(""+time);
                                                            } catch (Exception e) {
                                                                Log.d(TAG, "onSuccess: e="+e.getMessage());
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        if (data.containsKey("issueDate")) {
                                                            //发证日期
                                                            String issueDate = JsonUtil.strCheckNull(data.get("issueDate"));
                                                            try {
                                                                String time = DateFormatUtils.convertDateFormat(issueDate);
                                                                tv_issue_time.setText(""+time);
                                                            } catch (Exception e) {
                                                                Log.d(TAG, "onSuccess: e="+e.getMessage());
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                    // After the front page is recognised and no back
                                                    // page is stored yet, imageType switches to 7 and
                                                    // the picker opens for the back page. The user is
                                                    // chained from one upload to the next. A stored back
                                                    // path, from the saved record or an earlier upload,
                                                    // skips this step.
                                                    if (drivinglicenseBackUrl == null || "".equals(drivinglicenseBackUrl)) {
                                                        //打开行驶证副页面
                                                        Log.d(TAG, "onSuccess: 直接接起.............................................");
                                                        imageType = 7;
                                                        initCameraGalleryDialog(7);
                                                    }
                                                } else if (imageType == 7) {
                                                    JSONObject data = (JSONObject) jsonObject.get("data");
                                                    if (data != null) {
                                                        if (data.containsKey("energyType")) {
                                                            //使用能源类型
                                                            String useCharacter = JsonUtil.strCheckNull(data.get("energyType"));
                                                            // The back page contributes only the energy type.
                                                            // Any other key in its data is ignored.
                                                            tv_energy_type.setText(""+useCharacter);
                                                        }
                                                    }
                                                }
                                            } else {
                                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                            }
                                        }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure also closes the recognition dialog and shows the error. The
                // form is left unchanged, and a new recognition needs a new upload.
                if (mCustomDialog != null) {
                    mCustomDialog.dismissDialog();
                }
                // The throwable's message is appended when there is one. Otherwise only the bare
                // prefix is shown; every request on this screen builds its failure text the same
                // way.
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * This is a sticky, main-thread subscriber. EventBus hands every posted Map to both Map
     * subscribers in this class, so each one checks its own key; here a 'front' entry equal to
     * 'front' closes the screen. The sticky event is removed whether or not it matched. A
     * non-String value under the key fails the cast and lands in the catch.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map map) {
        if (map != null) {
            try {
                String type = (String) map.get("front");
                Log.d(TAG, "  ################  onMessageEvent: type=" + type);
                if ("front".equals(type)) {
                    finish();
                }
                EventBus.getDefault().removeStickyEvent(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a Map whose 'screen' entry equals 'screen'. Its 'screenshotUrl' is kept for the next
     * submission, and its 'validiteDate' is written into tv_validity_time. A missing
     * 'validiteDate' is null, which the string concatenation turns into the text 'null'.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onScreenMessageEvent(Map map) {
        if (map != null) {
            try {
                String type = (String) map.get("screen");
                Log.d(TAG, "  ################  onScreenMessageEvent: type=" + type);
                if ("screen".equals(type)) {
                    screenshotUrl = (String)map.get("screenshotUrl");
                    Log.d(TAG, "onScreenMessageEvent: screenshotUrl="+screenshotUrl);
                    String tv_validity_time2 = (String)map.get("validiteDate");
                    Log.d(TAG, "onScreenMessageEvent: tv_validity_time="+tv_validity_time2);
                    tv_validity_time.setText(""+tv_validity_time2);
                }
                EventBus.getDefault().removeStickyEvent(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销EventBus的注册
        Log.d(TAG, "onDestroy: 注销EventBus");
        // Pairs the register call in onCreate, so neither Map subscriber receives events after the
        // screen is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the system keyboard hidden on entry and pans the window rather than resizing it.
        // et_number takes its input from KeyboardUtil instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_carhead_xingshizheng);
        AndroidBug5497Workaround.assistActivity(this);
        // The order matters. initView reads the intent and binds the views, and initNetWork
        // creates the upload presenter and the four lists that the select methods append to; both
        // must run before the network calls below. The vehicle query and the four option queries
        // then run concurrently, with no ordering between their responses.
        initView();
        initNetWork();
        //查询车辆信息
        queryVehicleInfo();
        //颜色类型
        selectCarColorType();
        //车辆类型
        selectCarType();
        //使用性质类型
        selectUseCharacterType();
        //能源类型
        selectCarPowerType();
    }

    /**
     * 查询车辆信息
     */
    private void queryVehicleInfo() {
        // Loads the vehicle record with flag '3' for the stored user id. It chains to
        // queryDrivingLicense only on code 0 with non-null data, because that query needs the
        // vehicleSize taken from this response. Any earlier stop means the saved licence record is
        // never loaded.
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("flag", "3");
        Log.d(TAG, "queryVehicleInfo: map=" + map);
        ApiClient.queryVehicleInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    if (statusCode == 200) {
                        if (response != null) {
                            JSONObject object = JSONObject.parseObject(response);
                            if (object != null) {
                                String retAESJsonStr = object.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                    if (jsonStr != null) {
                                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                                        if (jsonObject != null) {
                                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                            int code = jsonObject.getIntValue("code");
                                            String message = (String) jsonObject.get("message");
                                            Log.d(TAG, "onSuccess: message=" + message);
                                            if (code == 0) {
                                                JSONObject data = (JSONObject) jsonObject.get("data");
                                                if (data != null) {
                                                    // These assignments overwrite the intent values read
                                                    // in initView, so the server record takes priority
                                                    // for the id, model and size.
                                                    vehicleId = JsonUtil.strCheckNull(data.get("id"));
                                                    Log.d(TAG, "onSuccess: vehicleId=" + vehicleId);
                                                    captainVehicleModel = JsonUtil.strCheckNull(data.get("vehicleType"));
                                                    Log.d(TAG, "onSuccess: captainVehicleModel=" + captainVehicleModel);
                                                    // fastjson's getDoubleValue gives 0 for an absent or
                                                    // null key, so queryDrivingLicense can receive a
                                                    // vehicleSize of 0.
                                                    captainVehicleSize = data.getDoubleValue("vehicleSize");
                                                    Log.d(TAG, "onSuccess: captainVehicleSize=" + captainVehicleSize);
                                                    //查询车辆行驶证基本信息
                                                    queryDrivingLicense();
                                                }
                                            } else {
                                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                            }
                                        }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 查询车辆行驶证基本信息
     */
    private void queryDrivingLicense() {
        // Loads the saved licence record (flag '1', with vehicleSize from queryVehicleInfo) and
        // fills every form field from it, then sets editability and the commit button. Code -1 has
        // its own branch, which only adjusts the commit button and may prompt for the front page.
        // Any other non-zero code shows the message.
        Log.d(TAG, "queryDrivingLicense: 车辆行驶证查询");
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("vehicleSize", captainVehicleSize);
        map.put("flag", "1");
        Log.d(TAG, "queryDrivingLicense: map=" + map);
        ApiClient.queryDrivingLicense(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    if (statusCode == 200) {
                        if (response != null) {
                            JSONObject object = JSONObject.parseObject(response);
                            if (object != null) {
                                String retAESJsonStr = object.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                    if (jsonStr != null) {
                                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                                        if (jsonObject != null) {
                                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                            int code = jsonObject.getIntValue("code");
                                            String message = (String) jsonObject.get("message");
                                            Log.d(TAG, "onSuccess: message=" + message);
                                            if (code == 0) {
                                                JSONObject data = (JSONObject) jsonObject.get("data");
                                                if (data != null) {
                                                    // The stored paths replace the in-memory ones,
                                                    // including a page the user uploaded before this
                                                    // response arrived.
                                                    drivinglicenseFrontUrl = JsonUtil.strCheckNull(data.get("drivinglicenseFrontUrl"));
                                                    drivinglicenseBackUrl = JsonUtil.strCheckNull(data.get("drivinglicenseBackUrl"));
                                                    // Uses the same first-character split as
                                                    // recognition. For example, 'A12345' puts 'A' in
                                                    // tv_province and '12345' in et_number, and an empty
                                                    // value throws into the outer catch.
                                                    if (data.containsKey("vehicleNumber")) {
                                                        String number = JsonUtil.strCheckNull(data.get("vehicleNumber"));
                                                        Log.d(TAG, "onSuccess: vehicleNumber="+number);
                                                        String str1 = number.substring(0,1);
                                                        Log.d(TAG, "onSuccess: str1="+str1);
                                                        tv_province.setText(""+str1);
                                                        String str2 = number.substring(1);
                                                        Log.d(TAG, "onSuccess: str2="+str2);
                                                        et_number.setText(""+str2);
                                                    }
                                                    String auditStatus = JsonUtil.strCheckNull(data.get("auditStatus"));
                                                    String vehicleColor = JsonUtil.strCheckNull(data.get("vehicleColor"));
                                                    String vehicleType = JsonUtil.strCheckNull(data.get("vehicleType"));
                                                    String owner = JsonUtil.strCheckNull(data.get("owner"));
                                                    String usingProperty = JsonUtil.strCheckNull(data.get("usingProperty"));
                                                    String identificationCode = JsonUtil.strCheckNull(data.get("identificationCode"));
                                                    String licenceAuthority = JsonUtil.strCheckNull(data.get("licenceAuthority"));
                                                    String registDate = JsonUtil.strCheckNull(data.get("registDate"));
                                                    String issuingDate = JsonUtil.strCheckNull(data.get("issuingDate"));
                                                    String validiteDate = JsonUtil.strCheckNull(data.get("validiteDate"));
                                                    String vehiclePowerType = JsonUtil.strCheckNull(data.get("vehiclePowerType"));

                                                    // Every field is overwritten, even one the user has
                                                    // already edited. The dates are written as stored,
                                                    // without the convertDateFormat step used for
                                                    // recognised dates.
                                                    tv_color.setText(""+vehicleColor);
                                                    tv_vehicle_type.setText(""+vehicleType);
                                                    et_company_name.setText(""+owner);
                                                    tv_nature_type.setText(""+usingProperty);
                                                    et_identification_code.setText(""+identificationCode);
                                                    et_fazheng_jiguan.setText(""+licenceAuthority);
                                                    tv_register_time.setText(""+registDate);
                                                    tv_issue_time.setText(""+issuingDate);
                                                    tv_validity_time.setText(""+validiteDate);
                                                    tv_energy_type.setText(""+vehiclePowerType);

                                                    Log.d(TAG, "onSuccess: auditStatus="+auditStatus);
                                                    // Editability rules: markType '1' is always
                                                    // editable. markType '2' is editable only when
                                                    // auditStatus is '0' or '3'; otherwise the button
                                                    // shows a grey modify label and the markers hide.
                                                    // For example, markType '2' with auditStatus '1'
                                                    // gives the grey button and no markers. Any other
                                                    // markType leaves the button and markers as laid
                                                    // out.
                                                    if ("1".equals(markType)) {
                                                        tv_commit.setText("提交");
                                                        tv_commit.setTextColor(getResources().getColor(R.color.white));
                                                        tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                                                        //可编辑
                                                        tv_1.setVisibility(View.VISIBLE);
                                                        tv_2.setVisibility(View.VISIBLE);
                                                        tv_3.setVisibility(View.VISIBLE);
                                                        tv_4.setVisibility(View.VISIBLE);
                                                        tv_5.setVisibility(View.VISIBLE);
                                                        tv_6.setVisibility(View.VISIBLE);
                                                        tv_7.setVisibility(View.VISIBLE);
                                                        tv_8.setVisibility(View.VISIBLE);
                                                        tv_9.setVisibility(View.VISIBLE);
                                                        tv_10.setVisibility(View.VISIBLE);
                                                        tv_11.setVisibility(View.VISIBLE);
                                                    } else if ("2".equals(markType)) {
                                                        if ("0".equals(auditStatus) || "3".equals(auditStatus)) {
                                                            tv_commit.setText("提交");
                                                            tv_commit.setTextColor(getResources().getColor(R.color.white));
                                                            tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                                                            //可编辑
                                                            tv_1.setVisibility(View.VISIBLE);
                                                            tv_2.setVisibility(View.VISIBLE);
                                                            tv_3.setVisibility(View.VISIBLE);
                                                            tv_4.setVisibility(View.VISIBLE);
                                                            tv_5.setVisibility(View.VISIBLE);
                                                            tv_6.setVisibility(View.VISIBLE);
                                                            tv_7.setVisibility(View.VISIBLE);
                                                            tv_8.setVisibility(View.VISIBLE);
                                                            tv_9.setVisibility(View.VISIBLE);
                                                            tv_10.setVisibility(View.VISIBLE);
                                                            tv_11.setVisibility(View.VISIBLE);
                                                        } else {
                                                            tv_commit.setText("修改信息");
                                                            tv_commit.setTextColor(getResources().getColor(R.color.c_888888));
                                                            tv_commit.setBackgroundResource(R.drawable.app_gray_border_r37);
                                                            //不可编辑
                                                            tv_1.setVisibility(View.GONE);
                                                            tv_2.setVisibility(View.GONE);
                                                            tv_3.setVisibility(View.GONE);
                                                            tv_4.setVisibility(View.GONE);
                                                            tv_5.setVisibility(View.GONE);
                                                            tv_6.setVisibility(View.GONE);
                                                            tv_7.setVisibility(View.GONE);
                                                            tv_8.setVisibility(View.GONE);
                                                            tv_9.setVisibility(View.GONE);
                                                            tv_10.setVisibility(View.GONE);
                                                            tv_11.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    // auditStatus1 from the intent is applied after the
                                                    // markType branches, so it wins. A value of '2'
                                                    // hides the commit button and all markers even when
                                                    // the branch above made the form editable.
                                                    if (!"".equals(auditStatus1)) {
                                                        if ("2".equals(auditStatus1)) {
                                                            tv_commit.setVisibility(View.GONE);
                                                            //不可编辑
                                                            tv_1.setVisibility(View.GONE);
                                                            tv_2.setVisibility(View.GONE);
                                                            tv_3.setVisibility(View.GONE);
                                                            tv_4.setVisibility(View.GONE);
                                                            tv_5.setVisibility(View.GONE);
                                                            tv_6.setVisibility(View.GONE);
                                                            tv_7.setVisibility(View.GONE);
                                                            tv_8.setVisibility(View.GONE);
                                                            tv_9.setVisibility(View.GONE);
                                                            tv_10.setVisibility(View.GONE);
                                                            tv_11.setVisibility(View.GONE);
                                                        } else {
                                                            tv_commit.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                    // Saved pages are loaded without a listener, so
                                                    // showing them never triggers recognition. An empty
                                                    // path leaves the placeholder and keeps the view
                                                    // link hidden.
                                                    if (drivinglicenseFrontUrl != null && !"".equals(drivinglicenseFrontUrl)) {
                                                        Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + drivinglicenseFrontUrl).into(img_xsz_zhu);
                                                        tv_zheng.setVisibility(View.VISIBLE);
                                                    }
                                                    if (drivinglicenseBackUrl != null && !"".equals(drivinglicenseBackUrl)) {
                                                        Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + drivinglicenseBackUrl).into(img_xsz_fu);
                                                        tv_fan.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }  else if (code == -1) {
                                                // The code -1 branch leaves every field as it was
                                                // and applies the same auditStatus1 rule as above,
                                                // to the commit button only.
                                                if (!"".equals(auditStatus1)) {
                                                    if ("2".equals(auditStatus1)) {
                                                        tv_commit.setVisibility(View.GONE);
                                                    } else {
                                                        tv_commit.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                // drivinglicenseFrontUrl starts as '', so the picker
                                                // opens unless an upload has already stored a front
                                                // page. imageType is not set here; this branch
                                                // relies on it still holding its default 6, so that
                                                // the upload lands on the front page.
                                                if ("".equals(drivinglicenseFrontUrl)) {
                                                    initCameraGalleryDialog(6);
                                                }
                                            } else {
                                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                            }
                                        }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 能源类型
     */
    private void selectCarPowerType() {
        // Fetches the energy type options with dataTYpe 'CarPowerType' and appends one unselected
        // ZhunJiaBean per dataLabel to carPowerTypeList. The list is only ever appended to, never
        // cleared, so a second call would list every entry twice. onCreate calls this once.
        Log.d(TAG, "selectCarPowerType: 车辆能源类型");
        Map<String, Object> map = new HashMap<>();
        map.put("dataTYpe", "CarPowerType");
        Log.d(TAG, "selectCarPowerType: map=" + map);
        ApiClient.selectDataType(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    if (statusCode == 200) {
                        if (response != null) {
                            JSONObject object = JSONObject.parseObject(response);
                            if (object != null) {
                                String retAESJsonStr = object.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                    if (jsonStr != null) {
                                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                                        if (jsonObject != null) {
                                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                            int code = jsonObject.getIntValue("code");
                                            String message = (String) jsonObject.get("message");
                                            Log.d(TAG, "onSuccess: message=" + message);
                                            if (code == 0) {
                                                // getJSONArray gives null for a missing key. Missing
                                                // or empty data leaves the list empty, and null
                                                // entries are skipped.
                                                JSONArray data = jsonObject.getJSONArray("data");
                                                if (data != null && data.size() > 0) {
                                                    for (int i = 0; i < data.size(); i++) {
                                                        JSONObject object1 = (JSONObject) data.get(i);
                                                        if (object1 != null) {
                                                            ZhunJiaBean itemBean = new ZhunJiaBean();
                                                            itemBean.setName(JsonUtil.strCheckNull(object1.get("dataLabel")));
                                                            itemBean.setSelect(false);
                                                            carPowerTypeList.add(itemBean);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // A non-zero code shows the message and leaves the
                                                // list empty, so the energy dialog then has no
                                                // options.
                                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                            }
                                        }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed list request only shows the error and is not retried. The matching
                // dialog stays empty until the screen is recreated.
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 使用性质类型
     */
    private void selectUseCharacterType() {
        // Sends the same request, with the same parsing, as selectCarPowerType, using dataTYpe
        // 'UseCharacter'. The result fills userTypeList for showUseTypeDialog.
        Log.d(TAG, "selectUseCharacterType: 使用性质");
        Map<String, Object> map = new HashMap<>();
        map.put("dataTYpe", "UseCharacter");
        Log.d(TAG, "selectUseCharacterType: map=" + map);
        ApiClient.selectDataType(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    if (statusCode == 200) {
                        if (response != null) {
                            JSONObject object = JSONObject.parseObject(response);
                            if (object != null) {
                                String retAESJsonStr = object.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                    if (jsonStr != null) {
                                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                                        if (jsonObject != null) {
                                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                            int code = jsonObject.getIntValue("code");
                                            String message = (String) jsonObject.get("message");
                                            Log.d(TAG, "onSuccess: message=" + message);
                                            if (code == 0) {
                                                JSONArray data = jsonObject.getJSONArray("data");
                                                if (data != null && data.size() > 0) {
                                                    for (int i = 0; i < data.size(); i++) {
                                                        JSONObject object1 = (JSONObject) data.get(i);
                                                        if (object1 != null) {
                                                            ZhunJiaBean itemBean = new ZhunJiaBean();
                                                            itemBean.setName(JsonUtil.strCheckNull(object1.get("dataLabel")));
                                                            itemBean.setSelect(false);
                                                            userTypeList.add(itemBean);
                                                        }
                                                    }
                                                }
                                            } else {
                                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                            }
                                        }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 车辆类型
     */
    private void selectCarType() {
        // Sends the same request with dataTYpe 'CarType' and fills carTypeList. Both
        // showCarTypeDialog and the vehicle type match in regVehicleLicense depend on this list.
        Log.d(TAG, "selectCarType: 车辆类型");
        Map<String, Object> map = new HashMap<>();
        map.put("dataTYpe", "CarType");
        Log.d(TAG, "selectCarType: map=" + map);
        ApiClient.selectDataType(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    if (statusCode == 200) {
                        if (response != null) {
                            JSONObject object = JSONObject.parseObject(response);
                            if (object != null) {
                                String retAESJsonStr = object.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                    if (jsonStr != null) {
                                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                                        if (jsonObject != null) {
                                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                            int code = jsonObject.getIntValue("code");
                                            String message = (String) jsonObject.get("message");
                                            Log.d(TAG, "onSuccess: message=" + message);
                                            if (code == 0) {
                                                JSONArray data = jsonObject.getJSONArray("data");
                                                if (data != null && data.size() > 0) {
                                                    for (int i = 0; i < data.size(); i++) {
                                                        JSONObject object1 = (JSONObject) data.get(i);
                                                        if (object1 != null) {
                                                            ZhunJiaBean itemBean = new ZhunJiaBean();
                                                            itemBean.setName(JsonUtil.strCheckNull(object1.get("dataLabel")));
                                                            itemBean.setSelect(false);
                                                            carTypeList.add(itemBean);
                                                        }
                                                    }
                                                }
                                            } else {
                                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                            }
                                        }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 查询数据字典信息（颜色类型）
     */
    private void selectCarColorType() {
        // Sends the same request with dataTYpe 'CarColor' and fills colorTypeList, which only
        // showColorTypeDialog reads.
        Log.d(TAG, "selectDataType: 查询数据字典信息");
        Map<String, Object> map = new HashMap<>();
        map.put("dataTYpe", "CarColor");
        Log.d(TAG, "selectDataType: map=" + map);
        ApiClient.selectDataType(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    if (statusCode == 200) {
                        if (response != null) {
                            JSONObject object = JSONObject.parseObject(response);
                            if (object != null) {
                                String retAESJsonStr = object.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                    if (jsonStr != null) {
                                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                                        if (jsonObject != null) {
                                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                            int code = jsonObject.getIntValue("code");
                                            String message = (String) jsonObject.get("message");
                                            Log.d(TAG, "onSuccess: message=" + message);
                                            if (code == 0) {
                                                JSONArray data = jsonObject.getJSONArray("data");
                                                if (data != null && data.size() > 0) {
                                                    for (int i = 0; i < data.size(); i++) {
                                                        JSONObject object1 = (JSONObject) data.get(i);
                                                        if (object1 != null) {
                                                            ZhunJiaBean itemBean = new ZhunJiaBean();
                                                            itemBean.setName(JsonUtil.strCheckNull(object1.get("dataLabel")));
                                                            itemBean.setSelect(false);
                                                            colorTypeList.add(itemBean);
                                                        }
                                                    }
                                                }
                                            } else {
                                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                            }
                                        }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // The extras are read before anything else uses them. getStringExtra gives null for a
        // missing key, and captainVehicleSize defaults to 0 when absent.
        markType = getIntent().getStringExtra("markType");
        vehicleId = getIntent().getStringExtra("vehicleId");
        auditStatus1 = getIntent().getStringExtra("auditStatus1");
        captainVehicleModel = getIntent().getStringExtra("captainVehicleModel");
        captainVehicleSize = getIntent().getDoubleExtra("captainVehicleSize", 0);
        Log.d(TAG, "initView: captainVehicleModel="+captainVehicleModel);
        Log.d(TAG, "initView: captainVehicleSize="+captainVehicleSize);
        Log.d(TAG, "initNetWork: markType=" + markType);
        Log.d(TAG, "initView: vehicleId=" + vehicleId);
        Log.d(TAG, "initView: auditStatus1=" + auditStatus1);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_8 = (TextView) findViewById(R.id.tv_8);
        tv_9 = (TextView) findViewById(R.id.tv_9);
        tv_10 = (TextView) findViewById(R.id.tv_10);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_zheng = (TextView) findViewById(R.id.tv_zheng);
        tv_fan = (TextView) findViewById(R.id.tv_fan);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_vehicle_type = (TextView) findViewById(R.id.tv_vehicle_type);
        tv_register_time = (TextView) findViewById(R.id.tv_register_time);
        tv_issue_time = (TextView) findViewById(R.id.tv_issue_time);
        tv_validity_time = (TextView) findViewById(R.id.tv_validity_time);
        tv_operator = (TextView) findViewById(R.id.tv_operator);
        tv_energy_type = (TextView) findViewById(R.id.tv_energy_type);
        tv_nature_type = (TextView) findViewById(R.id.tv_nature_type);
        tv_color = (TextView) findViewById(R.id.tv_color);
        et_number = (EditText) findViewById(R.id.et_number);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_identification_code = (EditText) findViewById(R.id.et_identification_code);
        et_fazheng_jiguan = (EditText) findViewById(R.id.et_fazheng_jiguan);
        img_xsz_zhu = (ImageView) findViewById(R.id.img_xsz_zhu);
        img_xsz_fu = (ImageView) findViewById(R.id.img_xsz_fu);
        input_clear1 = (ImageView) findViewById(R.id.input_clear1);
        input_clear2 = (ImageView) findViewById(R.id.input_clear2);
        input_clear3 = (ImageView) findViewById(R.id.input_clear3);
        input_clear4 = (ImageView) findViewById(R.id.input_clear4);
        // Each clear icon tracks its own field: it is visible while the field has text and gone
        // when the field is empty. setText from code, such as loaded or recognised values, also
        // fires afterTextChanged, so the icons follow those values too.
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
                    input_clear1.setVisibility(View.VISIBLE);
                } else {
                    input_clear1.setVisibility(View.GONE);
                }
            }
        });
        et_company_name.addTextChangedListener(new TextWatcher() {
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
        et_identification_code.addTextChangedListener(new TextWatcher() {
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
        et_fazheng_jiguan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    input_clear4.setVisibility(View.VISIBLE);
                } else {
                    input_clear4.setVisibility(View.GONE);
                }
            }
        });
        // The touch listener covers the four edit fields and tv_province. Touching et_number
        // brings up the plate keyboard, and touching any of the others hides it.
        et_number.setOnTouchListener(this);
        et_company_name.setOnTouchListener(this);
        et_identification_code.setOnTouchListener(this);
        et_fazheng_jiguan.setOnTouchListener(this);
        tv_province.setOnTouchListener(this);
        input_clear1.setOnClickListener(this);
        input_clear2.setOnClickListener(this);
        input_clear3.setOnClickListener(this);
        input_clear4.setOnClickListener(this);
        img_xsz_zhu.setOnClickListener(this);
        img_xsz_fu.setOnClickListener(this);
        tv_province.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_zheng.setOnClickListener(this);
        tv_fan.setOnClickListener(this);
        tv_register_time.setOnClickListener(this);
        tv_issue_time.setOnClickListener(this);
        tv_validity_time.setOnClickListener(this);
        tv_operator.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_color.setOnClickListener(this);
        tv_vehicle_type.setOnClickListener(this);
        tv_nature_type.setOnClickListener(this);
        tv_energy_type.setOnClickListener(this);
    }
    private void initNetWork() {
        // The presenter is created and bound to uploadListener here, before any picker can open,
        // because openCamera and openSystemGallery call upload on it directly.
        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
        // The lists must exist before the select methods run, since their callbacks append without
        // a null check.
        colorTypeList = new ArrayList<>();
        carTypeList = new ArrayList<>();
        userTypeList = new ArrayList<>();
        carPowerTypeList = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {
        // Every click is routed by view id. The page images set imageType before opening the
        // picker, so the upload callbacks attribute the result to the right page. The date fields
        // set dateType for the shared date dialog.
        switch (v.getId()) {
            case R.id.tv_back:
                //返回
                showSaveDialog();
                break;
            case R.id.input_clear1:
                //清空数据, 车船牌号
                et_number.setText("");
                break;
            case R.id.input_clear2:
                //清空数据，所有人名称
                et_company_name.setText("");
                break;
            case R.id.input_clear3:
                //清空数据, 识别代码
                et_identification_code.setText("");
                break;
            case R.id.input_clear4:
                //清空数据，发证机关
                et_fazheng_jiguan.setText("");
                break;
            case R.id.tv_province:
                //省市区域
                Log.d(TAG, "onClick: 省市区域");
                getProvince();
                break;
            case R.id.tv_vehicle_type:
                //车辆类型
                Log.d(TAG, "onClick: 车辆类型");
                showCarTypeDialog();
                break;
            case R.id.tv_nature_type:
                //使用性质
                Log.d(TAG, "onClick: 使用性质");
                showUseTypeDialog();
                break;
            case R.id.tv_register_time:
                //注册时间
                Log.d(TAG, "onClick: 注册时间");
                dateType = 1;
                showDateDialog();
                break;
            case R.id.tv_issue_time:
                //发证时间
                Log.d(TAG, "onClick: 发证时间");
                dateType = 2;
                showDateDialog();
                break;
            case R.id.tv_validity_time:
                //检验有效期
                Log.d(TAG, "onClick: 检验有效期");
                showCheckDateDialog();
                break;
            case R.id.tv_operator:
                //验证有效期
                Log.d(TAG, "onClick: 验证有效期");
                // ValidityActivity is started without a result. Any data it returns arrives only
                // through the sticky 'screen' Map event.
                Intent intent = new Intent(CarHeadXingShiZhengActivity.this, ValidityActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_energy_type:
                //能源类型
                Log.d(TAG, "onClick: 能源类型");
                showCarPowerTypeDialog();
                break;
            case R.id.tv_color:
                //车牌颜色
                Log.d(TAG, "onClick: 车牌颜色");
                showColorTypeDialog();
                break;
            case R.id.tv_commit:
                //下一步
                Log.d(TAG, "onClick: 下一步");
                checkVerify();
                break;
            case R.id.img_xsz_zhu:
                //行驶证 - 主
                Log.d(TAG, "onClick: 主");
                // imageType is set before the dialog opens and stays set even if the user cancels.
                // A later upload started from the automatic back-page prompt therefore depends on
                // what was tapped last.
                imageType = 6;
                initCameraGalleryDialog(6);
                break;
            case R.id.img_xsz_fu:
                //行驶证 - 副
                Log.d(TAG, "onClick: 副");
                imageType = 7;
                initCameraGalleryDialog(7);
                break;
            case R.id.tv_zheng:
                //查看行驶证 - 主
                if (!(drivinglicenseFrontUrl == null || "".equals(drivinglicenseFrontUrl))) {
                    Intent intent1 = new Intent(CarHeadXingShiZhengActivity.this, ImageViewShowActivity.class);
                    intent1.putExtra("imageUrl", Constants.BASE_IMAGE_URL + drivinglicenseFrontUrl);
                    startActivity(intent1);
                }
                break;
            case R.id.tv_fan:
                //查看行驶证 - 副
                if (!(drivinglicenseBackUrl == null || "".equals(drivinglicenseBackUrl))) {
                    Intent intent2 = new Intent(CarHeadXingShiZhengActivity.this, ImageViewShowActivity.class);
                    intent2.putExtra("imageUrl", Constants.BASE_IMAGE_URL + drivinglicenseBackUrl);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证确认数据
     */
    private void checkVerify() {
        //行驶证主页
        if (TextUtils.isEmpty(drivinglicenseFrontUrl)) {
            // The checks run in form order and stop at the first empty one, so the toast always
            // names the topmost missing item. TextUtils.isEmpty treats null as empty, so both
            // paths must be non-null and non-empty. The authentication request goes out only when
            // every check passes.
            new CustomToast(getApplicationContext(), "请上传行驶证主页", Toast.LENGTH_LONG).show();
            return;
        }
        //行驶证副页
        if (TextUtils.isEmpty(drivinglicenseBackUrl)) {
            new CustomToast(getApplicationContext(), "请上传行驶证副页", Toast.LENGTH_LONG).show();
            return;
        }
        //省市区域
        if (TextUtils.isEmpty(tv_province.getText().toString())) {
            // The province and the number are checked separately here, although submission joins
            // them into a single plate string.
            new CustomToast(getApplicationContext(), "请选择所属省份", Toast.LENGTH_LONG).show();
            return;
        }
        //车牌号
        if (TextUtils.isEmpty(et_number.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入车牌号", Toast.LENGTH_LONG).show();
            return;
        }
        //车牌颜色
        if (TextUtils.isEmpty(tv_color.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择车牌颜色", Toast.LENGTH_LONG).show();
            return;
        }
        //车辆类型
        if (TextUtils.isEmpty(tv_vehicle_type.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择车辆类型", Toast.LENGTH_LONG).show();
            return;
        }
        //所有人名称或公司名称
        if (TextUtils.isEmpty(et_company_name.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入所有人姓名或公司名称", Toast.LENGTH_LONG).show();
            return;
        }
        //使用性质
        if (TextUtils.isEmpty(tv_nature_type.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择使用性质", Toast.LENGTH_LONG).show();
            return;
        }
        //识别代码
        if (TextUtils.isEmpty(et_identification_code.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入识别代码", Toast.LENGTH_LONG).show();
            return;
        }
        //发证机关
        if (TextUtils.isEmpty(et_fazheng_jiguan.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入发证机关", Toast.LENGTH_LONG).show();
            return;
        }
        //注册日期
        if (TextUtils.isEmpty(tv_register_time.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择注册日期", Toast.LENGTH_LONG).show();
            return;
        }
        //发证日期
        if (TextUtils.isEmpty(tv_issue_time.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择发证日期", Toast.LENGTH_LONG).show();
            return;
        }
        //检验有效期
        if (TextUtils.isEmpty(tv_validity_time.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择检验有效期", Toast.LENGTH_LONG).show();
            return;
        }
        //能源类型
        if (TextUtils.isEmpty(tv_energy_type.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择车辆能源类型", Toast.LENGTH_LONG).show();
            return;
        }
        //车头行驶证认证
        CYPersionDrivingLicenseAuth();
    }

    /**
     * 车头行驶证认证
     */
    private void CYPersionDrivingLicenseAuth() {
        // Submits the whole form as a complete record: isComplete is always '2' here, flag is '1',
        // and type carries markType. The plate joins tv_province and et_number, so 'A' and '12345'
        // become 'A12345'. User id, name and renterId are read from SpUtils at call time. A
        // loading dialog covers the request and is dismissed in both callbacks.
        Log.d(TAG, "CYPersionDrivingLicenseAuth: 车头行驶证认证");
        // isComplete, 是否信息填写完整  1：否 2：是
        String userId = SpUtils.getString(this, "id");
        String userName = SpUtils.getString(this, "userName");
        String renterId = SpUtils.getString(this, "renterId");
        String vehicleNumber = tv_province.getText().toString() + et_number.getText().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("renterId", renterId);
        map.put("vehicleId", vehicleId);
        map.put("drivinglicenseFrontUrl", drivinglicenseFrontUrl);
        map.put("drivinglicenseBackUrl", drivinglicenseBackUrl);
        map.put("vehicleNumber", vehicleNumber);
        map.put("vehicleColor", tv_color.getText().toString());
        map.put("vehicleType", tv_vehicle_type.getText().toString());
        map.put("owner", et_company_name.getText().toString());
        map.put("usingProperty", tv_nature_type.getText().toString());
        map.put("identificationCode", et_identification_code.getText().toString());
        map.put("licenceAuthority", et_fazheng_jiguan.getText().toString());
        map.put("registDate", tv_register_time.getText().toString());
        map.put("issuingDate", tv_issue_time.getText().toString());
        map.put("validiteDate", tv_validity_time.getText().toString());
        map.put("vehiclePowerType", tv_energy_type.getText().toString());
        map.put("isComplete", "2");
        map.put("type", markType);
        map.put("flag", "1");
        // screenshotUrl is empty unless a 'screen' event has arrived, and it is sent either way.
        map.put("screenshotUrl", screenshotUrl);
        Log.d(TAG, "CYPersionDrivingLicenseAuth: map=" + map);
        showLoadingDialog();
        ApiClient.CYPersionDrivingLicenseAuth(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        if (response != null) {
                            JSONObject object = JSONObject.parseObject(response);
                            if (object != null) {
                                String retAESJsonStr = object.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                    if (jsonStr != null) {
                                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                                        if (jsonObject != null) {
                                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                            int code = jsonObject.getIntValue("code");
                                            String message = (String) jsonObject.get("message");
                                            Log.d(TAG, "onSuccess: message=" + message);
                                            // On code 0, markType '1' moves on to
                                            // GuaDaoLuYunShuZhengActivity with the vehicle size
                                            // and model, leaving this screen on the back stack.
                                            // markType '2' closes this screen. Any other value,
                                            // including null, leaves the user here with no
                                            // message.
                                            if (code == 0) {
                                                Log.d(TAG, "onSuccess: markType="+markType);
                                                if ("1".equals(markType)) {
                                                    //跳转道路运输证页面
                                                    Intent intent = new Intent(CarHeadXingShiZhengActivity.this, GuaDaoLuYunShuZhengActivity.class);
                                                    intent.putExtra("captainVehicleSize", captainVehicleSize);
                                                    intent.putExtra("captainVehicleModel", captainVehicleModel);
                                                    intent.putExtra("markType", markType);
                                                    startActivity(intent);
                                                } else if ("2".equals(markType)) {
                                                    finish();
                                                }
                                            } else {
                                                // When the server rejects the submission, its
                                                // message is shown and the form stays as filled, so
                                                // the user can correct it and submit again.
                                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                            }
                                        }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Date picker for the inspection validity, seeded with the field's current text. Only the year
     * and month are kept.
     */
    private void showCheckDateDialog() {
        String time = tv_validity_time.getText().toString();
        CustomDatePicker customDatePicker = new CustomDatePicker(CarHeadXingShiZhengActivity.this);
        customDatePicker.showCustomDatePicker(true, time);
        customDatePicker.setOnDatePickerListener(new CustomDatePicker.OnDatePickerListener() {
            @Override
            public void onConfirm(DatePicker mDatePicker) {
                if (mDatePicker != null) {
                    Log.d(TAG, "onConfirm: year=" + mDatePicker.getYear() + ", monthOfYear=" + (mDatePicker.getMonth() + 1) + ", dayOfMonth=" + mDatePicker.getDayOfMonth());
                    // DatePicker months are zero-based, so one is added before padding to two
                    // digits. For example, month index 2 becomes '03', giving '<year>-03'.
                    tv_validity_time.setText(""+mDatePicker.getYear() + "-" +String.format("%02d", mDatePicker.getMonth()+1));
                }
            }
        });
    }

    /**
     * Shows carPowerTypeList in the shared list dialog in mode 3, passing the current text as the
     * existing choice. Picking an item writes its name back. If the list has not loaded yet, the
     * dialog receives an empty list.
     */
    private void showCarPowerTypeDialog() {
        //能源类型
        String powerType = tv_energy_type.getText().toString();
        Log.d(TAG, "showCarPowerTypeDialog: carPowerTypeList="+carPowerTypeList.size());
        CustomDialog customDialog = new CustomDialog(CarHeadXingShiZhengActivity.this);
        customDialog.showColorUseTypeDialog(3, carPowerTypeList, powerType);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                if (value != null) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) value;
                    String name = itemBean.getName();
                    tv_energy_type.setText(""+name);
                }
            }
        });
    }

    /**
     * Uses the same pattern as the energy dialog, with mode 2 and userTypeList, writing the chosen
     * name into tv_nature_type.
     */
    private void showUseTypeDialog() {
        //使用性质类型
        String useType = tv_nature_type.getText().toString();
        Log.d(TAG, "showUseTypeDialog: name="+useType);
        CustomDialog customDialog = new CustomDialog(CarHeadXingShiZhengActivity.this);
        customDialog.showColorUseTypeDialog(2, userTypeList, useType);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                if (value != null) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) value;
                    String name = itemBean.getName();
                    tv_nature_type.setText("" + name);
                }
            }
        });
    }

    /**
     * Vehicle types go through CustomDialog.showUseTypeDialog rather than showColorUseTypeDialog,
     * with carTypeList and the current text.
     */
    private void showCarTypeDialog() {
        //车辆类型 CarType
        String carType = tv_vehicle_type.getText().toString();
        Log.d(TAG, "showCarTypeDialog: carTypeList="+carTypeList.size());
        Log.d(TAG, "showCarTypeDialog: name="+carType);
        CustomDialog customDialog = new CustomDialog(CarHeadXingShiZhengActivity.this);
        customDialog.showUseTypeDialog(carTypeList, carType);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                if (value != null) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) value;
                    Log.d(TAG, "onItemClick: itemBean="+itemBean.toString());
                    String name = itemBean.getName();
                    tv_vehicle_type.setText("" + name);
                }
            }
        });
    }

    /**
     * Uses the same pattern with mode 1 and colorTypeList, writing the chosen name into tv_color.
     */
    private void showColorTypeDialog() {
        //颜色类型
        String colorType = tv_color.getText().toString();
        Log.d(TAG, "showColorTypeDialog: name="+colorType);
        CustomDialog customDialog = new CustomDialog(CarHeadXingShiZhengActivity.this);
        customDialog.showColorUseTypeDialog(1, colorTypeList, colorType);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                if (value != null) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) value;
                    String name = itemBean.getName();
                    Log.d(TAG, "onItemClick: name="+name);
                    tv_color.setText("" + name);
                }
            }
        });
    }

    /**
     * A shared picker for the register and issue dates. dateType, set by onClick, picks both the
     * seed text and the target field. It is read again inside the callback, so the result goes to
     * whichever field dateType names when the date is chosen.
     */
    private void showDateDialog() {
        String startTime = "";
        if (dateType == 1) {
            startTime = tv_register_time.getText().toString();
        } else if (dateType == 2) {
            startTime = tv_issue_time.getText().toString();
        }
        CustomDialog customDialog = new CustomDialog(CarHeadXingShiZhengActivity.this);
        customDialog.showDateDialog(startTime);
        customDialog.setOnDateClickListener(new CustomDialog.OnDateClickListener() {
            @Override
            public void onDate(String time) {
                if (dateType == 1) {
                    tv_register_time.setText(time);
                } else if (dateType == 2) {
                    tv_issue_time.setText(time);
                }
            }
        });
    }

    /**
     * Shows the province picker seeded with the current province text. The chosen value is written
     * as text, and a null value would show as 'null' through the concatenation.
     */
    private void getProvince() {
        String time1 = tv_province.getText().toString();
        CustomDialog customDialog = new CustomDialog(CarHeadXingShiZhengActivity.this);
        customDialog.getProvince(time1);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                Log.d(TAG, "onItemClick: value=" + value);
                tv_province.setText("" + value);
            }
        });
    }

    /**
     * 返回弹框
     */
    private void showSaveDialog() {
        // When nothing at all has been entered, the screen closes at once; otherwise a dialog
        // offers to leave or to stage first. Both paths must be '' for the first test, and
        // tv_province is not part of any test, so a province alone still counts as nothing
        // entered.
        boolean noSubmit1 = "".equals(drivinglicenseFrontUrl) && "".equals(drivinglicenseBackUrl);
        boolean noSubmit2 = (TextUtils.isEmpty(et_number.getText().toString())
                && TextUtils.isEmpty(tv_color.getText().toString())
                && TextUtils.isEmpty(tv_vehicle_type.getText().toString())
                && TextUtils.isEmpty(et_company_name.getText().toString())
                && TextUtils.isEmpty(tv_nature_type.getText().toString()));
        boolean noSubmit3 = (TextUtils.isEmpty(et_identification_code.getText().toString())
                && TextUtils.isEmpty(et_fazheng_jiguan.getText().toString()));
        boolean noSubmit4 = (TextUtils.isEmpty(tv_register_time.getText().toString())
                && TextUtils.isEmpty(tv_issue_time.getText().toString())
                && TextUtils.isEmpty(tv_validity_time.getText().toString())
                && TextUtils.isEmpty(tv_energy_type.getText().toString()));
        if (noSubmit1 && noSubmit2 && noSubmit3 && noSubmit4) {
            finish();
        } else {
            CustomDialog customDialog = new CustomDialog(CarHeadXingShiZhengActivity.this);
            customDialog.showSaveDialog();
            customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    // Cancel closes without saving. Confirm stages the form, and the screen closes
                    // only after staging succeeds.
                    Log.d(TAG, "onCancel: 直接关闭");
                    finish();
                }

                @Override
                public void onConfirm() {
                    Log.d(TAG, "onConfirm: 调用接口以后关闭");
                    CYPersionDrivingLicenseStaging();
                }
            });
        }
    }

    /**
     * 车头行驶证暂存
     */
    private void CYPersionDrivingLicenseStaging() {
        // Saves the form as it stands, even when partly filled. It sends the same fields as the
        // authentication request, with isComplete computed rather than fixed.
        Log.d(TAG, "CYPersionDrivingLicenseStaging: 车头行驶证暂存");
        // isComplete, 是否信息填写完整  1：否 2：是
        String userId = SpUtils.getString(this, "id");
        String userName = SpUtils.getString(this, "userName");
        String renterId = SpUtils.getString(this, "renterId");
        String vehicleNumber = tv_province.getText().toString() + et_number.getText().toString();
        // isComplete is '1' when any tested value is empty and '2' otherwise. For example,
        // province 'A' with an empty number gives vehicleNumber 'A', which passes the first test
        // but fails the et_number test, so isComplete is '1'.
        boolean noSubmit = ("".equals(vehicleNumber)
                || "".equals(drivinglicenseFrontUrl)
                || "".equals(drivinglicenseBackUrl)
                || TextUtils.isEmpty(et_number.getText().toString())
                || TextUtils.isEmpty(tv_color.getText().toString())
                || TextUtils.isEmpty(tv_vehicle_type.getText().toString())
                || TextUtils.isEmpty(et_company_name.getText().toString())
                || TextUtils.isEmpty(tv_nature_type.getText().toString())
                || TextUtils.isEmpty(et_identification_code.getText().toString())
                || TextUtils.isEmpty(et_fazheng_jiguan.getText().toString())
                || TextUtils.isEmpty(tv_register_time.getText().toString())
                || TextUtils.isEmpty(tv_issue_time.getText().toString())
                || TextUtils.isEmpty(tv_validity_time.getText().toString())
                || TextUtils.isEmpty(tv_energy_type.getText().toString()));
        String isComplete = noSubmit ? "1" : "2";
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("renterId", renterId);
        map.put("vehicleId", vehicleId);
        map.put("drivinglicenseFrontUrl", drivinglicenseFrontUrl);
        map.put("drivinglicenseBackUrl", drivinglicenseBackUrl);
        map.put("vehicleNumber", vehicleNumber);
        map.put("vehicleColor", tv_color.getText().toString());
        map.put("vehicleType", tv_vehicle_type.getText().toString());
        map.put("owner", et_company_name.getText().toString());
        map.put("usingProperty", tv_nature_type.getText().toString());
        map.put("identificationCode", et_identification_code.getText().toString());
        map.put("licenceAuthority", et_fazheng_jiguan.getText().toString());
        map.put("registDate", tv_register_time.getText().toString());
        map.put("issuingDate", tv_issue_time.getText().toString());
        map.put("validiteDate", tv_validity_time.getText().toString());
        map.put("vehiclePowerType", tv_energy_type.getText().toString());
        map.put("isComplete", isComplete);
        map.put("type", markType);
        map.put("flag", "1");
        map.put("screenshotUrl", screenshotUrl);
        Log.d(TAG, "CYPersionDrivingLicenseStaging: map=" + map);
        showLoadingDialog();
        ApiClient.CYPersionDrivingLicenseStaging(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        if (response != null) {
                            JSONObject object = JSONObject.parseObject(response);
                            if (object != null) {
                                String retAESJsonStr = object.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                    if (jsonStr != null) {
                                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                                        if (jsonObject != null) {
                                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                            int code = jsonObject.getIntValue("code");
                                            String message = (String) jsonObject.get("message");
                                            Log.d(TAG, "onSuccess: message=" + message);
                                            if (code == 0) {
                                                // Only a successful stage closes the screen. A
                                                // rejection or network failure keeps the form open
                                                // with a toast, so the user can retry or go back
                                                // again.
                                                finish();
                                            } else {
                                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                            }
                                        }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Touching et_number builds KeyboardUtil on first use, suppresses the system keyboard for that
     * field once, and shows the plate keyboard. Touching any other registered view hides the plate
     * keyboard if it is showing. Returning false lets normal touch handling continue, which is
     * what still delivers tv_province's click to onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_number) {
            Log.d(TAG, "onTouch:  et_number ###");
            if (keyboardUtil == null) {
                keyboardUtil = new KeyboardUtil(CarHeadXingShiZhengActivity.this, et_number);
                keyboardUtil.hideSoftInputMethod();
            }
            keyboardUtil.showKeyboard();
        } else {
            if (keyboardUtil != null) {
                if (keyboardUtil.isShow()) {
                    Log.d(TAG, "onKeyDown: 111111111111");
                    keyboardUtil.hideKeyboard();
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key, the first press hides the plate keyboard if it is showing; otherwise
        // the screen closes directly, without the save prompt that tv_back offers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardUtil != null) {
                if (keyboardUtil.isShow()) {
                    Log.d(TAG, "onKeyDown: 111111111111");
                    keyboardUtil.hideKeyboard();
                } else {
                    Log.d(TAG, "onKeyDown: 222222222222");
                    finish();
                }
            } else {
                Log.d(TAG, "onKeyDown: 0000000000000");
                finish();
            }
        }
        return false;
    }

    /**
     * 打开相册选择弹框
     */
    private void initCameraGalleryDialog(int flag) {
        // Opens the source chooser for page flag 6 or 7. The flag goes only to the dialog. The
        // upload callbacks read imageType, not this flag, so imageType must already name the same
        // page.
        CustomDialog customDialog = new CustomDialog(CarHeadXingShiZhengActivity.this);
        customDialog.initCameraGalleryDialog(flag);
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

    private void initCamera() {
        Log.d(TAG, "initCamera: 相机权限");
        // Only the CAMERA permission is checked. When it is missing, the set from
        // PermissionUtilsRole is requested under CAMERA_REQ_CODE, an explanation dialog appears
        // beside the system prompt, and the camera opens later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(),
                    CAMERA_REQ_CODE);
            showPermissionDialog1();
        } else {
            // 权限已授予，执行相机操作
            openCamera();
        }
    }

    /**
     * 相册
     */
    private void initGallery() {
        // Android 13 (TIRAMISU) and later need READ_MEDIA_IMAGES. Earlier versions need both read
        // and write external storage, and both are requested if either is missing. Both paths use
        // PHOTO_REQ_CODE, so the gallery opens from the result handler once everything is granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            //Android 13及以上
            Log.d(TAG, "initGallery: 13以上.......");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                // 权限已授予，执行相册操作
                openSystemGallery();
            }
        } else {
            //低版本
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                // 请求多个权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        }
    }

    /**
     * Each call replaces customDialog with a new instance. The previous instance is not dismissed
     * here.
     */
    private void showPermissionDialog1() {
        customDialog = new CustomDialog(CarHeadXingShiZhengActivity.this);
        customDialog.showCameraDialog1();
    }

    private void showPermissionDialog2() {
        customDialog2 = new CustomDialog(CarHeadXingShiZhengActivity.this);
        customDialog2.showCameraDialog2();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Opens the camera through PictureSelector for an image and uploads the real path of the
        // first result. A path that is not an existing regular file is dropped without any
        // message.
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage()).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // 获取返回的第一张图片路径
                String path = result.get(0).getRealPath();
                Log.d(TAG, "onResult: path=" + path);
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    long size = file.length();
                    Log.d(TAG, "onResult: 原始图片大小 = " + size + " 字节");
                    // Constants.APP_FILE_SIZE is scaled by 1024 × 1024, so it is read as
                    // megabytes. For example, a value of 5 gives 5,242,880 bytes, and a
                    // 6,000,000-byte photo is then refused with a toast.
                    double appFileSize = Constants.APP_FILE_SIZE * 1024.0 * 1024.0;
                    if (size > appFileSize) {
                        Log.d(TAG, "onResult: 图片过大，请重新上传");
                        new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading dialog shown here is dismissed by uploadListener in both its
                        // success and error callbacks.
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
     * 打开系统相册
     */
    private void openSystemGallery() {
        // Applies the same size check and upload as openCamera, from the system gallery in
        // single-selection mode, so only the first result matters.
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long size = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + size + " 字节");
                            double appFileSize = Constants.APP_FILE_SIZE * 1024.0 * 1024.0;
                            if (size > appFileSize) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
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
     * Opens this app's details page in system settings, addressed by a package: URI built from
     * getPackageName, so the user can grant a refused permission there.
     */
    private void goSystemSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Handles only the two request codes. Every result must be granted before the camera or
     * gallery opens. An empty results array, which Android delivers for an interrupted request,
     * leaves the flag false. On refusal, an alert offers to open the app's settings page or to
     * dismiss.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            boolean allGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allGranted);
            if (allGranted) {
                // 权限已被授予，可以执行相关操作
                openCamera();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: 相机2222222222222");
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");
                new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到应用权限设置页面
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();
            }
        } else if (requestCode == PHOTO_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            // 处理权限请求结果
            boolean allPermissionsGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted=" + allPermissionsGranted);

            // Once granted, the gallery opens straight away. The page it fills is still decided by
            // imageType as set before the request.
            if (allPermissionsGranted) {
                // 权限已被授予，可以执行相册操作
                openSystemGallery();
            } else {
                // 权限被拒绝，可以提示用户需要权限的原因
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到应用权限设置页面
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();
            }
        }
    }
}
