/*
 * Collects an uploaded screenshot and a year-month date, then hands both back through EventBus.
 * Tapping img_nsjt opens a camera-or-gallery chooser, and each path checks runtime permissions;
 * onRequestPermissionsResult resumes the same camera or gallery call once everything is granted. A
 * picked file under the size cap goes to UploadPresenter, whose uploadListener stores the returned
 * server path in screenshotUrl, shows the image in img_nsjt and reveals tv_zheng for full-size
 * viewing. tv_validity_time is filled by a date picker, and tv_commit posts both values as one
 * sticky map and closes the screen.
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.view.CustomDatePicker;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ValidityActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ValidityActivity";
    private TextView tv_back ;
    private TextView tv_zheng ;
    private TextView tv_operator ;
    private TextView tv_commit ;
    private TextView tv_validity_time ;
    private ImageView img_nsjt ;
    private int dateType = 1 ;
    /**
     * Tags which image an upload answer belongs to. onSuccess only acts when it is 20, the value
     * the img_nsjt click sets before opening the chooser.
     */
    private int imageType = 20;
    /**
     * Server-relative path from the last successful upload. If it is null or empty, commit is
     * blocked, and both display and viewing prefix it with Constants.BASE_IMAGE_URL.
     */
    private String screenshotUrl;
    private UploadPresenter uploadPresenter;
    /**
     * Created once by showPermissionDialog1 (and customDialog2 by showPermissionDialog2) and never
     * cleared, so each explanation dialog is shown at most once per activity instance. The chooser
     * dialog built in initCameraGalleryDialog is a separate local variable that shadows this
     * field.
     */
    private CustomDialog customDialog;
    /**
     * Request codes let onRequestPermissionsResult tell which flow to resume: CAMERA_REQ_CODE
     * re-enters openCamera and PHOTO_REQ_CODE re-enters openSystemGallery.
     */
    private static final int CAMERA_REQ_CODE = 50;
    private static final int PHOTO_REQ_CODE = 51;
    private CustomDialog customDialog2;

    /**
     * Registered with UploadPresenter in initNetWork. It reads imageType when the answer arrives,
     * not when the upload started.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse uploadResponse) {
            // Dismissed first so that the loading dialog opened in openCamera or openSystemGallery
            // closes for every answer, including a null one.
            dismissLoadingDialog();

            if (uploadResponse == null) {
                return;
            }
            // A code of 0 means success. Any other code shows the server message; the "" +
            // concatenation turns a null message into the text "null" instead of throwing.
            if (uploadResponse.getCode() == 0) {
                if (imageType == 20) {
                    String path = uploadResponse.getData().getPath();
                    screenshotUrl = path;
                    // tv_zheng is revealed only once a path exists, so its click handler has an
                    // image to open.
                    if (screenshotUrl != null) {
                        tv_zheng.setVisibility(View.VISIBLE);
                    }
                    // 加载图片
                    Glide.with(getApplicationContext())
                            .load(Constants.BASE_IMAGE_URL + path)
                            .listener(new RequestListener<Drawable>() {
                                // Both callbacks only log. Returning false leaves Glide's default
                                // handling in place, so the loaded image or the error placeholder
                                // still reaches img_nsjt.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e(TAG, "Image Load Failed", e);
                                    return false; // 返回 false 以允许使用 error 占位符
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d(TAG, "Image Loaded Successfully");
                                    return false; // 返回 false 以让 Glide 继续处理图片
                                }
                            })
                            .into(img_nsjt);
                }
            } else {
                new CustomToast(getApplicationContext(), ""+uploadResponse.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onError(String result) {
            // A failed upload only logs and closes the loading dialog. screenshotUrl keeps any
            // earlier value, and the user sees no message.
            Log.d(TAG, "onError: result=" + result);
            dismissLoadingDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window instead of resizing it, and STATE_ALWAYS_HIDDEN keeps the
        // keyboard closed when the screen gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_validity);
        // Views are bound before the presenter is set up, so upload callbacks always find tv_zheng
        // and img_nsjt assigned.
        initView();
        initNetWork();
    }

    private void initNetWork() {
        // The presenter is given this activity, started with onCreate(), and then handed
        // uploadListener. The upload() calls in openCamera and openSystemGallery depend on this
        // having run.
        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_zheng = (TextView) findViewById(R.id.tv_zheng);
        tv_operator = (TextView) findViewById(R.id.tv_operator);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_validity_time = (TextView) findViewById(R.id.tv_validity_time);

        img_nsjt = (ImageView) findViewById(R.id.img_nsjt);

        tv_back.setOnClickListener(this);
        tv_zheng.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_operator.setOnClickListener(this);
        tv_validity_time.setOnClickListener(this);
        img_nsjt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                Log.d(TAG, "onClick: 提交接口");
                checkVerify();
                break;
            case R.id.img_nsjt:
                Log.d(TAG, "onClick: 检验有效期");
                // imageType must be set before the chooser opens so that the later upload answer
                // takes the img_nsjt branch in onSuccess.
                imageType = 20;
                initCameraGalleryDialog(20);
                break;
            case R.id.tv_operator:
                Log.d(TAG, "onClick: 查看12123");
                // Opens the companion screen without passing any extras and without expecting a
                // result.
                Intent testIntent = new Intent(ValidityActivity.this, ChaKanValidityActivity.class);
                startActivity(testIntent);
                break;
            case R.id.tv_validity_time:
                Log.d(TAG, "onClick: 起始时间");
                dateType = 1;
                showCheckDateDialog();
                break;
            case R.id.tv_zheng:
                // Guards against a tap before any upload has succeeded. The viewer gets the full
                // URL, built the same way as the Glide load in onSuccess.
                if (screenshotUrl != null && !"".equals(screenshotUrl)) {
                    Intent intent = new Intent(ValidityActivity.this, ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + screenshotUrl);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Checks the screenshot first, then the date, and stops at the first gap with a toast, so only
     * one message shows per tap.
     */
    private void checkVerify() {

        if (TextUtils.isEmpty(screenshotUrl)){
            new CustomToast(getApplicationContext(),"请上传驾驶证主副页",Toast.LENGTH_LONG).show();
            return;
        }

        // The field stays empty until the picker's onConfirm writes to it, so TextUtils.isEmpty
        // catches a date that was never chosen.
        if (TextUtils.isEmpty(tv_validity_time.getText().toString())){
            new CustomToast(getApplicationContext(),"请选择检验有效期",Toast.LENGTH_LONG).show();
            return;
        }

        String validiteDate = tv_validity_time.getText().toString();

        Log.d(TAG, "checkVerify: validiteDate="+validiteDate);

        Map<String,String> mapInfo = new HashMap<>();
        mapInfo.put("screen","screen");
        mapInfo.put("screenshotUrl",screenshotUrl);
        mapInfo.put("validiteDate",validiteDate);

        // postSticky keeps this map as the latest event of its type, so a subscriber that
        // registers after this activity finishes still receives it. finish() then returns to the
        // previous screen.
        EventBus.getDefault().postSticky(mapInfo);
        finish();
    }

    /**
     * Passes the current text to the picker as its starting value. On confirm, the chosen year and
     * month are written back; a null DatePicker leaves the text unchanged.
     */
    private void showCheckDateDialog() {
        String dateTime = tv_validity_time.getText().toString();
        CustomDatePicker customDatePicker = new CustomDatePicker(this);
        customDatePicker.showCustomDatePicker(true,dateTime);

        customDatePicker.setOnDatePickerListener(new CustomDatePicker.OnDatePickerListener() {
            @Override
            public void onConfirm(DatePicker datePicker) {
                if (datePicker != null) {
                    int year = datePicker.getYear();
                    int monthOfYear = datePicker.getMonth() + 1; // 月份从0开始，所以加1
                    int dayOfMonth = datePicker.getDayOfMonth();
                    Log.d(TAG, "onConfirm: year="+year+", monthOfYear="+monthOfYear+", dayOfMonth="+dayOfMonth);
                    // Only the year and zero-padded month are kept, and the day is logged but
                    // dropped. For example, getMonth() returning 2 becomes 3, String.format gives
                    // "03", and the text becomes the year followed by "-03".
                    String dateStr = year + "-" + String.format("%02d", monthOfYear);
                    tv_validity_time.setText(dateStr);
                }
            }
        });
    }

    /**
     * A new chooser dialog is built on every tap. Its two buttons lead into the camera or gallery
     * permission checks.
     */
    private void initCameraGalleryDialog(int type) {
        CustomDialog customDialog = new CustomDialog(this);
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

    private void initCamera() {
        Log.d(TAG, "initCamera: 相机权限");
        // Only CAMERA is checked here, yet the request asks for the whole set from
        // PermissionUtilsRole. onRequestPermissionsResult then requires every item in that set
        // before it calls openCamera.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(),
                    CAMERA_REQ_CODE);
            // The explanation dialog is shown alongside the system prompt, not after the user
            // answers it.
            showPermissionDialog1();
        } else {
            openCamera();
        }
    }

    private void initGallery() {
        // From Android 13 (API 33), image access uses READ_MEDIA_IMAGES instead of the storage
        // permissions, so the permission requested depends on the running version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13 or higher
            Log.d(TAG, "initGallery: 13以上.......");
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                        PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        } else { // Lower than Android 13
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            // Below Android 13, both read and write storage must already be granted. If either one
            // is missing, both are requested together.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openSystemGallery();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PHOTO_REQ_CODE);
                showPermissionDialog2();
            }
        }
    }

    private void showPermissionDialog1() {
        if (customDialog == null){
            customDialog = new CustomDialog(this);
            customDialog.showCameraDialog1();
        }
    }

    private void showPermissionDialog2() {
        if (customDialog2 == null){
            customDialog2 = new CustomDialog(this);
            customDialog2.showCameraDialog2();
        }
    }

    /**
     * Opens PictureSelector's camera. The callback takes the first item's real path, and only an
     * existing regular file goes on to the size check and upload; anything else is silently
     * ignored.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            // 获取原始图片大小（字节）
                            long originalSizeBytes = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + originalSizeBytes + " 字节");
                            // Multiplying by 1024.0 does the arithmetic in double, so a large
                            // megabyte setting cannot overflow int. With APP_FILE_SIZE at 5, the
                            // cap is 5,242,880 bytes and a 6,000,000-byte photo is refused with a
                            // toast.
                            double MAX_IMAGE_SIZE_BYTES = Constants.APP_FILE_SIZE * 1024.0 * 1024.0; // x MB 限制
                            if (originalSizeBytes > MAX_IMAGE_SIZE_BYTES) {
                                // 提示用户选择较小的图片
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
                                // The loading dialog shown here is closed by uploadListener on
                                // either success or error.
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
     * Handles the result the same way as openCamera, but through the system picker in
     * single-selection mode, so the size cap and upload path are identical.
     */
    private void openSystemGallery() {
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
                            // 获取原始图片大小（字节）
                            long originalSizeBytes = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + originalSizeBytes + " 字节");
                            double MAX_IMAGE_SIZE_BYTES = Constants.APP_FILE_SIZE * 1024.0 * 1024.0; // x MB 限制
                            if (originalSizeBytes > MAX_IMAGE_SIZE_BYTES) {
                                // 提示用户选择较小的图片
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
                                showLoadingDialog();
                                // The upload answer again lands in uploadListener, which is routed
                                // by the imageType value set when img_nsjt was tapped.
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
     * Opens this app's own details page in system Settings, identified by a package: URI, where
     * the user can grant permissions manually.
     */
    private void goSystemSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each branch resumes the flow that made the request, and every entry in grantResults must
        // be PERMISSION_GRANTED. An empty grantResults array leaves the flag false.
        if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            // 检查所有权限是否都被授予
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allGranted);
            // If any permission is denied, an AlertDialog offers the way to system settings
            // through goSystemSetting. Its negative button has no listener and only closes the
            // dialog.
            if (allGranted) {
                openCamera();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: 相机2222222222222");
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");
                // 引导用户到系统设置手动开启权限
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
        }else if (requestCode == PHOTO_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            boolean allPermissionsGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted="+allPermissionsGranted);
            // Applies the same all-or-nothing rule as the camera branch: on success the gallery
            // opens directly, otherwise the settings dialog is offered.
            if (allPermissionsGranted) {
                openSystemGallery();
            } else {
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                // 权限被拒绝，可以提示用户需要权限的原因
                new AlertDialog.Builder(ValidityActivity.this)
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
