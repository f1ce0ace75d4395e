/*
 * Lets the user attach an unloading weigh-ticket image to the current waybill and submit it, in a
 * dialog that sits at the bottom of the screen. Tapping the empty image or the change link offers
 * camera or gallery, each behind a runtime permission check. A picked file under the size limit
 * goes to UploadPresenter, whose listener stores the returned server-relative path in selectPath
 * and shows the image with Glide. Commit sends that path with stored user fields through
 * ApiClient.editWaybillInfo. On a decrypted code of 0 it hands the path to the parent fragment and
 * closes. selectPath is the shared state: empty means nothing is uploaded yet, and both the image
 * tap and commit branch on it.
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
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UnLoadDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "UnLoadDialogFragment";
    private TextView tv_commit, tv_cancel, tv_load_change1;
    private ImageView img_load_path1;
    private UploadPresenter uploadPresenter;
    /**
     * These request codes are the only way onRequestPermissionsResult tells a gallery request from
     * a camera request, so the two values must stay distinct.
     */
    private static final int PHOTO_REQ_CODE = 51;//相册
    private static final int CAMERA_REQ_CODE = 55;//照相
    /**
     * Cached so each permission explanation dialog is built and shown at most once per fragment
     * instance. initCameraGalleryDialog declares a local customDialog that shadows the field, so
     * the picker dialog never touches this cache.
     */
    private CustomDialog customDialog,customDialog2;
    /**
     * Created lazily on the first showLoadingDialog call and then reused for every later upload
     * and submit.
     */
    private CommProgressDialog mLoadingDialog = null;
    /**
     * Set in onCreate, and again in showLoadingDialog if it is still null at that point.
     */
    private Context mContext;
    // 在Fragment内部定义接口
    public interface UnLoadPathSelectedListener {
        /**
         * Receives the server-relative image path only after the server has accepted the waybill
         * edit.
         */
        void onUnLoadPathSelected(String path);//json中对应图片的返回路径
    }

    /**
     * Builds the progress dialog once and reuses it. It skips show() when the host activity is
     * gone or finishing, so no window is opened on an activity that is being torn down.
     */
    public void showLoadingDialog() {
        if(mContext==null) {
            mContext = getActivity();
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommProgressDialog(mContext);
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing unless the dialog exists and is showing, so every success, failure and error
     * path can call it without checking first.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Assigned in onAttach from the parent fragment; used only after a successful submit.
     */
    private UnLoadPathSelectedListener pathListener;
    /**
     * Empty until an upload succeeds, then holds the path relative to Constants.BASE_IMAGE_URL. A
     * later upload overwrites it.
     */
    private String selectPath = "";

    /**
     * Takes no arguments. The waybill id is read from Constants.WAYBILL_ID at submit time, not
     * passed in.
     */
    public static UnLoadDialogFragment newInstance() {
        UnLoadDialogFragment fragment = new UnLoadDialogFragment();
        return fragment;
    }

    /**
     * Casting a null parent succeeds in Java, so the ClassCastException is thrown only when a
     * parent fragment exists but does not implement UnLoadPathSelectedListener.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            pathListener = (UnLoadPathSelectedListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Parent Fragment (MoreInfoFragment ) must implement UnLoadPathSelectedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle must run before the dialog is created, which is why it is done in onCreate and
        // not later.
        super.onCreate(savedInstanceState);
        // 设置样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogFragmentStyle);
        mContext = getActivity();
    }

    /**
     * The dialog's window exists only after creation, so layout params are applied here. The
     * dialog is anchored to the bottom edge at full width and wraps its content height.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Log.d(TAG, "onStart: 开始设置对话框窗口属性");
            Window window = dialog.getWindow();
            if (window != null) {
                // 设置宽度为父容器的宽度
                Log.d(TAG, "onStart: 已设置宽度为 MATCH_PARENT，重力方向为 BOTTOM");
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM; // 设置对话框从屏幕底部弹出
                params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度适应父容器
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度根据内容自适应
                window.setAttributes(params);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the presenter is created, and the presenter exists before any
        // click can start an upload.
        View rootView = inflater.inflate(R.layout.more_dialog_fragment_info3, container, false);
        initView(rootView);
        initNetWork();
        return rootView;
    }

    /**
     * Registers uploadListener so upload results come back into this fragment. The presenter is
     * built from the activity, not the fragment.
     */
    private void initNetWork() {
        uploadPresenter = new UploadPresenter(getActivity());
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    private void initView(View rootView) {
        tv_commit = rootView.findViewById(R.id.tv_commit);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        img_load_path1 = rootView.findViewById(R.id.img_load_path1);
        tv_load_change1 = rootView.findViewById(R.id.tv_load_change1);

        tv_cancel.setOnClickListener(this);//取消
        tv_commit.setOnClickListener(this);//提交
        img_load_path1.setOnClickListener(this);//查看或者拍摄
        tv_load_change1.setOnClickListener(this);//拍摄和更改
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; ids not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.img_load_path1:
                Log.d(TAG, "onClick: 查看");
                // With no uploaded image, a tap opens the camera or gallery choice. Otherwise it
                // opens a full-screen viewer whose imageUrl is BASE_IMAGE_URL plus selectPath. For
                // example, a path of a/b.jpg is shown from BASE_IMAGE_URL followed by a/b.jpg.
                if (selectPath == null || "".equals(selectPath)) {
                    initCameraGalleryDialog();//拍照或相册
                } else {
                    Intent intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + selectPath);
                    startActivity(intent);
                }
                break;
            case R.id.tv_cancel:
                Log.d(TAG, "onClick: dismiss");
                dismiss();
                break;
            case R.id.tv_commit:
                // Submit is refused with a toast until an upload has filled selectPath, so the
                // server never receives an empty unloadPic.
                if (selectPath == null || "".equals(selectPath)) {
                    CustomToast customToast = new CustomToast(getActivity(), "请上传卸货磅单！", 1);
                    customToast.show();
                } else {
                    // The loading dialog is dismissed by either editWaybillInfo callback.
                    showLoadingDialog();
                    // User fields come from SpUtils under the keys id, userName and renterId. The
                    // waybill id is the global Constants.WAYBILL_ID.
                    String userId = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    String renterId = SpUtils.getString(getActivity(), "renterId");
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("waybillId", Constants.WAYBILL_ID);
                    map2.put("type", "5");
                    map2.put("userId", userId);
                    map2.put("userName", userName);
                    map2.put("renterId", renterId);
                    map2.put("unloadPic", selectPath);//编辑司机卸货磅单图片
                    editWaybillInfo(map2);
                }
                break;
            case R.id.tv_load_change1:
                Log.d(TAG, "onClick: 更改");
                initCameraGalleryDialog();
                break;
        }
    }


    //卸货磅单
    private void editWaybillInfo(Map<String, Object> map) {
        // Sends the edit request. The reply body is JSON whose retAESJsonStr field must be
        // decrypted with AESEncrypt before the real code and message can be read.
        Log.d(TAG, "editWaybillInfo: map=" + map);
        ApiClient.editWaybillInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String resultJonsStr) {
                try {
                    // The loading dialog is dismissed first, so it closes whatever the status or
                    // parse outcome.
                    dismissLoadingDialog();
                    // Only HTTP 200 is examined. Other statuses, a missing retAESJsonStr, or a
                    // null parse result end silently with no toast.
                    if (statusCode == 200) {
                        JSONObject dataJSON = JSONObject.parseObject(resultJonsStr);
                        if (dataJSON != null) {
                            String retAESJSON = dataJSON.getString("retAESJsonStr");
                            if (retAESJSON != null) {
                                String jsonStringDecrypt = AESEncrypt.decrypt(retAESJSON);
                                JSONObject jsonObject = JSONObject.parseObject(jsonStringDecrypt);
                                if (jsonObject != null) {
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 notifies the parent before dismiss(), so the path is
                                    // delivered while the fragment is still attached. Any other
                                    // code shows the server message and keeps the dialog open for
                                    // another try.
                                    if (code == 0) {     //成功
                                        Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                        Log.d(TAG, "onClick: 传递path给MoreInfoFragment");
                                        pathListener.onUnLoadPathSelected(selectPath);
                                        dismiss();//关闭
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), message + "", 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Exceptions from parsing, decryption or the listener call are only logged, so
                    // the user sees no message in those cases.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String resultJonsStr, Throwable throwable) {
                dismissLoadingDialog();
                String errMsg;
                if (throwable != null) {
                    errMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errMsg);
                CustomToast customToast = new CustomToast(getActivity(), errMsg + "", 1);
                customToast.show();
            }
        });
    }


    //选择拍照或相册
    private void initCameraGalleryDialog() {
        // A fresh choice dialog is built on every call. Camera goes through initCamera and gallery
        // through initGallery, so both paths check permissions first.
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.initCameraGalleryDialog();//拍照或相册
        customDialog.setOnCameraGalleryListener(new CustomDialog.OnCameraGalleryListener() {
            @Override
            public void onCameraClick() {
                Log.d(TAG, "onPhotoClick: 相机...");
                initCamera();//相机
            }

            @Override
            public void onGalleryClick() {
                Log.d(TAG, "onGalleryClick: 相册...");
                initGallery();//相册
            }
        });
    }


    //打开相机
    private void initCamera() {
        Log.d(TAG, "initCamera: 相机权限");
        // Only CAMERA is checked, but the request asks for the whole set returned by
        // PermissionUtilsRole for the running version. The outcome arrives in
        // onRequestPermissionsResult under CAMERA_REQ_CODE.
        int codePermission = PackageManager.PERMISSION_GRANTED;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != codePermission) {//没有权限
            requestPermissions(PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            // The explanation dialog is shown right after the system request is made, not after
            // the user answers it.
            showPermissionDialog1();
        } else {//有权限
            openCamera();
        }
    }

    private void openCamera() {
        // Tied to this fragment, so the capture result returns to the callback below. Only the
        // first LocalMedia's real path is used.
        PictureSelector.create(UnLoadDialogFragment.this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                               @Override
                               public void onResult(ArrayList<LocalMedia> result) {
                                   String path = result.get(0).getRealPath();
                                     Log.d(TAG, "onResult: path=" + path);
                                   File file = new File(path);
                                   // A path that does not resolve to an existing regular file is
                                   // dropped with no message and no upload.
                                   if (file.exists() && file.isFile()) {
                                       long originalSize = file.length();
                                       Log.d(TAG, "onResult: 原始图片大小 = " + originalSize + " 字节");
                                       // The limit is APP_FILE_SIZE megabytes in bytes. For
                                       // example, with APP_FILE_SIZE of 2 the limit is 2 × 1024 ×
                                       // 1024 = 2,097,152 bytes, so a 2,097,153-byte photo is
                                       // rejected and a file of exactly 2,097,152 bytes is
                                       // uploaded.
                                       double fileSizeLimit = 1024.0 * 1024 * Constants.APP_FILE_SIZE;
                                       if (originalSize > fileSizeLimit) {
                                           //超过指定大小
                                           Log.d(TAG, "onResult: 图片过大，请重新上传");
                                           CustomToast customToast = new CustomToast(getActivity(), "图片过大，请重新上传", 0);
                                           customToast.show();
                                       } else {
                                           showLoadingDialog();
                                           // The original file is uploaded without compression.
                                           // The result arrives in uploadListener, which also
                                           // dismisses the loading dialog.
                                           uploadPresenter.upload(path);//直接上传
                                       }
                                   }
                               }


                               @Override
                               public void onCancel() {
                                   Log.d(TAG, "onCancel:  取消了拍照");
                               }
                           }
                );
    }


    //打开相册，手机版本的判定
    private void initGallery() {
        //判断是哪个版本的手机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//13以上的手机对应的运行时权限
            Log.d(TAG, "initGallery: 13以上.......");
            // On Android 13 and later, gallery access needs READ_MEDIA_IMAGES alone. Without it,
            // the request uses PHOTO_REQ_CODE and the explanation dialog is shown alongside it.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                // 如果没有权限，则请求权限
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionGalleryDialog2();
            } else {
                // 如果已经有权限，则直接访问相册
                openSystemGallery();
            }
        } else {//低版本的处理逻辑
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            // Below Android 13, the gallery opens only if both read and write external storage are
            // granted. Otherwise both are requested together under PHOTO_REQ_CODE.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openSystemGallery();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQ_CODE);
                // 显示权限请求对话框
                showPermissionGalleryDialog2();
            }
        }
    }

    private void openSystemGallery() {
        // Opens the system picker with setSelectionMode(1), so only one image is taken. The same
        // existence check, size limit and upload path as the camera flow then apply.
        PictureSelector.create(UnLoadDialogFragment.this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(1)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                     @Override
                                     public void onResult(ArrayList<LocalMedia> result) {
                                         String path = result.get(0).getRealPath();
                                         Log.d(TAG, "onResult: path=" + path);
                                         File file = new File(path);
                                         if (file.exists() && file.isFile()) {
                                             long originalSize = file.length();
                                             Log.d(TAG, "onResult: 原始图片大小 = " + originalSize + " 字节");
                                             double fileSizeLimit = 1024.0 * 1024 * Constants.APP_FILE_SIZE;
                                             if (originalSize > fileSizeLimit) {
                                                 //超过指定大小
                                                 Log.d(TAG, "onResult: 图片过大，请重新上传");
                                                 CustomToast customToast = new CustomToast(getActivity(), "图片过大，请重新上传", 0);
                                                 customToast.show();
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
                                 }

                );
    }


    //拍摄和相册 权限弹窗
    private void showPermissionDialog1() {
        // Only the first call builds and shows the camera permission explanation. Later calls do
        // nothing while the field is set.
        if (customDialog == null) {
            customDialog = new CustomDialog(getActivity());
            customDialog.showCameraDialog1();
        }
    }

    //拍摄和相册 权限弹窗
    private void showPermissionGalleryDialog2() {
        // Same create-once rule as showPermissionDialog1, with its own field, so the gallery and
        // camera explanations are tracked separately.
        if (customDialog2 == null) {
            customDialog2 = new CustomDialog(getActivity());
            customDialog2.showCameraDialog2();
        }
    }


    //跳转到系统设置界面
    private void goSystemSetting() {
        // Opens this app's details page in system settings, identified by a package URI built from
        // the activity's package name. That is where a permanently denied permission can be
        // granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }


    //拍摄和相册 回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code decides which flow resumes. Any other code is ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //取决于上面请求权限的操作
        if (requestCode == PHOTO_REQ_CODE) {//相册
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            // The first denied entry shows a dialog offering settings and returns. If no entry is
            // denied, including when grantResults is empty, the loop finishes and the gallery
            // opens.
            for (int result : grantResults) {
                // 检查是否所有权限都被授予
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                    // 如果有任何一个权限被拒绝，可以告知用户
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限请求")
                            .setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。")
                            .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 打开应用设置界面
                                    goSystemSetting();
                                }
                            })
                            .setNegativeButton("暂不授权", null)
                            .show();
                    return;
                }
            }
            // 所有权限都被授予
            openSystemGallery();
        } else if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult:  WayOperaFragment ### 相机1111111111111111111");
            // allGranted starts true only for a non-empty grantResults and flips on the first
            // denied entry. An empty array therefore leaves it false, so the camera stays closed.
            boolean allGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                Log.d(TAG, "onRequestPermissionsResult: grantResult=" + grantResult);
                if (grantResult != PackageManager.PERMISSION_GRANTED) {//判断每个权限有没有被拒绝
                    allGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allGranted);
            if (allGranted) {
                // 权限已授予，打开相机
                openCamera();
            } else { // 权限被拒绝，可以弹出提示或执行其他操作
                Log.d(TAG, "onRequestPermissionsResult: WayOperaFragment ### 相机2222222222222");
                // 显示一个对话框引导用户前往设置界面授权
                Log.d(TAG, "onRequestPermissionsResult: WayOperaFragment ### 相机555555555555");
                // Built from getContext() here, while the gallery branch uses getActivity().
                // Either way, the positive button leads to goSystemSetting.
                new AlertDialog.Builder(getContext()).setTitle("权限请求").setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。").setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 打开应用设置界面
                        goSystemSetting();
                    }
                }).setNegativeButton("暂不授权", null).show();

            }
        }
    }

    /**
     * Receives every presenter upload result. It is the only place selectPath is set, and it
     * decides when the loading dialog started by the camera or gallery callback is closed.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse data) {
            // A null response closes the loading dialog with no toast and leaves selectPath as it
            // was.
            if (data == null) {
                //未知错误
                dismissLoadingDialog();
                return;
            }
            if (data.getCode() == 0) { //成功
                Log.d(TAG, "onSuccess: response=" + data);
                String path = data.getData().getPath();//路径
                Log.d(TAG, "onSuccess: path=" + path);
                // selectPath is set before Glide loads the image, so commit is enabled as soon as
                // the server returns a path, even if the preview later fails to load.
                selectPath = path;
                Log.d(TAG, "onSuccess: selectPath=" + selectPath);
                // 使用Glide显示图片
                Glide.with(getActivity()).load(Constants.BASE_IMAGE_URL + path).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // 加载失败，打印错误日志
                        Log.e("Glide", "Image Load Failed", e);
                        dismissLoadingDialog();
                        tv_load_change1.setVisibility(View.VISIBLE);
                        // Returning false lets Glide carry on with its default failure handling
                        // for the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // 加载成功，打印成功日志
                        Log.d("Glide", "Image Loaded Successfully");
                        // The loading dialog is dismissed and the change link shown once the
                        // load finishes; onLoadFailed does the same.
                        dismissLoadingDialog();
                        tv_load_change1.setVisibility(View.VISIBLE);
                        // Returning false lets Glide place the drawable into img_load_path1 as
                        // usual.
                        return false;
                    }
                }).into(img_load_path1);
            } else {
                //失败
                Log.d(TAG, "onSuccess: message =" + data.getMessage());
                // A non-zero code shows the server message and keeps the previous selectPath, so
                // an earlier successful upload can still be submitted.
                CustomToast customToast = new CustomToast(getContext(), data.getMessage() + "", 1);
                customToast.show();
                dismissLoadingDialog();
            }
        }


        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result=" + result);
            // Errors only close the loading dialog; the user gets no toast, and selectPath is
            // unchanged.
            dismissLoadingDialog();

        }
    };
}
