/*
 * Lets the user take or pick one photo, upload it, preview it and then save its server path on the
 * current waybill as the unload photo taken with the car. Tapping the image or the change button
 * opens a camera/gallery chooser. The chooser checks runtime permissions and opens
 * PictureSelector, which rejects oversized files and otherwise hands the path to UploadPresenter.
 * uploadListener stores the returned path in selectPath and loads the preview with Glide. Commit
 * sends selectPath in an edit request through ApiClient, decrypts the reply, and on success passes
 * the path to the parent fragment and closes. The progress dialog is shared across these steps:
 * each step that shows it relies on a later callback to hide it.
 */
package com.example.androidxtbdproject.ui.module.fragment.waybill.more.fragment.dialogfragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CommProgressDialog;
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

/**
 * Has to be added as a child of a fragment that implements UnLoadPersonCarListener, because
 * onAttach casts getParentFragment() to that interface.
 */
public class UnLoadPersonCarDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * tv_load_change1 is made visible after an uploaded preview has finished or failed loading, so
     * "change" is offered once a photo exists.
     */
    private TextView tv_commit, tv_cancel, tv_load_change1;
    /**
     * Created in initNetWork from onCreateView, so uploads can only start after the view has been
     * built.
     */
    private UploadPresenter uploadPresenter;

    /**
     * The parent receives the server-relative path only after the waybill edit returns code 0, not
     * right after the upload.
     */
    public interface UnLoadPersonCarListener {
        void onUnLoadPersonCarSelected(String path);
    }

    /**
     * The two request codes let onRequestPermissionsResult tell a gallery permission request apart
     * from a camera one; each result resumes the matching flow.
     */
    private static final int PHOTO_REQ_CODE = 51;
    private static final int CAMERA_REQ_CODE = 55;
    /**
     * Set in onCreate and filled again lazily in showLoadingDialog, because the progress dialog
     * needs a context to be built.
     */
    private Context mContext;
    /**
     * One progress dialog is created lazily and reused for both uploads and the waybill edit.
     */
    private CommProgressDialog mLoadingDialog = null;
    /**
     * Builds the dialog on first use and shows it only while the host activity exists and is not
     * finishing. Showing a window for a finishing activity would fail.
     */
    public void showLoadingDialog() {
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommProgressDialog(mContext);
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }
    /**
     * Does nothing if the dialog was never built or is already hidden. Every success, error and
     * early-return path calls it without checking first.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private static final String TAG = "UnLoadPersonCarDialogFragment";
    /**
     * Assigned in onAttach. It is called only from the waybill edit success branch.
     */
    private UnLoadPersonCarListener personCarListener;
    /**
     * The two permission explanation dialogs are kept in fields so each one is built and shown at
     * most once for each fragment instance. Later denials in the same instance do not show them
     * again.
     */
    private CustomDialog customDialog;
    private CustomDialog customDialog2;

    private ImageView img_load_path1;
    /**
     * Server-relative path of the last successful upload. Empty means nothing has been uploaded
     * yet. This single value decides whether commit is allowed and whether tapping the image opens
     * the chooser or the full-size viewer. The full URL is always Constants.BASE_IMAGE_URL +
     * selectPath.
     */
    private String selectPath = "";

    /**
     * Takes no arguments. All state comes from shared preferences and Constants when commit is
     * pressed.
     */
    public static UnLoadPersonCarDialogFragment newInstance() {
        return new UnLoadPersonCarDialogFragment();
    }

    /**
     * 子Fragment发送数据给父Fragment
     *
     * @param context
     */
    @Override
    public void onAttach(@NonNull Context context) {
        // The listener is resolved here, before any view exists, so an unsuitable parent fails
        // when attached rather than later, at the moment of commit.
        super.onAttach(context);
        try {
            // The cast targets the parent fragment, not the activity. A host without a suitable
            // parent gets the ClassCastException rethrown with an explanatory message.
            personCarListener = (UnLoadPersonCarListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Parent Fragment (MoreInfoFragment ) must implement UnLoadPersonCarListener");
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle has to run here, before the dialog is created, for the bottom-sheet theme to
        // apply.
        super.onCreate(savedInstanceState);
        // 设置对话框的样式和主题
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogFragmentStyle);
        // Caches the host activity for the lazily built progress dialog.
        mContext = getActivity();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set in onStart because the dialog window exists by then. Setting
        // them earlier, in onCreateView, would have no window to change.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // 设置对话框窗口属性
            Log.d(TAG, "onStart: 开始设置对话框窗口属性");
            Window window = dialog.getWindow();
            if (window != null) {
                Log.d(TAG, "onStart: 已设置宽度为 MATCH_PARENT，重力方向为 BOTTOM");
                WindowManager.LayoutParams params = window.getAttributes();
                // Anchors the dialog to the bottom edge at full screen width, with its height
                // following the layout content.
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are wired first and the presenter second. Both must be ready before the user
        // can trigger any click or upload.
        View inflate = inflater.inflate(R.layout.more_dialog_fragment_info4, container, false);
        initView(inflate);
        initNetWork();

        return inflate;
    }

    private void initNetWork() {
        // The presenter is bound to the activity. Registering uploadListener routes every upload
        // result back to this fragment.
        uploadPresenter = new UploadPresenter(getActivity());
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);

    }


    /**
     * Receives the outcome of uploadPresenter.upload. Every branch ends with the progress dialog
     * hidden, either directly or once Glide reports the preview as ready or failed.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse response) {

            // A null response only hides the spinner. Any previously uploaded path stays in
            // selectPath.
            if (response == null) {
                dismissLoadingDialog();
                return;
            }

            // Code 0 means the upload succeeded. Any other code is a server rejection, and its
            // message is shown.
            if (response.getCode() == 0) {
                Log.d(TAG, "onSuccess: response=" + response);
                String path = response.getData().getPath();
                Log.d(TAG, "onSuccess: path=" + path);
                // The path is stored before the preview loads, so commit becomes possible even
                // while the image is still downloading. A new upload replaces the earlier path.
                selectPath = path;
                Log.d(TAG, "onSuccess: selectPath=" + selectPath);
                // 加载图片
                Glide.with(getActivity())
                        .load(Constants.BASE_IMAGE_URL + path)
                        .listener(new RequestListener<Drawable>() {
                            // Logs the failure, hides the spinner, shows the change button and
                            // returns false, so Glide still runs its own failure handling on the
                            // target.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // 图片加载失败的处理逻辑
                                // 返回 false 表示未处理，返回 true 表示已处理
                                Log.e("Glide", "Image Load Failed", e);
                                dismissLoadingDialog();
                                tv_load_change1.setVisibility(View.VISIBLE);
                                return false;  // 未处理失败，让 Glide 执行默认的失败处理
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // 图片加载成功的处理逻辑
                                // 返回 false 表示未处理，返回 true 表示已处理
                                Log.d("Glide", "Image Loaded Successfully");
                                // On success the spinner is hidden once the preview is actually on
                                // screen, so the user sees the upload and the preview as one wait.
                                dismissLoadingDialog();// 加载完图片后，隐藏对话框
                                // Shows the change button now that a photo is displayed.
                                tv_load_change1.setVisibility(View.VISIBLE);
                                // Returning false lets Glide place the drawable into
                                // img_load_path1 itself.
                                return false;  // 未处理成功，让 Glide 执行默认的成功处理
                            }
                        })
                        .into(img_load_path1);
            } else {
                // A rejected upload shows the server message and leaves the previous selectPath as
                // it was.
                Log.d(TAG, "onSuccess: message =" + response.getMessage());
                new CustomToast(getContext(), "" + response.getMessage(), Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }
        }

        @Override
        public void onError(String result) {
            // Transport errors are only logged. The user sees the spinner close but gets no toast.
            Log.d(TAG, "onError: result=" + result);
            dismissLoadingDialog();
        }
    };


    /**
     * All four views send their clicks to onClick, which dispatches on the view id.
     */
    private void initView(View inflate) {
        tv_commit = (TextView) inflate.findViewById(R.id.tv_commit);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        img_load_path1 = (ImageView) inflate.findViewById(R.id.img_load_path1);
        tv_load_change1 = (TextView) inflate.findViewById(R.id.tv_load_change1);

        tv_cancel.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        img_load_path1.setOnClickListener(this);
        tv_load_change1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_commit:
                // Commit is blocked with a toast until an upload has succeeded and selectPath is
                // non-empty.
                if (selectPath == null || "".equals(selectPath)) {
                    new CustomToast(getActivity(), "请上传车货合照！", Toast.LENGTH_LONG).show();
                } else {
                    // The spinner stays up until editWaybillInfo's callback hides it, on either
                    // success or failure.
                    showLoadingDialog();
                    // User fields are read from shared preferences under the keys "id", "userName"
                    // and "renterId". The waybill id comes from the static Constants.WAYBILL_ID,
                    // so that value must be set before this dialog opens.
                    String id = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    String renterId = SpUtils.getString(getActivity(), "renterId");
                    Map<String, Object> map = new HashMap<>();
                    map.put("waybillId", Constants.WAYBILL_ID);
                    // The request sends type "6" together with unloadPicWithCar. For example,
                    // selectPath "a/b.jpg" produces {waybillId, type:"6", userId, userName,
                    // renterId, unloadPicWithCar:"a/b.jpg"}.
                    map.put("type", "6");
                    map.put("userId", id);
                    map.put("userName", userName);
                    map.put("renterId", renterId);
                    map.put("unloadPicWithCar", selectPath);
                    editWaybillInfo(map);
                }
                break;
            case R.id.tv_cancel:
                Log.d(TAG, "onClick: dismiss");
                dismiss();
                break;
            case R.id.img_load_path1:
                Log.d(TAG, "onClick: 查看");
                // With no photo yet, tapping the image starts picking one. Once a photo exists,
                // the same tap opens it full screen using the absolute URL.
                if (selectPath == null || "".equals(selectPath)) {
                    // 初始化相册相机
                    initCameraGalleryDialog();
                } else {
                    // 大图查看
                    Intent intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + selectPath);
                    startActivity(intent);
                }
                break;
            // Change always reopens the chooser. The next successful upload overwrites selectPath
            // and the preview.
            case R.id.tv_load_change1:
                Log.d(TAG, "onClick: 更改");
                // 初始化相册相机
                initCameraGalleryDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The server wraps its reply: the outer JSON holds a retAESJsonStr field, AESEncrypt.decrypt
     * turns it into inner JSON, and code and message are read from that inner JSON.
     */
    private void editWaybillInfo(Map<String, Object> map) {
        Log.d(TAG, "editWaybillInfo: map=" + map);
        ApiClient.editWaybillInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                try {
                    // The spinner is hidden first, so every branch below, silent ones included,
                    // leaves the screen usable.
                    dismissLoadingDialog();
                    // A non-200 status, a missing outer object, a missing retAESJsonStr or an
                    // unparsable decrypted text all end here without a toast.
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                        Log.d(TAG, "onClick: 传递path给MoreInfoFragment");
                                        // Only code 0 notifies the parent and closes the dialog.
                                        // The parent gets the same path that was sent as
                                        // unloadPicWithCar.
                                        personCarListener.onUnLoadPersonCarSelected(selectPath);
                                        dismiss();
                                    } else {
                                        // Any other code shows the server message and keeps the
                                        // dialog open, so the user can change the photo or try
                                        // commit again.
                                        new CustomToast(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse and decrypt exceptions are caught and logged only, so a malformed
                    // reply never crashes the dialog.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Network failure hides the spinner and shows the error text when a Throwable is
                // present. Otherwise a generic message is shown.
                dismissLoadingDialog();
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * A new CustomDialog chooser is built on every call. Its two buttons lead into the camera and
     * gallery permission flows.
     */
    private void initCameraGalleryDialog() {
        CustomDialog cameraGalleryDialog = new CustomDialog(getActivity());
        cameraGalleryDialog.initCameraGalleryDialog();
        cameraGalleryDialog.setOnCameraGalleryListener(new CustomDialog.OnCameraGalleryListener() {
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

    // 初始化 相机 —— 权限 （含Android版本适配）
    private void initCamera() {
        // Only CAMERA is checked. When it is missing, the request covers the version-dependent set
        // returned by PermissionUtilsRole.
        Log.d(TAG, "initCamera: 相机权限");
        // 权限列表
        String[] cameraStoragePermissions;

        // 检查相机权限是否已授予
        boolean isCameraGranted = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!isCameraGranted) {
            cameraStoragePermissions = PermissionUtilsRole.getCameraAndStoragePermissionsForVersion();
            // The request is asynchronous. Its answer arrives in onRequestPermissionsResult with
            // CAMERA_REQ_CODE, which opens the camera if everything was granted.
            requestPermissions(cameraStoragePermissions, CAMERA_REQ_CODE);
            // The explanation dialog opens alongside the system prompt, and only the first time in
            // this instance.
            showPermissionDialog1();
        } else {
            openCamera();
        }
    }

    // 打开相机
    private void openCamera() {
        // PictureSelector is bound to this fragment so its result comes back here. Only images are
        // offered.
        PictureSelector.create(UnLoadPersonCarDialogFragment.this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 成功回调
                        LocalMedia localMedia = result.get(0);
                        // 原图路径
                        String path = localMedia.getRealPath();
                        Log.d(TAG, "onResult: path=" + path);

                        // 在上传前检查图片大小
                        File file = new File(path);
                        // If the path does not point to an existing regular file, nothing happens:
                        // no upload, no spinner and no toast.
                        if (file.exists() && file.isFile()) {
                            long fileSizeInBytes = file.length();

                            // 在这里添加日志输出原始图片大小
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSizeInBytes + " 字节");


                            // APP_FILE_SIZE is treated as megabytes. If it were 5, the limit would
                            // be 5 × 1024 × 1024 = 5242880 bytes, and a 6000000-byte photo would
                            // be refused with a toast.
                            if (fileSizeInBytes > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                // 图片过大，显示提示信息
                                new CustomToast(getActivity(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
                                // The spinner opens before the upload starts, and uploadListener
                                // closes it.
                                showLoadingDialog();
                                uploadPresenter.upload(path);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                        Log.d(TAG, "onCancel:  取消了拍照");
                    }
                });
    }

    // 初始化4.相册
    private void initGallery() {
        // From API 33 the gallery needs READ_MEDIA_IMAGES. Earlier versions need both READ_ and
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 33) {
            Log.d(TAG, "initGallery: 13以上.......");
            // 具备 相册 权限
            boolean isGranted = true;
            //android 13判断读取相册权限
            isGranted = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                // 申请相册权限
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                // The gallery explanation dialog is shown together with the system prompt, and
                // only once for each instance.
                showPermissionGalleryDialog2();
            } else {
                openSystemGallery();
            }
        } else {
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            // 具备 相册 权限
            boolean isGranted = true;

            // 通用版本判断读取和存储权限
            isGranted = ActivityCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED;
            // Both storage permissions must be granted. If either is missing, both are requested
            // together under PHOTO_REQ_CODE.
            isGranted = isGranted && ActivityCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                String[] externalStoragePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // 申请相册权限
                requestPermissions(externalStoragePermissions, PHOTO_REQ_CODE);
                showPermissionGalleryDialog2();
            } else {
                openSystemGallery();
            }
        }


    }

    // 打开系统相册
    private void openSystemGallery() {
        // 打开系统相册，获取文件选择列表
        PictureSelector.create(UnLoadPersonCarDialogFragment.this).openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 成功回调
                        LocalMedia localMedia = result.get(0);
                        // 原图路径
                        String path = localMedia.getRealPath();
                        Log.d(TAG, "onResult: path=" + path);

                        // 在上传前检查图片大小
                        File file = new File(path);
                        // A missing or non-regular file silently stops the flow, just as in
                        // openCamera.
                        if (file.exists() && file.isFile()) {
                            long fileSizeInBytes = file.length();

                            // 在这里添加日志输出原始图片大小
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSizeInBytes + " 字节");

                            // The same megabyte limit as in openCamera applies here.
                            if (fileSizeInBytes > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                // 图片过大，显示提示信息
                                new CustomToast(getActivity(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
                                // The upload result goes to uploadListener, which hides this
                                // spinner.
                                showLoadingDialog();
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

    // Dialog 1 相机权限
    @SuppressLint("MissingInflatedId")
    private void showPermissionDialog1() {
        // Built and shown only on the first camera denial. Later calls reuse the field and show
        // nothing.
        if (customDialog == null) {
            customDialog = new CustomDialog(getActivity());
            customDialog.showCameraDialog1();
        }
    }

    // Dialog 2 相册权限
    @SuppressLint("MissingInflatedId")
    private void showPermissionGalleryDialog2() {
        // Built and shown only on the first gallery denial, for the same reason.
        if (customDialog2 == null) {
            customDialog2 = new CustomDialog(getActivity());
            customDialog2.showCameraDialog2();
        }
    }


    // 引导用户到系统设置中手动打开权限
    private void goSystemSetting() {
        // Opens this app's details page in system settings, where permissions the user turned down
        // can be granted by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    // 处理用户授权的回调结果（成功和失败）
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both branches treat the request as granted only if every entry in grantResults is
        // PERMISSION_GRANTED. An empty results array leaves the flag false.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 是否同意授权标志位
        boolean isGrantedResult = grantResults.length > 0;
        // A gallery result continues straight into openSystemGallery on success, so the user does
        // not need to tap again.
        if (requestCode == PHOTO_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGrantedResult = false;
                    break;
                }
            }
            // On denial, an alert explains the need for gallery access and offers a shortcut to
            // system settings. "暂不授权" simply closes it.
            if (!isGrantedResult) {
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                // 显示一个对话框，解释为什么需要此权限，并提供一个按钮，点击后引导用户到系统设置中手动打开权限
                new AlertDialog.Builder(getActivity()).setTitle("权限请求").setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。").setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 引导用户到系统设置中手动打开权限
                        goSystemSetting();
                    }
                }).setNegativeButton("暂不授权", null).show();
            } else {
                openSystemGallery();
            }
        }

        // 拍照返回权限结果
        if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult:  WayOperaFragment ### 相机1111111111111111111");
            boolean allPermissionsGranted = grantResults.length > 0; // 结果非空时假设所有权限都已授予

            // 遍历权限结果数组
            for (int grantResult : grantResults) {
                Log.d(TAG, "onRequestPermissionsResult: grantResult=" + grantResult);
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // 如果有任何一个权限被拒绝，将标志位置为 false，退出循环
                    allPermissionsGranted = false;
                    break;
                }
            }

            // 输出结果
            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allPermissionsGranted);

            // The camera opens only when every permission in the version-dependent set was
            // granted.
            if (allPermissionsGranted) {
                openCamera();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: WayOperaFragment ### 相机2222222222222");
                Log.d(TAG, "onRequestPermissionsResult: WayOperaFragment ### 相机555555555555");
                // This alert matches the gallery one but names the camera permission. Its positive
                // button also goes to goSystemSetting.
                new AlertDialog.Builder(getContext()).setTitle("权限请求").setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。").setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 引导用户到系统设置中手动打开权限
                        goSystemSetting();
                    }
                }).setNegativeButton("暂不授权", null).show();
            }
        }
    }

    private void observeData() {

    }
}
