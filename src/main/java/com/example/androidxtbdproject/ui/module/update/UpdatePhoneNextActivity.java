/*
 * Drives the second step of changing a login phone number. The user enters a Chinese name, an ID
 * card number and a photo of themselves holding the card. The server then checks the name and ID
 * and, only on a match, the phone change is submitted. The number arrives in the "mobiles" intent
 * extra and is only displayed, then sent in both requests. Tapping the photo opens a
 * camera/gallery chooser and, after permission checks, PictureSelector returns a local file that
 * UploadPresenter uploads. The upload listener stores the server path in urlPath, which submission
 * requires. A successful change shows a dialog and, two seconds later, returns to
 * LoginMethodActivity.
 */
package com.example.androidxtbdproject.ui.module.update;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.IdCardValidator;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpdatePhoneNextActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UpdatePhoneNextActivity";
    private TextView tv_back;
    private TextView tv_next;
    private TextView tv_phone;
    private EditText et_user_name;
    private EditText et_card_number;
    private ImageView img_hand_sfz;

    /**
     * Bound to the main looper so the delayed closeActivity posted by the success dialog runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled from the intent in initView, then shown in tv_phone and sent as "mobile" in both the
     * validation and the change request.
     */
    private String mobiles = "";

    /**
     * Each dismiss helper checks for null, so this is harmless even when a dialog was never
     * created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps dialogs from staying attached to the window of a finished
        // activity.
        dismissMsgDialog();
        dismissRegisterDialog();
        dismissFailDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The ImageView is reloaded from the same URL the upload listener used, BASE_IMAGE_URL
        // plus urlPath, so the displayed photo matches what will be submitted.
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: 切换横坚屏时");
        // 切换横竖屏后重新加载已上传的图片
        if (TextUtils.isEmpty(urlPath)) {
            return;
        }
        Glide.with(getApplicationContext())
                .load(Constants.BASE_IMAGE_URL + urlPath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("Glide", "Image Load Failed", e);
                        // Returning false from either listener method only adds logging and leaves
                        // Glide's own handling of the result unchanged.
                        return false; // 返回false，Glide会继续尝试显示占位符或错误图片
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("Glide", "Image Loaded Successfully");
                        return false; // 返回false，允许Glide继续处理加载成功后的逻辑
                    }
                })
                .into(img_hand_sfz);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = getWindow();
        // ADJUST_PAN shifts the window instead of resizing it when the keyboard opens, and
        // STATE_ALWAYS_HIDDEN keeps the keyboard closed when the screen first appears.
        mWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_update_phone_next);
        // Order matters here: initView reads the extra and binds tv_phone before updateUI writes
        // to it. initNetWork then creates the presenter before any upload can be triggered.
        initView();
        updateUI();

        initNetWork();
    }


    private void updateUI() {
        // Concatenating with an empty string turns the phone value into text before it is set on
        // the view.
        tv_phone.setText("" + mobiles);
    }

    @Override
    protected void initView() {
        super.initView();
        // Read before the views are bound, so the value is ready when updateUI runs right after
        // initView.
        mobiles = getIntent().getStringExtra("mobiles");
        Log.d(TAG, "initView: mobiles=" + mobiles);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_next = (TextView) findViewById(R.id.tv_next);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        img_hand_sfz = (ImageView) findViewById(R.id.img_hand_sfz);
        // Checks each inserted character against the range U+4E00–U+9FA5. Returning "" drops the
        // whole insertion, while null accepts it unchanged. For example, typing "张" is kept, but
        // pasting "张a" inserts nothing because one character fails. Deletions have start equal to
        // end, so the loop never runs and they are always allowed.
        InputFilter nameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.toString(source.charAt(i)).matches("[\u4E00-\u9FA5]")) { // 只允许中文字符
                        return "";
                    }
                }
                return null;
            }
        };
        // The Chinese-only filter is combined with a 20-character length cap, so accepted text
        // still cannot exceed 20 characters.
        et_user_name.setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(20)}); // 限制长度为20
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        img_hand_sfz.setOnClickListener(this);

    }

    /**
     * 初始化 网络请求
     */
    private UploadPresenter uploadPresenter;
    /**
     * Holds the camera-permission explanation dialog created in showPermissionDialog1.
     */
    private CustomDialog customDialog;
    /**
     * Holds the gallery-permission explanation dialog created in showPermissionDialog2.
     */
    private CustomDialog customDialog2;
    /**
     * Request codes that onRequestPermissionsResult uses to tell the camera flow from the gallery
     * flow.
     */
    private static final int CAMERA_REQ_CODE = 50;
    private static final int PHOTO_REQ_CODE = 51;

    /**
     * The presenter is created and started before its listener is attached. All upload outcomes
     * then reach uploadListener, which also dismisses the loading dialog shown before each upload.
     */
    private void initNetWork() {
        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.onCreate();

        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    @Override
    public void onClick(View view) {
        // Routes taps from the three views registered in initView: back closes the screen, next
        // validates and submits, and the photo opens the chooser.
        int id = view.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_next) {
            checkVerify();
        } else if (id == R.id.img_hand_sfz) {
            showHandleCardDialog();
        }
    }

    /**
     * 检测参数
     */
    private void checkVerify() {
        // Checks run in this order: name, ID present, ID format, photo. The first failure shows a
        // toast and stops, so no request is sent until all four pass.
        if (TextUtils.isEmpty(et_user_name.getText().toString())) {
            new CustomToast(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_card_number.getText().toString())) {
            new CustomToast(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        // IdCardValidator.validate only runs once the field is non-empty, so it never sees an
        // empty string.
        if (!IdCardValidator.validate(et_card_number.getText().toString())) {
            new CustomToast(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        // urlPath is only changed by a successful upload, so this blocks submission until a photo
        // has been uploaded.
        if ("".equals(urlPath)) {
            new CustomToast(this, "请输入手持身份证照片", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG, "checkVerify: 通过...");
        // The same three keys are sent again by changeLoginMobile, which adds the photo path. The
        // text fields are sent exactly as typed.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobiles);
        map.put("idtNumber", et_card_number.getText().toString());
        map.put("name", et_user_name.getText().toString());
        validNameAndIden(map);

    }

    /**
     * 匹配姓名和身份证号码
     */
    private void validNameAndIden(Map<String, Object> map) {
        Log.d(TAG, "validNameAndIden: validNameAndIden=" + map);
        // The loading dialog is dismissed by both callbacks below, so every finished request
        // clears it.
        showLoadingDialog();
        ApiClient.validNameAndIden(UpdatePhoneNextActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                // Appends the exception message only when one exists; otherwise the toast shows
                // the fixed network-error text alone.
                if (error != null) {
                    errorMsg += ":" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
                return;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        // The body is JSON whose "retAESJsonStr" field carries an encoded payload.
                        // That payload is passed through AESEncrypt.decrypt and parsed again. If
                        // the status is not 200 or any level is missing, nothing is shown beyond
                        // the already-dismissed loading dialog.
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: confirmSMScode ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 continues straight to the mobile change, -1 shows the
                                    // message as a toast, -2 opens the register dialog and -3
                                    // opens the failure dialog. Any other code is ignored.
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: 成功了,开始修改逻辑...");
                                        changeLoginMobile();
                                    } else if (code == -1) {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    } else if (code == -2) {
                                        showRegisterDialog(message);
                                    } else if (code == -3) {
                                        showFailDialog(message);
                                    }
                                }
                            }
                        }

                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    new CustomToast(getApplicationContext(), "数据解析异常，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Runs only after validation returned code 0. It resends the same mobile, ID number and name
     * along with idtUrl, the server path of the uploaded photo.
     */
    private void changeLoginMobile() {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobiles);
        map.put("idtNumber", et_card_number.getText().toString());
        map.put("name", et_user_name.getText().toString());
        map.put("idtUrl", urlPath);
        Log.d(TAG, "changeLoginMobile: map=" + map);
        showLoadingDialog();
        ApiClient.changeLoginMobile(UpdatePhoneNextActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg += ":" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
                return;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    // The response is unwrapped the same way as in validNameAndIden: outer JSON,
                    // then "retAESJsonStr" decrypted and parsed.
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: confirmSMScode ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Only code 0 counts as success. Every other code shows the
                                    // server message as a toast and the user stays on this screen.
                                    if (code == 0) {
                                        showMsgSuccessDialog();
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }

                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    new CustomToast(getApplicationContext(), "修改结果未知，请稍后确认", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Created on first use and reused afterwards. Each showFailDialog call inflates a fresh
     * content view with the new message.
     */
    public Dialog mFailDialog;

    private void dismissFailDialog() {
        if (mFailDialog != null) {
            mFailDialog.dismiss();
        }
    }

    private void showFailDialog(String error) {
        if (mFailDialog == null) {
            mFailDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mFailDialog.setCanceledOnTouchOutside(true);
        // setCancelable(false) keeps the back key from closing the dialog, leaving tv_confirm as
        // the way out.
        mFailDialog.setCancelable(false);
        mFailDialog.show();
        View contentView = View.inflate(mContext, R.layout.dialog_show_no_update, null);

        FrameLayout fl_layout = (FrameLayout) contentView.findViewById(R.id.fl_layout_container);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        TextView tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        // Shows the message the server returned with code -3.
        tv_content.setText("" + error);

        Window window = mFailDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(contentView);

        window.setContentView(contentView);
        // Confirming only dismisses the dialog, so the user stays on this screen and can edit and
        // resubmit.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFailDialog();
            }
        });
    }


    /**
     * 消息弹窗
     */
    public Dialog mRegisterDialog;

    private void dismissRegisterDialog() {
        if (mRegisterDialog != null) {
            mRegisterDialog.dismiss();
        }
    }

    /**
     * Shown for server code -2 with the server message in tv_name_show. Cancel returns to the
     * form, while confirm leaves through closeActivity.
     */
    private void showRegisterDialog(String name) {
        if (mRegisterDialog == null) {
            mRegisterDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mRegisterDialog.setCanceledOnTouchOutside(true);
        mRegisterDialog.setCancelable(false);
        mRegisterDialog.show();
        View contentView = View.inflate(mContext, R.layout.dialog_show_register, null);

        TextView tv_cancel = (TextView) contentView.findViewById(
                R.id.tv_cancel);
        TextView tv_confirm = (TextView) contentView.findViewById(
                R.id.tv_confirm);
        TextView tv_name_show = (TextView) contentView.findViewById(
                R.id.tv_name_show);
        tv_name_show.setText("" + name);

        // Like the other dialogs, it is centred and stretched to full width with its height
        // wrapped to the content.
        Window window = mRegisterDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(contentView);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRegisterDialog();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

    }

    /**
     * 成功弹窗
     */
    public Dialog mMsgDialog;

    private void dismissMsgDialog() {
        if (mMsgDialog != null) {
            mMsgDialog.dismiss();
        }
    }

    /**
     * Has no buttons. It closes itself by leaving the screen two seconds after being shown.
     */
    private void showMsgSuccessDialog() {
        if (mMsgDialog == null) {
            mMsgDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mMsgDialog.setCanceledOnTouchOutside(true);
        mMsgDialog.setCancelable(false);
        mMsgDialog.show();
        View contentView = View.inflate(mContext, R.layout.dialog_show_msg_success, null);

        Window window = mMsgDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(contentView);

        // Posted on mHandler, so it runs on the main thread 2000 ms after the dialog appears.
        mHandler.postDelayed(this::closeActivity, 2000);
    }


    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing LoginMethodActivity in the task has everything
     * above it removed and receives this intent instead of a new instance being created. This
     * screen is then finished as well.
     */
    private void closeActivity() {
        Intent intent = new Intent(this, LoginMethodActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Server path of the last successful upload. It is read by checkVerify, changeLoginMobile and
     * onConfigurationChanged. A failed upload leaves the previous path in place.
     */
    private String urlPath = "";
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse mResponse) {
            // Always dismissed first, since openCamera and openSystemGallery show the loading
            // dialog before each upload.
            dismissLoadingDialog();
            // A null response changes nothing except clearing the loading dialog.
            if (null == mResponse) {
            } else {
                if (mResponse.getCode() == 0) {
                    // Only on code 0 is the returned path stored and shown. The image URL is
                    // formed as BASE_IMAGE_URL followed by this path.
                    String path = mResponse.getData().getPath();
                    Log.d(TAG, "onSuccess: response=" + mResponse);
                    Log.d(TAG, "onSuccess: path=" + path);
                    urlPath = path;

                    Glide.with(getApplicationContext())
                            .load(Constants.BASE_IMAGE_URL + path)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("Glide", "Image Load Failed", e);
                                    return false; // 返回false，Glide会继续尝试显示占位符或错误图片
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d("Glide", "Image Loaded Successfully");
                                    return false; // 返回false，允许Glide继续处理加载成功后的逻辑
                                }
                            })
                            .into(img_hand_sfz);

                } else {
                    // 上传失败
                    new CustomToast(getApplicationContext(), "" + mResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        // An error only clears the loading dialog and logs. The user gets no toast, and urlPath
        // keeps its earlier value.
        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result=" + result);
            dismissLoadingDialog();
        }
    };

    /**
     * A new chooser dialog is built on every tap of the photo. Its two choices lead into the
     * camera and gallery permission flows.
     */
    private void showHandleCardDialog() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.initCameraGalleryDialog();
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
     * Only CAMERA is checked. If it is missing, the set returned by PermissionUtilsRole is
     * requested and the answer arrives in onRequestPermissionsResult under CAMERA_REQ_CODE.
     */
    private void initCamera() {
        Log.d(TAG, "initCamera: 相机权限");
        // 检查相机权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 权限未授予，请求权限
            ActivityCompat.requestPermissions(this, PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            // The explanation dialog is opened alongside the system permission prompt rather than
            // after it.
            showPermissionDialog1();
        } else {
            openCamera();
        }
    }

    private void initGallery() {
        // From API 33 (TIRAMISU) the gallery needs READ_MEDIA_IMAGES. API 30 to 32 need only read
        // external storage. Below that, both read and write external storage must be granted, and
        // either one missing triggers a request for both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 13 以上
            Log.d(TAG, "initGallery: 13以上.......");
            // 检查读取图片权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // 权限未授予，请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        } else {
            // 低版本：检查读写存储权限
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                // 权限未授予，请求权限
                ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        }
    }

    /**
     * Replaces the field each time, so only the latest camera explanation dialog is referenced.
     */
    private void showPermissionDialog1() {
        customDialog = new CustomDialog(this);
        customDialog.showCameraDialog1();
    }

    /**
     * Same as showPermissionDialog1, but for the gallery explanation held in customDialog2.
     */
    private void showPermissionDialog2() {
        customDialog2 = new CustomDialog(this);
        customDialog2.showCameraDialog2();
    }


    //用于处理得相机相关
    private void openCamera() {
        //创建一个 PictureSelector 实例
        PictureSelector.create(this)
                //设置打开相机的类型，这里是打开图片
                .openCamera(SelectMimeType.ofImage())
                //跳转 Activity 并返回数据，返回 ArrayList<LocalMedia> 类型
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 要用realPath，如果用path获取到的是内存缓存的地址 不是真实地址
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        showLoadingDialog();
                        uploadPresenter.upload(path);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling capture starts no upload and leaves urlPath unchanged.
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    private void openSystemGallery() {
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 要用realPath，如果用path获取到的是内存缓存的地址 不是真实地址
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);

                        showLoadingDialog();
                        uploadPresenter.upload(path);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }


    /**
     * 权限设置界面
     */
    private void goSystemSetting() {
        // Opens the system details page for this app, identified by a "package" URI built from the
        // package name, where the user can grant permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For each request code, every result must be granted. The first denial stops the loop and
        // leads to the explanation dialog instead of opening the camera or gallery.
        if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            boolean allPermissionsGranted = true;
            for (int grantResult : grantResults) {
                Log.d(TAG, "onRequestPermissionsResult: grantResult=" + grantResult);
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allPermissionsGranted);
            if (allPermissionsGranted) {
                // 用户授予了所有请求的权限
                // 在这里执行相应的操作
                openCamera();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");
                // 用户拒绝了部分或所有权限
                // 可以提示用户为什么需要这些权限
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                // The positive button goes to the system settings page, and the negative button
                // has no listener so it just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //任何情况下，用户点击此按钮都应走向权限设置页面，而不能是再次提起权限申请
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();

            }
        } else if (requestCode == PHOTO_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            boolean allPermissionsGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted=" + allPermissionsGranted);
            // Granting the gallery permissions opens the system picker immediately, without
            // another tap on the photo.
            if (allPermissionsGranted) {
                // 用户授予了所有请求的权限
                // 在这里执行相应的操作
                openSystemGallery();
            } else {
                // 用户拒绝了部分或所有权限
                // 可以提示用户为什么需要这些权限
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //任何情况下，用户点击此按钮都应走向权限设置页面，而不能是再次提起权限申请
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();
            }
        }
    }

}
