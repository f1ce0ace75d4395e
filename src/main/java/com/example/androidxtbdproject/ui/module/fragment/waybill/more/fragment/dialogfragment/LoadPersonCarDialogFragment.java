/*
 * Runs a bottom-sheet dialog where the user adds one photo of the loaded vehicle and cargo to the
 * current waybill and then submits it. A tap on the image or the change link opens a
 * camera-or-gallery chooser, with a permission check first. A chosen file within the size limit
 * goes to UploadPresenter, and uploadListener stores the returned server path in selectPath and
 * loads the image back into the dialog. Commit sends selectPath, the waybill id and the user
 * fields saved in SpUtils to ApiClient.editWaybillInfo. Only a decrypted reply with code 0 passes
 * the path to the parent fragment through LoadPersonCarListener and closes the dialog.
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

public class LoadPersonCarDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "LoadPersonCarDialogFragment";
    private TextView tv_cancel, tv_commit, tv_load_change1;
    private ImageView img_load_path1;
    /**
     * Set in onAttach from the parent fragment and called only after the server accepts the edit.
     */
    private LoadPersonCarListener personCarListener;
    private Context mContext;
    /**
     * Request codes that onRequestPermissionsResult uses to tell a camera permission result from a
     * gallery permission result.
     */
    private static final int CAMERA_REQ_CODE = 55;
    private static final int PHOTO_REQ_CODE = 51;
    private UploadPresenter uploadPresenter;
    /**
     * Permission explanation dialogs, each created and shown at most once per fragment instance
     * because of the null checks in their show methods.
     */
    private CustomDialog customDialog, customDialog2;
    /**
     * Server-relative path of the last successful upload; it stays empty until uploadListener gets
     * code 0, and both the commit guard and the image tap treat empty or null as "no photo yet".
     */
    private String selectPath = "";
    /**
     * Created lazily and reused, so repeated show calls never stack several progress dialogs.
     */
    private CommProgressDialog mLoadingDialog = null;

    public void showLoadingDialog() {
        // Falls back to the activity when onCreate has not yet set mContext, so the progress
        // dialog always has a context to build on.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommProgressDialog(mContext);
        }
        // Showing a dialog on a missing or finishing activity would fail, so the dialog is then
        // built but not shown.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }

    }

    public void dismissLoadingDialog() {
        // Safe to call more than once; a dialog that was never created or is already hidden is
        // left alone.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public static LoadPersonCarDialogFragment newInstance() {
        return new LoadPersonCarDialogFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The listener has to be the parent fragment and not the activity, so this dialog must
            // be shown through the parent's child fragment manager; a parent of the wrong type has
            // its ClassCastException rethrown with a clearer message.
            personCarListener = (LoadPersonCarListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Parent Fragment (MoreInfoFragment ) must implement UploadPersonCarListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置样式，R.style.BottomDialogFragmentStyle 是我们自定义的样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogFragmentStyle);
        // Keeps the host activity as the context for the loading dialog and toasts.
        mContext = getActivity();
    }

    @Override
    public void onStart() {
        // Window attributes are changed here because the dialog and its window exist by onStart,
        // and changes made here apply each time the dialog starts.
        super.onStart();
        // 获取对话框窗口
        Dialog dialog = getDialog();
        // getDialog() can be null, for example when the fragment is not being shown as a dialog,
        // so each step checks for null.
        if (dialog != null) {
            Log.d(TAG, "onStart: 开始设置对话框窗口属性");
            Window window = dialog.getWindow();
            if (window != null) {
                Log.d(TAG, "onStart: 已设置宽度为 MATCH_PARENT，重力方向为 BOTTOM");
                // 获取窗口参数
                WindowManager.LayoutParams params = window.getAttributes();
                // 设置重力方向为底部
                params.gravity = Gravity.BOTTOM;
                // 宽度设置为屏幕宽度
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                // 高度根据内容自适应
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // 应用设置
                window.setAttributes(params);


            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //加载布局文件 more_dialog_fragment_info2.xml
        View view = inflater.inflate(R.layout.more_dialog_fragment_info2, container, false);
        // Views must be bound before the presenter is set up, because upload callbacks write into
        // img_load_path1 and tv_load_change1.
        initView(view);
        initNetWork();
        return view;
    }

    private void initNetWork() {
        // The presenter is built with the activity and given uploadListener, so every later
        // upload(path) call reports back through that listener.
        uploadPresenter = new UploadPresenter(getActivity());
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    /**
     * Gets the result of every uploadPresenter.upload call; the loading dialog shown before the
     * upload is dismissed on each way out.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse uploadResponse) {
            // A null response carries nothing to show, so the wait is just ended.
            if (uploadResponse == null) {
                dismissLoadingDialog();
                return;
            }
            if (uploadResponse.getCode() == 0) {
                Log.d(TAG, "onSuccess: response=" + uploadResponse);
                // On code 0 the returned relative path becomes selectPath; the image loads from
                // Constants.BASE_IMAGE_URL plus that path, so a path "a/b.jpg" loads
                // BASE_IMAGE_URL + "a/b.jpg".
                String path = uploadResponse.getData().getPath();
                Log.d(TAG, "onSuccess: path=" + path);
                selectPath = path;
                Log.d(TAG, "onSuccess: selectPath=" + selectPath);
                Glide.with(getActivity())
                        .load(Constants.BASE_IMAGE_URL + path)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Log.e("Glide", "Image Load Failed", e);
                                dismissLoadingDialog();
                                tv_load_change1.setVisibility(View.VISIBLE);
                                // Returning false lets Glide go on with its default failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d("Glide", "Image Loaded Successfully");
                                // The loading dialog stays until the image load finishes, and
                                // then the change link appears so the user can pick a new photo.
                                dismissLoadingDialog();
                                tv_load_change1.setVisibility(View.VISIBLE);
                                // Returning false lets Glide put the drawable into img_load_path1
                                // itself.
                                return false;
                            }
                        })
                        .into(img_load_path1);
            } else {
                // A non-zero code means the server refused the file; its message is shown and
                // selectPath keeps its earlier value.
                Log.d(TAG, "onSuccess: message =" + uploadResponse .getMessage());
                new CustomToast(getContext(), "" + uploadResponse.getMessage(), Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }
        }

        @Override
        public void onError(String result) {
            // Network or parsing failures from the presenter only end the wait; no toast is shown
            // and selectPath is unchanged.
            Log.d(TAG, "onError: result=" + result);
            dismissLoadingDialog();
        }
    };

    private void initView(View view) {
        tv_commit = view.findViewById(R.id.tv_commit);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        img_load_path1 = view.findViewById(R.id.img_load_path1);
        tv_load_change1 = view.findViewById(R.id.tv_load_change1);

        // This fragment is the one click handler for all four views, and onClick routes by view
        // id.
        tv_cancel.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        img_load_path1.setOnClickListener(this);
        tv_load_change1.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                //关闭 DialogFragment
                Log.d(TAG, "onClick: dismiss");
                dismiss();
                break;
            case R.id.tv_commit:
                // Commit is blocked until an upload has succeeded, so the server never gets an
                // empty loadPicWithCar.
                if (selectPath == null || "".equals(selectPath)) {
                    new CustomToast(getActivity(), "请上传车货合照！", Toast.LENGTH_LONG).show();
                } else {
                    // The waybill id comes from the shared Constants.WAYBILL_ID and the user
                    // fields from SpUtils, so both must be set before this dialog is used; a
                    // missing SpUtils key ends up in the map as whatever getString returns for it.
                    showLoadingDialog();
                    String userId = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    String renterId = SpUtils.getString(getActivity(), "renterId");
                    Map<String, Object> map = new HashMap<>();
                    map.put("waybillId", Constants.WAYBILL_ID);//运单ID
                    map.put("type", "4");
                    map.put("userId", userId);
                    map.put("userName", userName);
                    map.put("renterId", renterId);
                    map.put("loadPicWithCar", selectPath);
                    editWaybillInfo(map);
                }
                break;
            case R.id.img_load_path1:
                Log.d(TAG, "onClick: 查看");
                // The same image tap does two things: with no upload yet it opens the picker, and
                // after an upload it opens the full-size viewer with the absolute image URL.
                if (selectPath == null || "".equals(selectPath)) {
                    initCameraGalleryDialog();
                } else {
                    //展示图片
                    Intent intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + selectPath);
                    startActivity(intent);
                }
                break;
            case R.id.tv_load_change1:
                //重新选择车货合照
                Log.d(TAG, "onClick: 更改");
                // Picking again goes through the same upload path, and a successful upload
                // replaces selectPath.
                initCameraGalleryDialog();
                break;
        }
    }

    /**
     * 编辑运单的信息
     */
    private void editWaybillInfo(Map<String, Object> map) {
        // Sends the edit and handles the reply; only a decrypted reply with code 0 lets the parent
        // know the photo was saved.
        Log.d(TAG, "editWaybillInfo: map=" + map);
        ApiClient.editWaybillInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    // The loading dialog is dismissed before parsing, so an exception further down
                    // cannot leave it on screen.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null) {
                            // The useful reply is inside the "retAESJsonStr" field, which
                            // AESEncrypt.decrypt turns into a JSON string that is parsed again for
                            // code and message.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String aesJson = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject json = JSONObject.parseObject(aesJson);
                                if (json != null) {
                                    int code = json.getIntValue("code");
                                    String message = (String) json.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Only code 0 reaches the parent: it gets the same relative
                                    // path that was sent, and the dialog closes; any other code
                                    // shows the server message and keeps the dialog open so the
                                    // user can retry.
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: jsonObject=" + json);
                                        //传递path给MoreInfoFragment
                                        Log.d(TAG, "onClick: 传递path给MoreInfoFragment");
                                        personCarListener.onLoadPersonCarSelected(selectPath);
                                        dismiss();
                                    } else {
                                        new CustomToast(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
                dismissLoadingDialog();
                // The toast text includes the throwable message when there is one, for example
                // "网络异常 :timeout"; with no throwable it is just the prefix.
                String errorMsg = throwable != null ? "网络异常 :" + throwable.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initCameraGalleryDialog() {
        // A new local chooser is built on every call; it is separate from the customDialog field
        // that the permission dialog uses.
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.initCameraGalleryDialog();
        customDialog.setOnCameraGalleryListener(new CustomDialog.OnCameraGalleryListener() {
            @Override
            public void onCameraClick() {
                Log.d(TAG, "onPhotoClick: 相机...");
                // Each choice first goes through its permission check and opens the picker only
                // when access is already granted.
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
        // 检查相机权限
        boolean hasAllPermissions =
                (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

        if (!hasAllPermissions) {
            // 如果权限被拒绝，请求权限
            requestPermissions(PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            // Shown together with the system prompt, and only the first time because of the null
            // check in showPermissionDialog1.
            showPermissionDialog1();
        } else {
            // 如果允许访问相机，执行某些操作
            openCamera();
        }
    }

    private void openCamera() {
        // Created with this fragment so the picker result comes back to this fragment while it is
        // alive.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first captured item is used, and its real file path is what
                        // gets checked and uploaded.
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        //file为未压缩的文件
                        File file = new File(path);
                        // A path that does not point to an existing regular file is ignored with
                        // no message.
                        if (file.exists() && file.isFile()) {
                            // 原始图片大小（以字节为单位）
                            long originalFileLength = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + originalFileLength + " 字节");
                            // The limit is Constants.APP_FILE_SIZE megabytes worked out in bytes;
                            // with a value of 5 the limit is 5 × 1024 × 1024 = 5,242,880 bytes, so
                            // a 6,000,000-byte photo is refused and one of exactly 5,242,880 bytes
                            // is accepted.
                            if (originalFileLength > 1024 * 1024 * Constants.APP_FILE_SIZE) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getActivity(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
                                showLoadingDialog();
                                // The upload result comes back through uploadListener, which
                                // dismisses the loading dialog shown on the line before.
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

    private void initGallery() {
        // From API 33 (TIRAMISU) image access uses READ_MEDIA_IMAGES; older versions need both
        // READ and WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 及以上版本的相册权限逻辑
            Log.d(TAG, "initGallery: 13以上.......");
            boolean hasPhotoPermission =
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;

            if (!hasPhotoPermission) {
                // 如果权限被拒绝，请求权限
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionGalleryDialog2();
            } else {
                // 如果允许访问相册，执行某些操作
                openSystemGallery();
            }
        } else {
            // Android 12 及以下版本的存储权限逻辑
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            // Both storage permissions have to be granted; if either is missing, both are
            // requested again.
            boolean hasStoragePermission =
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!hasStoragePermission) {
                // 如果权限被拒绝，请求权限
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQ_CODE);
                showPermissionGalleryDialog2();
            } else {
                // 如果允许访问存储，执行某些操作
                openSystemGallery();
            }
        }
    }

    private void openSystemGallery() {
        // The system gallery is opened in single-select mode, which is why only result index 0 is
        // read.
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        //file为未压缩的文件
                        File file = new File(path);
                        // Same existence and size checks as the camera path, so the two sources
                        // are held to the same upload rules.
                        if (file.exists() && file.isFile()) {
                            // 原始图片大小（以字节为单位）
                            long originalFileLength = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + originalFileLength + " 字节");
                            if (originalFileLength > 1024 * 1024 * Constants.APP_FILE_SIZE) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getActivity(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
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

    private void showPermissionDialog1() {
        // Built and shown only on the first call; later denials within the same fragment instance
        // do not show it again.
        if (customDialog == null) {
            customDialog = new CustomDialog(getActivity());
            customDialog.showCameraDialog1();
        }
    }

    private void showPermissionGalleryDialog2() {
        // Same show-once rule as the camera explanation, kept in its own field so the two dialogs
        // do not block each other.
        if (customDialog2 == null) {
            customDialog2 = new CustomDialog(getActivity());
            customDialog2.showCameraDialog2();
        }
    }

    /**
     * Callback the parent fragment has to implement; it gets the server-relative photo path once
     * the waybill edit is accepted.
     */
    public interface LoadPersonCarListener {
        void onLoadPersonCarSelected(String upLoadPath);
    }

    private void goSystemSetting() {
        // Opens this app's system details page, from which the user can grant a permission that
        // was denied.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Settings expects a "package:" URI with the app's package name.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are told apart by request code; any other code is only passed to super.
        if (requestCode == PHOTO_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            boolean isAllgrantResults = grantResults.length > 0;
            // Every requested permission has to be granted; an empty grantResults array leaves the
            // flag false, so the gallery stays closed.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllgrantResults = false;
                }
            }
            if (isAllgrantResults) {
                // 权限已授予，可以打开相册
                openSystemGallery();
            } else {
                // 权限被拒绝，可以提示用户需要权限的原因
                Log.d(TAG, "onRequestPermissionsResult: " + " 权限被拒绝，可以提示用户需要权限的原因");
                // 引导用户去应用程序设置页面以更改权限
                new AlertDialog.Builder(getActivity())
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
                // Returns right after the settings prompt; no work follows the if chain, so this
                // only ends the method early.
                return;
            }
        } else if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult:  WayOperaFragment ### 相机1111111111111111111");
            // 在回调方法中处理权限请求结果
            boolean isAllgrantResults = grantResults.length > 0;
            // Unlike the gallery loop, this one stops at the first denial; the outcome is the same
            // because one denial is enough to fail.
            for (int grantResult : grantResults) {
                Log.d(TAG, "onRequestPermissionsResult: grantResult=" + grantResult);
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllgrantResults = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + isAllgrantResults);
            // A successful grant opens the camera straight away, so the user does not have to tap
            // again.
            if (isAllgrantResults) {
                // 权限已授予，可以打开相机
                openCamera();
            } else {
                // 权限被拒绝，可以提示用户需要权限的原因
                Log.d(TAG, "onRequestPermissionsResult: WayOperaFragment ### 相机2222222222222");
                // 引导用户去应用程序设置页面以更改权限
                Log.d(TAG, "onRequestPermissionsResult: WayOperaFragment ### 相机555555555555");

                // Same settings prompt as the gallery branch, but built with getContext() and
                // naming the camera permission.
                new AlertDialog.Builder(getContext())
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
        }
    }
}
