/*
 * Lets a user view, pick, upload and submit a photo of themselves with their vehicle. On start it
 * reads the intent extras, binds the upload presenter and asks the server for any saved photo
 * path. If a path exists it is shown; if not, the camera/gallery chooser opens right away. A
 * picked image passes a permission check and a size limit, then goes to UploadPresenter, whose
 * listener stores the returned server path in carwithpersionUrl, the state that preview,
 * draft-save and submit all read. Each ApiClient reply carries an encrypted retAESJsonStr field
 * that is decrypted and parsed before its code is checked, and a finished submit posts a sticky
 * EventBus map that closes subscribed screens.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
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

// 人车合照
public class PeopleCarActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_commit;
    private TextView tv_zheng;
    private ImageView img_person_car;

    /**
     * Fixed at 10 in this class and passed to the chooser dialog; uploadListener only updates the
     * photo when the value is 10, so changing it silently stops uploads from being shown.
     */
    private int imageType = 10;
    private static final String TAG = "PeopleCarActivity";
    /**
     * CAMERA_REQ_CODE and PHOTO_REQ_CODE are the keys that onRequestPermissionsResult uses to tell
     * the camera flow from the gallery flow, so the two must stay distinct.
     */
    private static final int CAMERA_REQ_CODE = 50; // 相机请求码
    private static final int PHOTO_REQ_CODE = 51;
    private UploadPresenter uploadPresenter;


    /**
     * Server-relative path of the uploaded photo, joined to Constants.BASE_IMAGE_URL for display
     * and preview. The empty string means no photo yet, which decides whether back exits at once
     * and whether commit is allowed.
     */
    private String carwithpersionUrl = "";
    /**
     * Read from the intent in initView; after a successful auth call the value "1" chains into
     * vehicleInfoSubmit, and any other value (including null) just posts the close event and
     * finishes.
     */
    public String markType = "";
    /**
     * Read from the intent in initView; the value "2" hides the commit button after the vehicle
     * query returns, and the empty string leaves its visibility untouched.
     */
    private String auditStatus1 = "";
    private CustomDialog customDialog;
    private CustomDialog customDialog2;

    /**
     * Receives a raw Map on the main thread, including one posted sticky before this subscriber
     * existed. It finishes the page when the value under "front" is "front", which is the map
     * posted by the auth and submit paths below.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map map) {
        if (map != null) {
            try {
                // A non-String value under "front" throws ClassCastException here; the catch
                // swallows it and the sticky event is then not removed.
                String type = (String) map.get("front");
                Log.d(TAG, "  ################  onMessageEvent: type=" + type);

                if ("front".equals(type)) {
                    finish();
                }
                // Removal runs for any map that got past the cast, not only the "front" one, so
                // later subscribers to the same sticky Map no longer receive it.
                EventBus.getDefault().removeStickyEvent(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_person_car);
        // initView must run before queryVehicleInfo because the query callbacks write to
        // tv_commit, tv_zheng and img_person_car, and initNetWork must run before any upload so
        // uploadPresenter is not null.
        initView();
        initNetWork();

        queryVehicleInfo();
    }


    // 车辆信息查询
    private void queryVehicleInfo() {
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        // The user id comes from SharedPreferences through SpUtils; the query is keyed only on it.
        String id = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", id);
        Log.d(TAG, "queryVehicleInfo: map=" + map);
        ApiClient.queryVehicleInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // A non-200 status reaching onSuccess is dropped without any message to the user.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (null != jsonObject) {
                            // The readable payload sits encrypted inside retAESJsonStr; it is
                            // decrypted and parsed again before code, message and data are read.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String encryptStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject obj = JSONObject.parseObject(encryptStr);
                                if (null != obj) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + obj);

                                    int code = obj.getIntValue("code");
                                    String message = (String) obj.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject dataJson = (JSONObject) obj.get("data");
                                        if (dataJson != null) {
                                            carwithpersionUrl = JsonUtil.strCheckNull(dataJson.get("carwithpersionUrl"));
                                            // No stored photo: the commit button gets the active
                                            // blue style and the chooser dialog opens at once so
                                            // the user can take or pick one.
                                            if (carwithpersionUrl == null || "".equals(carwithpersionUrl)) {
                                                // 文字提交
                                                tv_commit.setText("提交");
                                                tv_commit.setTextColor(getResources().getColor(R.color.white));
                                                tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);

                                                initCameraGalleryDialog(imageType);
                                            } else {
                                                // A stored photo is loaded into the image view, the
                                                // preview link is shown and the button switches to
                                                // the grey "modify" style.
                                                Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + carwithpersionUrl).into(img_person_car);
                                                tv_zheng.setVisibility(View.VISIBLE);
                                                tv_commit.setText("修改信息");
                                                tv_commit.setTextColor(getResources().getColor(R.color.c_888888));
                                                tv_commit.setBackgroundResource(R.drawable.app_gray_border_r37);
                                                String auditStatus = JsonUtil.strCheckNull(dataJson.get("auditStatus"));
                                                Log.d(TAG, "onSuccess: auditStatus=" + auditStatus);

                                                // Visibility follows the intent's auditStatus1, not
                                                // the auditStatus just read from the response. A
                                                // missing extra gives null, which is not "" and not
                                                // "2", so the button becomes visible.
                                                if (!"".equals(auditStatus1)) {
                                                    if ("2".equals(auditStatus1)) {
                                                        tv_commit.setVisibility(View.GONE);
                                                    } else {
                                                        tv_commit.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }

                                        }
                                    } else {
                                        // On a non-zero code the same auditStatus1 rule still sets
                                        // the button's visibility before the server message is
                                        // toasted.
                                        if (!"".equals(auditStatus1)) {
                                            if ("2".equals(auditStatus1)) {
                                                tv_commit.setVisibility(View.GONE);
                                            } else {
                                                tv_commit.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // The toast text gains the exception message when one exists; otherwise only the
                // fixed prefix is shown.
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    private void initNetWork() {
        // The presenter is created for this activity and given uploadListener, which receives
        // every upload result started from openCamera or openSystemGallery.
        uploadPresenter = new UploadPresenter(PeopleCarActivity.this);
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    /**
     * Upload callbacks; both branches dismiss the loading dialog that the picker callbacks show
     * right before uploadPresenter.upload.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse result) {
            dismissLoadingDialog();
            if (result == null) {
                return;
            }
            // Code 0 means the file is stored; any other code only toasts the server message and
            // keeps the previous path.
            if (0 == result.getCode()) {
                if (imageType == 10) {
                    String path = result.getData().getPath();
                    Log.d(TAG, "onSuccess: response=" + result);
                    Log.d(TAG, "onSuccess: path=" + path);
                    // The path is stored even when null, while the preview link is only made
                    // visible for a non-null path.
                    carwithpersionUrl = path;
                    if (path != null) {
                        tv_zheng.setVisibility(View.VISIBLE);
                    }
                    // The listener only logs; returning false from both methods lets Glide carry
                    // on with its default handling of the target.
                    Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + path).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            Log.e("Glide", "Image Load Failed", e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            Log.d("Glide", "Image Loaded Successfully");
                            return false;
                        }
                    }).into(img_person_car);
                }
            } else {
                new CustomToast(getApplicationContext(), "" + result.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result=" + result);
            dismissLoadingDialog();
        }
    };


    @Override
    protected void initView() {
        super.initView();
        // getStringExtra returns null for an extra that was not passed, so markType and
        // auditStatus1 may be null.
        markType = getIntent().getStringExtra("markType");
        auditStatus1 = getIntent().getStringExtra("auditStatus1");
        Log.d(TAG, "initNetWork: markType=" + markType);

        tv_back = findViewById(R.id.tv_back);
        tv_commit = findViewById(R.id.tv_commit);
        tv_zheng = findViewById(R.id.tv_zheng);
        img_person_car = findViewById(R.id.img_person_car);

        tv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_zheng.setOnClickListener(this);
        img_person_car.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id: image opens the chooser, back asks about a draft,
        // tv_zheng previews the full image and commit validates then submits.
        switch (view.getId()) {
            case R.id.img_person_car:
                // 选择图片
                initCameraGalleryDialog(imageType);
                break;

            case R.id.tv_back:
                // 返回
                // 暂存人车合照，对弹框中询问进行判断，如点击无，直接关闭，如点击有，调用人车合照暂存接口，成功后关闭该页面
                showSaveDialog();
                break;

            case R.id.tv_zheng:
                // 正（查看原图）
                if (carwithpersionUrl != null && !"".equals(carwithpersionUrl)) {
                    Intent intent = new Intent(this, ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + carwithpersionUrl);
                    startActivity(intent);
                }
                break;

            case R.id.tv_commit:
                // 下一步
                // 先校验是否上传了文件，然后调用人车合照认证接口
                Log.d(TAG, "onClick: 下一步");
                checkVerify();
                break;
        }
    }

    /**
     * 未上传照片时直接退出页面；否则先询问是否暂存，是则调用暂存接口，成功后退出页面，否则直接退出页面
     */
    private void showSaveDialog() {
        // Only the exact empty string exits without asking; once a photo path is held the user is
        // asked whether to save it as a draft.
        if ("".equals(carwithpersionUrl)) {
            finish();
        } else {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.showSaveDialog();
            customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    // 不暂存
                    Log.d(TAG, "onCancel: 直接关闭");
                    finish();
                }

                @Override
                public void onConfirm() {
                    // 人车合照暂存
                    Log.d(TAG, "onConfirm: 调用接口以后关闭");
                    // Confirming sends the staging request, and the page closes only when the
                    // server answers with code 0; on an error the user stays here.
                    CYPersionCarWithPersionStaging();
                }
            });
        }
    }

    /**
     * Sends user id, user name and renter id from SharedPreferences along with the current photo
     * path; a loading dialog covers the request.
     */
    private void CYPersionCarWithPersionStaging() {
        Log.d(TAG, "CYPersionCarWithPersionStaging: 车辆人车合照暂存");
        String renterId = SpUtils.getString(this, "renterId");
        String id = SpUtils.getString(this, "id");
        String userName = SpUtils.getString(this, "userName");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", id);
        map.put("userName", userName);
        map.put("renterId", renterId);
        map.put("carwithpersionUrl", carwithpersionUrl);

        showLoadingDialog();
        ApiClient.CYPersionCarWithPersionStaging(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                try {
                    // Dismissing before any parsing ensures a parse or decrypt exception still
                    // clears the loading dialog.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (null != jsonObject) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String encryptStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject obj = JSONObject.parseObject(encryptStr);
                                if (null != obj) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + obj);

                                    int code = obj.getIntValue("code");
                                    String message = (String) obj.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // 暂存成功
                                        finish();
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void checkVerify() {
        // TextUtils.isEmpty covers both null and "", so a null path from an upload is also
        // rejected with a prompt.
        if (TextUtils.isEmpty(carwithpersionUrl)) {
            new CustomToast(getApplicationContext(), "请上传人车合照", Toast.LENGTH_LONG).show();
            return;
        }
        CYPersionCarWithPersionAuth();
    }

    // 车辆人车合照认证
    private void CYPersionCarWithPersionAuth() {
        // Same request body as the staging call, but a success here moves the flow forward instead
        // of just closing.
        Log.d(TAG, "CYPersionCarWithPersionAuth: 车辆人车合照认证 ");
        String id = SpUtils.getString(this, "id");
        String userName = SpUtils.getString(this, "userName");
        String renterId = SpUtils.getString(this, "renterId");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", id);
        map.put("userName", userName);
        map.put("renterId", renterId);
        map.put("carwithpersionUrl", carwithpersionUrl);
        Log.d(TAG, "CYPersionCarWithPersionAuth: map=" + map);

        showLoadingDialog();
        ApiClient.CYPersionCarWithPersionAuth(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (null != jsonObject) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String encryptStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject obj = JSONObject.parseObject(encryptStr);
                                if (null != obj) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + obj);

                                    int code = obj.getIntValue("code");
                                    String message = (String) obj.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: markType=" + markType);
                                        // With markType "1" the auth is followed by a full
                                        // vehicle-info submission, and the page closes only after
                                        // that call succeeds.
                                        if ("1".equals(markType)) {
                                            vehicleInfoSubmit();
                                        } else {
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("front", "front");
                                            // Posted sticky so that a subscriber registered later
                                            // still receives it; the first receiver in
                                            // onMessageEvent removes it.
                                            EventBus.getDefault().postSticky(map);
                                            finish();
                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    // 车辆信息提交审核
    private void vehicleInfoSubmit() {
        // Sends only user id and renter id; on code 0 it posts the same sticky close map and
        // finishes, otherwise it toasts the server message.
        Log.d(TAG, "vehicleInfoSubmit: 车辆信息提交审核");
        String id = SpUtils.getString(this, "id");
        String renterId = SpUtils.getString(this, "renterId");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", id);
        map.put("renterId", renterId);
        Log.d(TAG, "vehicleInfoSubmit: map=" + map);
        ApiClient.vehicleInfoSubmit(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (null != jsonObject) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String encryptStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject obj = JSONObject.parseObject(encryptStr);
                                if (null != obj) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + obj);

                                    int code = obj.getIntValue("code");
                                    String message = (String) obj.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // 提交成功，通知相关页面关闭
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("front", "front");
                                        // Same close signal as the auth path, so every page
                                        // listening for the "front" map finishes after the
                                        // submission.
                                        EventBus.getDefault().postSticky(map);
                                        finish();
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    // 弹框
    private void initCameraGalleryDialog(int imageType) {
        // A new CustomDialog is built on each call; its camera choice goes to initCamera and its
        // gallery choice to initGallery.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.initCameraGalleryDialog(imageType);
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
        // 开始向用户请求相机权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            // The custom explanation dialog is shown together with the system permission prompt,
            // and the shown code keeps it in customDialog without dismissing it.
            showPermissionDialog1();
        } else {
            openCamera();
        }
    }


    private void initGallery() {
        Log.d(TAG, "initGallery: Build.SDK_INT = " + Build.VERSION.SDK_INT);
        // On API 33 and above only READ_MEDIA_IMAGES is needed; API 30 to 32 need only read
        // external storage; below that both read and write external storage must already be
        // granted before the gallery opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 判断如果是安卓13以上系统
            Log.d(TAG, "initGallery: >=33，申请READ_MEDIA_IMAGES");
            // 开始向用户请求READ_MEDIA_IMAGES权限
            if (ContextCompat.checkSelfPermission(PeopleCarActivity.this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();

            }
        } else {
            Log.d(TAG, "initGallery: <33，申请READ_EXTERNAL_STORAGE");
            //检查用户是否已经授予读取外部存储(图库)权限
            if (ContextCompat.checkSelfPermission(PeopleCarActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(PeopleCarActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                //已经授权，可以读取图库
                openSystemGallery();
            } else {
                //用户没有授予读取外部存储权限
                //向用户点击申请READ_EXTERNAL_STORAGE权限
                ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}
                        : new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            }
        }
    }


    private void showPermissionDialog1() {
        customDialog = new CustomDialog(this);
        customDialog.showCameraDialog1();
    }

    private void showPermissionDialog2() {
        customDialog2 = new CustomDialog(this);
        customDialog2.showCameraDialog2();

    }

    private void openCamera() {
        // Only the first result is used; getRealPath gives the local file path that is checked and
        // then handed to the upload.
        PictureSelector.create(PeopleCarActivity.this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);

                        // A missing file or a path that is not a regular file is ignored silently,
                        // with no toast and no upload.
                        File targetFile = new File(path);
                        if (!targetFile.exists() || !targetFile.isFile()) {
                            return; // 文件不存在或不是一个普通文件,则不进行任何处理
                        }
                        long fileSize = targetFile.length();
                        Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                        // The limit is APP_FILE_SIZE megabytes in bytes, computed in double so the
                        // product cannot overflow int. For example, an APP_FILE_SIZE of 5 gives 5
                        // × 1024 × 1024 = 5,242,880, so a 6,000,000-byte photo is rejected with a
                        // toast.
                        if (fileSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                            Log.d(TAG, "onResult: 图片过大，请重新上传");
                            new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                        } else {
                            // The loading dialog is shown first and stays up until uploadListener
                            // reports success or error.
                            showLoadingDialog();
                            uploadPresenter.upload(path);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    private void openSystemGallery() {
        // Opens the system picker in single-selection mode; the result goes through the same
        // existence and size checks as the camera path.
        PictureSelector.create(PeopleCarActivity.this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        File targetFile = new File(path);
                        if (!targetFile.exists() || !targetFile.isFile()) {
                            return; // 文件不存在或不是一个普通文件,则不进行任何处理
                        }
                        long fileSize = targetFile.length();
                        Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                        if (fileSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                            Log.d(TAG, "onResult: 图片过大，请重新上传");
                            new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                        } else {
                            showLoadingDialog();
                            uploadPresenter.upload(path);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");

                    }
                });
    }

    private void goSystemSetting() {
        // Opens this app's details screen in system settings, where the user can grant a
        // permission that was denied.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera branch: every entry in grantResults must be granted. An empty array leaves the
        // flag true, so the camera opens in that case.
        if (requestCode == CAMERA_REQ_CODE) {
            // 相机权限请求结果
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            // 检查所有权限是否都已授予

            boolean allPermissionsGranted = true;
            for (int grantResult : grantResults) {
                Log.d(TAG, "onRequestPermissionsResult: grantResult=" + grantResult);

                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allPermissionsGranted);
            // 如果全部权限已授予，开启相机
            if (allPermissionsGranted) {
                openCamera();
            } else {
                // 相机权限被拒绝
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                // 提示用户需要授予权限才能使用相机功能，并提供跳转到系统设置页面的入口
                new AlertDialog.Builder(this).setTitle("权限请求").setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。").setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goSystemSetting();
                    }
                }).setNegativeButton("暂不授权", null).show();
            }
            // Return here so the gallery branch below is not also checked for the same result.
            return;
        }


        // Gallery branch: the same all-granted rule, opening the system gallery on success or
        // offering the settings shortcut on denial.
        if (requestCode == PHOTO_REQ_CODE) {
            // 相册权限请求结果
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            boolean allPermissionsGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted=" + allPermissionsGranted);
            if (allPermissionsGranted) {
                openSystemGallery();
            } else {
                // 相册权限被拒绝
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                // 在此显示一个对话框，提示用户需要授予权限才能使用相册功能。
                new AlertDialog.Builder(this).setTitle("权限请求").setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。").setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goSystemSetting();
                    }
                }).setNegativeButton("暂不授权", null).show();
            }
            return;
        }

    }


}
