/*
 * Lets the user attach a load weighing-slip photo to the current waybill from a bottom dialog, and
 * saves it to the waybill. Tapping the image or the change link opens a camera/gallery chooser.
 * Each source first checks runtime permissions and then opens PictureSelector. A picked file
 * within the size limit goes to UploadPresenter. uploadListener stores the returned server path in
 * selectPath and previews it with Glide. Commit sends that path in a waybill edit request, and on
 * a decrypted code of 0 it hands the path to the parent fragment and closes. The parent fragment
 * must implement OnLoadPathSelectedListener, because onAttach casts it.
 */
package com.example.androidxtbdproject.ui.module.fragment.waybill.more.fragment.dialogfragment;

import android.Manifest;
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
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
 * Dialog fragment that owns one upload slot, selectPath, shared by the click handler, the upload
 * callback and the commit request. It also handles its own permission results, because it calls
 * requestPermissions itself.
 */
public class LoadDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "LoadDialogFragment";
    private TextView tv_commit;
    private TextView tv_cancel;
    private ImageView img_load_path1;
    private TextView tv_load_change1;

    private UploadPresenter uploadPresenter;

    /**
     * The two request codes tell onRequestPermissionsResult whether to reopen the gallery or the
     * camera once permission is granted.
     */
    private static final int PHOTO_REQ_CODE = 51;// 相册权限请求码
    private static final int CAMERA_REQ_CODE = 55;// 相机权限请求码
    /**
     * Created lazily on first use and then reused, so every upload or commit shows and hides the
     * same progress dialog.
     */
    private CommProgressDialog mLoadingDialog = null;// loading
    /**
     * Set in onCreate; showLoadingDialog refills it from getActivity() if it is still null.
     */
    private Context mContext;

    /**
     * Server-relative path returned by the last successful upload. Empty means nothing has been
     * uploaded yet, which makes an image tap open the chooser and makes commit refuse with a
     * toast.
     */
    private String selectPath = "";

    /**
     * Parent fragment that receives the saved path, assigned in onAttach.
     */
    private OnLoadPathSelectedListener pathListener;

    /**
     * Builds the progress dialog on first call. It shows the dialog only while the host activity
     * exists and is not finishing, so a late callback does not show it on a closing screen.
     */
    public void showLoadingDialog() {
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommProgressDialog(mContext);
        }
        // 检查活动是否仍然有效
        if (getActivity() != null && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Hides the dialog only if it exists and is showing, so the several callbacks that call this
     * can each do so without effect after the first.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
    /**
     * Takes no arguments; all state comes from the uploads and from SpUtils at commit time.
     */
    public static LoadDialogFragment newInstance() {
        return new LoadDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 确保父 Fragment 实现了接口
        try {
            // Casting null does not throw, so this check only rejects a parent fragment of the
            // wrong type; a missing parent leaves pathListener null.
            pathListener = (OnLoadPathSelectedListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Parent Fragment (MoreInfoFragment ) must implement OnLoadPathSelectedListener");
        }
    }
    /**
     * Applies the bottom-dialog theme before the dialog is created, then caches the activity as
     * the context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置对话框样式
        setStyle(STYLE_NORMAL, R.style.BottomDialogFragmentStyle);

        // 初始化 Context
        mContext = getActivity();
    }

    /**
     * Window attributes are set here rather than in onCreate because the dialog's window exists by
     * onStart. The result is a sheet pinned to the bottom, full screen width and as tall as its
     * content.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 获取对话框并设置其显示属性
        Dialog dialog = getDialog();
        if (dialog != null) {
            Log.d(TAG, "onStart: 开始设置对话框窗口属性");
            Window window = dialog.getWindow();
            if (window != null) {
                Log.d(TAG, "onStart: 已设置宽度为 MATCH_PARENT，重力方向为 BOTTOM");

                // 设置对话框的重力和大小
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM; // 底部显示
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度占满
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
                window.setAttributes(layoutParams);
            }
        }
    }
    /**
     * Views are bound before the presenter is built, and the presenter's listener refers to those
     * views once an upload finishes.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_dialog_fragment_info1,container,false);
        initView(view);
        initNetWork();
        return view;
    }
    /**
     * The presenter takes the activity and must get onCreate before use. Every upload result then
     * comes back through uploadListener.
     */
    private void initNetWork() {
        uploadPresenter = new UploadPresenter(getActivity());
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    /**
     * All four clickable views route to this fragment's onClick, which switches on the view id.
     */
    private void initView(View rootView) {
        this.tv_commit = (TextView)rootView.findViewById(R.id.tv_commit);
        this.tv_cancel = (TextView)rootView.findViewById(R.id.tv_cancel);
        this.img_load_path1 = (ImageView)rootView.findViewById(R.id.img_load_path1);
        this.tv_load_change1 = (TextView)rootView.findViewById(R.id.tv_load_change1);

        this.tv_cancel.setOnClickListener(this);
        this.tv_commit.setOnClickListener(this);
        this.img_load_path1.setOnClickListener(this);
        this.tv_load_change1.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. The image acts as a viewer once selectPath is set and as an upload
     * button before that; the change link always reopens the chooser.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_load_path1:
                // 查看更改
                Log.d(TAG, "onClick: 查看");
                // With a path such as "img/a.jpg", the viewer activity gets
                // Constants.BASE_IMAGE_URL + "img/a.jpg" as its imageUrl extra.
                if(selectPath != null && !"".equals(selectPath)){
                    // 已经上传过 装货磅单 直接显示-查看即可
                    Intent intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + selectPath);
                    startActivity(intent);
                }else{
                    // 首次上传此装货磅单
                    initCameraGalleryDialog();
                }
                break;
            case R.id.tv_cancel:
                Log.d(TAG, "onClick: dismiss");
                dismiss();
                break;
            case R.id.tv_commit:
                // Commit is refused until an upload has filled selectPath; null and empty are both
                // treated as not uploaded.
                if(selectPath == null || "".equals(selectPath)){
                    new CustomToast(getActivity(),"请上传装货磅单！",1).show();
                }else{
                    // 请求更新
                    showLoadingDialog();
                    // 传 type=3 和 loadPic
                    String userId = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    String renterId = SpUtils.getString(getActivity(), "renterId");
                    // Request body for the edit. waybillId comes from the static
                    // Constants.WAYBILL_ID, the user fields come from SpUtils preferences, type is
                    // the string "3", and loadPic is the uploaded server path.
                    Map<String, Object> map = new HashMap<>();
                    map.put("waybillId", Constants.WAYBILL_ID);
                    map.put("type","3");
                    map.put("userId",userId);
                    map.put("userName",userName);
                    map.put("renterId",renterId);
                    map.put("loadPic",selectPath);
                    // 编辑更改信息
                    editWaybillInfo(map);
                }
                break;
            case R.id.tv_load_change1:
                Log.d(TAG, "onClick: 更改");
                initCameraGalleryDialog();
                break;
            default:
                break;
        }
    }


    // 编辑更改信息
    private void editWaybillInfo(Map<String, Object> map) {
        Log.d(TAG, "editWaybillInfo: map="+map);
        // The loading dialog shown in onClick is dismissed by both callbacks. The parent only
        // learns of the new path after the server confirms the edit.
        ApiClient.editWaybillInfo(getActivity(),map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // The reply is nested: an outer JSON object holds retAESJsonStr, which
                // AESEncrypt.decrypt turns into an inner JSON with code and message. A non-200
                // status or a missing level ends silently. Any exception, including one from
                // decryption, is only logged.
                try{
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        // 响应成功
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);// 解析外层数据
                        if(jsonObject != null){
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");// 里面
                            if(retAESJsonStr != null){
                                String desJson = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(desJson);
                                if(jsonObject1 != null){
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    // 仅在返回码为 0 时回传路径
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: jsonObject=" + jsonObject1);
                                        // 回传path给MoreInfoFragment
                                        Log.d(TAG, "onClick: 传递path给MoreInfoFragment");
                                        // The path passed up is the one kept from the upload, not
                                        // a value read from this response, and the dialog closes
                                        // only after the callback has run.
                                        pathListener.onLoadPathSelected(selectPath);
                                        // 关闭对话框
                                        dismiss();
                                    } else {
                                        // 处理 code 非 0 的情况
                                        new CustomToast(getActivity(),""+message,1).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
            // Any transport failure only hides the progress dialog and shows a toast, leaving
            // selectPath as it was so the user can press commit again.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                // The toast shows the fixed network-error prefix, followed by the throwable's
                // message when there is one.
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), "" + errorMsg, 1).show();
            }
        });
    }

    // 调用相机或者相册
    private void initCameraGalleryDialog() {
        // The chooser reports only which source was tapped; permission checks happen in initCamera
        // and initGallery.
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.initCameraGalleryDialog();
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

    // 1、相机、权限申请
    private void initCamera() {
        Log.d(TAG, "initCamera: 相机权限");
        // 加上读写权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            showPermissionDialog1();
        } else {
            openCamera();
        }
    }
    /**
     * Permission explanation dialogs, created on first need and kept, so each explanation appears
     * at most once per fragment instance.
     */
    private CustomDialog customDialog;
    private CustomDialog customDialog2;
    // 打开相机功能,照完直接上传并显示出来
    private void openCamera() {
        // Only the first captured item is used. A photo is rejected when its byte size exceeds
        // APP_FILE_SIZE megabytes, computed in double. For example, a limit of 2 gives 2 × 1024.0
        // × 1024.0 = 2097152.0, so a 2,500,000-byte file gets the "too large" toast. A path that
        // is not an existing regular file is ignored without any message.
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage()).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                LocalMedia localMedia = result.get(0);
                String path = localMedia.getRealPath();
                Log.d(TAG, "onResult: path=" + path);
                // 判断图片大小，超过限制，提示用户重新上传
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    long fileSize = file.length();
                    Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                    // 大小超过 APP_FILE_SIZE MB
                    if (fileSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                        Log.d(TAG, "onResult: 图片过大，请重新上传");
                        new CustomToast(getActivity(),"图片过大，请重新上传",0).show();
                    } else {
                        // 未超过限制，直接调用上传
                        showLoadingDialog();
                        // The progress dialog stays up from here until uploadListener reports an
                        // error or a non-zero code, or until Glide finishes or fails loading the
                        // preview.
                        uploadPresenter.upload(path);
                    }
                }
            }
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel:  取消了拍照");
            }
        });
    }

    // 2、相册
    private void initGallery() {
        // From API 33 (TIRAMISU), gallery access depends on READ_MEDIA_IMAGES. Below that, both
        // external-storage read and write must already be granted, or both are requested together.
        // Either way, a grant leads to openSystemGallery through PHOTO_REQ_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "initGallery: 13以上.......");
            // Android 13 (API 33) 及更高版本需要申请 READ_MEDIA_IMAGES 权限
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // 权限尚未被授予，请求权限
                String[] permissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES
                };
                requestPermissions(permissions, PHOTO_REQ_CODE);
                showPermissionGalleryDialog2();
            } else {
                // 权限已授予，可以继续执行相册访问操作
                openSystemGallery();
            }
        } else {
            // Android 13 以下版本处理逻辑
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            // 检查是否有外部存储读写权限
            if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // 这里可以直接跳转到访问相册的代码逻辑
                openSystemGallery();
            } else {
                // Both storage permissions are requested even if one is already held; the result
                // handler treats any single denial as refusal.
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                requestPermissions(permissions, PHOTO_REQ_CODE);//自定义的权限请求码
                showPermissionGalleryDialog2();
            }
        }
    }

    // 打开系统相册
    private void openSystemGallery() {
        // Uses the system picker in single-selection mode, and then applies the same first-item,
        // file-exists and size checks as the camera path before uploading.
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LocalMedia localMedia = result.get(0);
                        String path = localMedia.getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        // 判断图片大小，超过限制，提示用户重新上传
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long fileSize = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            // 大小超过 APP_FILE_SIZE MB
                            if (fileSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getActivity(),"图片过大，请重新上传",0).show();
                            } else {
                                // 未超过限制，直接调用上传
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
     * Receives results of uploadPresenter.upload. A null response or a non-zero code ends the
     * loading state. Code 0 records the path and loads it from BASE_IMAGE_URL into the preview.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse uploadResponse) {
            // A null response is treated as a failed upload: the dialog is hidden and selectPath
            // keeps its earlier value.
            if (uploadResponse == null) {
                // 处理上传失败的情况
                dismissLoadingDialog();
                return;
            }
            if (uploadResponse != null) {
                if (uploadResponse.getCode() == 0) {
                    Log.d(TAG, "onSuccess: response=" + uploadResponse);
                    // 处理上传成功的情况
                    String path = uploadResponse.getData().getPath();
                    Log.d(TAG, "onSuccess: path=" + path);
                    // 记录下来保存
                    selectPath = path;
                    Log.d(TAG, "onSuccess: selectPath=" + selectPath);
                    // 加载上传后的图片
                    Glide.with(getActivity()).load(Constants.BASE_IMAGE_URL + path)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("Glide", "Image Load Failed", e);
                                    // Returning false lets Glide go on with its normal handling of
                                    // the target; as in onResourceReady, the progress dialog is
                                    // dismissed and the change link shown.
                                    dismissLoadingDialog();
                                    tv_load_change1.setVisibility(View.VISIBLE);
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d("Glide", "Image Loaded Successfully");
                                    dismissLoadingDialog();//关闭加载框
                                    // The change link is shown once a preview has been drawn,
                                    // giving a way to replace the image since tapping the image
                                    // now opens the viewer.
                                    tv_load_change1.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            }).into(img_load_path1);
                } else {
                    Log.d(TAG, "onSuccess: message =" + uploadResponse.getMessage());
                    // The server's message is shown as is; the "" + prefix turns a null message
                    // into the text "null" instead of failing.
                    new CustomToast(getContext(), "" + uploadResponse.getMessage(), 1).show();
                    dismissLoadingDialog();
                }
            }
        }

        // Transport or parsing errors from the presenter are only logged; no toast is shown.
        @Override
        public void onError(String errorMessage) {
            Log.d(TAG, "onError: result=" + errorMessage);
            dismissLoadingDialog();
        }
    };

    // 相机权限提示框，仅首次创建时显示
    private void showPermissionDialog1() {
        // The dialog is built and shown once; later calls reuse the existing instance and show
        // nothing new.
        if (customDialog == null) {
            customDialog = new CustomDialog(getActivity());
            customDialog.showCameraDialog1();
        }
    }

    // 相册权限提示框，仅首次创建时显示
    private void showPermissionGalleryDialog2() {
        if (customDialog2 == null) {
            customDialog2 = new CustomDialog(getActivity());
            customDialog2.showCameraDialog2();
        }
    }

    // 跳转到系统设置页面
    private void goSystemSetting() {
        // Opens this app's details page in system settings, where a permission refused with "don't
        // ask again" can still be granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    // 权限请求结果回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request codes match the two permission flows started in initGallery and initCamera.
        // Each branch either reopens its picker or offers a shortcut to system settings.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 简单判断一下权限请求
        if (requestCode == PHOTO_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            // The first denied entry shows the settings dialog and returns, so no gallery opens.
            // An empty grantResults array skips the loop and goes straight to openSystemGallery.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                    // 权限被拒绝，可以提示用户需要权限的原因
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限请求")
                            .setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。")
                            .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 引导用户前往应用设置页面
                                    goSystemSetting();
                                }
                            })
                            .setNegativeButton("暂不授权", null)
                            .show();
                    return;
                }
            }
            // 所有权限都已授予
            openSystemGallery();
        } else if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult:  WayOperaFragment ### 相机1111111111111111111");
            // Scanning stops at the first denial. Unlike the gallery branch, an empty results
            // array leaves allGranted false, so the camera stays closed.
            boolean allGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                Log.d(TAG, "onRequestPermissionsResult: grantResult=" + grantResult);
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break; // 退出循环，无需继续检查
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allGranted);
            if (allGranted) {
                openCamera();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: WayOperaFragment ### 相机2222222222222");
                Log.d(TAG, "onRequestPermissionsResult: WayOperaFragment ### 相机555555555555");
                // 至少一个权限被拒绝，提示用户授权
                new AlertDialog.Builder(getContext())
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 引导用户前往应用设置页面
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();
            }
        }
    }

    // 定义接口，通知上传路径已选择
    public interface OnLoadPathSelectedListener {
        /**
         * Called only after the server accepts the edit, with the server-relative path from the
         * last upload.
         */
        void onLoadPathSelected(String path);
    }
}
