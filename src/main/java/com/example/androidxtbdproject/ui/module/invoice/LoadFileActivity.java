/*
 * Lets a driver attach up to three images or PDFs to a personal invoice application, then binds
 * them to that application on the server. onCreate reads the personalApplyId and waybillId extras,
 * looks up the views and creates the UploadPresenter. It then asks the server for the waybill's
 * latest rejection, which fills one list with earlier file paths and another with system-uploaded
 * file names. Camera, gallery and PDF picks each pass a size check and go through the presenter,
 * whose listener hands the returned server path to the grid adapter. The next button posts the
 * path list and returns the resulting files JSON to the caller with RESULT_OK.
 */
package com.example.androidxtbdproject.ui.module.invoice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.FileContentAdapter;
import com.example.androidxtbdproject.adapter.LoadFileAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.ui.module.webview.PdfPreviewActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.NoScrollGridLayoutManager;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   上传文件：支持图片和PDF文件
 * */
public class LoadFileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tv_failReason shows the failure time and reason from the rejection-info response. tv_next
     * submits the collected paths.
     */
    private TextView tv_back, tv_next,tv_failReason;
    private ImageView img_load_file;
    private LinearLayout ll_container;
    private static final String TAG = "LoadFileActivity";
    /**
     * Server-relative file paths shown in the two-column grid. The same list instance is given to
     * LoadFileAdapter, so entries added here appear after notifyDataSetChanged. Its size drives
     * both the three-file limit and the empty check before submitting.
     */
    private List<String> listPicData;
    private RecyclerView mRecyclerView, mRecyclerView2;
    private LoadFileAdapter mLoadFileAdapter;
    private FileContentAdapter mFileContentAdapter;
    /**
     * The dialogs are kept in fields only so the latest permission explanation dialog stays
     * referenced; each request builds a new one.
     */
    private CustomDialog customDialog;
    private CustomDialog customDialog2;
    /**
     * onRequestPermissionsResult matches these two codes to decide whether a grant opens the
     * camera or the system gallery, so they must stay distinct.
     */
    private static final int CAMERA_REQ_CODE = 0x32;    //相机请求码 50
    private static final int PHOTO_REQ_CODE = 0x33;    //相册请求码 51
    private UploadPresenter uploadPresenter;
    /**
     * Sent as hyInvoicePersonalApplyId when binding files and echoed back in the result intent. It
     * is null if the caller did not pass the extra.
     */
    private String personalApplyId;
    /**
     * Used only as the key of the rejection-info query in initPicData.
     */
    private String waybillId;
    /**
     * Filled from the rejection-info response. When it is false, ll_container is hidden.
     */
    private boolean vehicleBelongCurrentDriver;
    /**
     * File names from the response's systemUploadFiles array. They are displayed in the second
     * list but are never part of the submitted fileUrls.
     */
    private List<String> systemUploadFiles;
    // Local PDF copy handed to the uploader, removed once the upload reports back.
    private File pendingPdfCopy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘弹出时平移布局，并始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_load_file);
        // getStringExtra yields null for a missing extra. Neither id is checked here, so a null
        // travels into the request maps unchanged.
        personalApplyId = getIntent().getStringExtra("personalApplyId");
        waybillId = getIntent().getStringExtra("waybillId");
        Log.d(TAG, "onCreate: personalApplyId=" + personalApplyId);
        Log.d(TAG, "onCreate: waybillId=" + waybillId);
        // initView must run before initPicData, because initPicData sets adapters on the
        // RecyclerViews that initView looks up. initNetWork registers the upload listener before
        // any pick can start an upload.
        initView();
        initNetWork();
        initPicData();
    }

    /**
     * Creates both backing lists and their adapters, then fetches the waybill's rejection info and
     * appends its files to those lists. Because the request is asynchronous, the lists start empty
     * and fill only when onSuccess runs.
     */
    private void initPicData() {
        listPicData = new ArrayList<>();
        systemUploadFiles = new ArrayList<>();
        mLoadFileAdapter = new LoadFileAdapter(this, listPicData);
        mRecyclerView.setAdapter(mLoadFileAdapter);
        // A tapped grid item is turned into a full URL by prefixing Constants.BASE_IMAGE_URL. For
        // example, "x/a.pdf" ends with ".pdf" and opens PdfPreviewActivity, while "x/a.jpg" opens
        // ImageViewShowActivity. The suffix test is case-sensitive, so "a.PDF" goes to the image
        // viewer.
        mLoadFileAdapter.setOnItemClickListener(new LoadFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String path) {
                Log.d(TAG, "onItemClick:path=" + path);
                // Null or empty paths are ignored, so tapping such an item does nothing.
                if (path != null && !path.isEmpty()) {
                    String fullImgUrl = Constants.BASE_IMAGE_URL + path;
                    String pdfUrl = fullImgUrl; // 原PDF地址
                    if (fullImgUrl.endsWith(".pdf")) {
                        Intent intent = new Intent(LoadFileActivity.this, PdfPreviewActivity.class);
                        intent.putExtra("pdf_url", pdfUrl);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LoadFileActivity.this, ImageViewShowActivity.class);
                        intent.putExtra("imageUrl", fullImgUrl);
                        startActivity(intent);
                    }

                }
            }
        });

        // 设置文件名
        mFileContentAdapter = new FileContentAdapter(this, systemUploadFiles);
        mRecyclerView2.setAdapter(mFileContentAdapter);
        Log.d(TAG, "initPicData: 这里要请求之前已经上传的文件接口，用于绑定显示");
        // The loading dialog is shown before the request, and both callbacks dismiss it as their
        // first step.
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("waybillId", waybillId);
        Log.d(TAG, "initPicData: map=" + map);
        ApiClient.getPersonalApplyRejectInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    dismissLoadingDialog();
                    // The body is a JSON wrapper whose retAESJsonStr field holds AES-encrypted
                    // JSON. AESEncrypt.decrypt turns it into the inner object with code, message
                    // and data. If any layer is missing, processing stops without a message, and
                    // exceptions are only logged.
                    if (statusCode == 200) {
                        JSONObject response = JSONObject.parseObject(result);
                        if (response != null) {
                            String json_result = response.getString("retAESJsonStr");
                            if (json_result != null) {
                                String decryptedText = AESEncrypt.decrypt(json_result);
                                JSONObject jsonObject = JSONObject.parseObject(decryptedText);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  getPersonalApplyRejectInfo ############## jsonObject=" + jsonObject);
                                    // fastjson's getIntValue returns 0 when "code" is absent, so a
                                    // reply without a code takes the success branch.
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        //返回运单个人申请驳回信息成功
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        if (dataObject != null) {
                                            // getBoolean returns a Boolean that is unboxed here.
                                            // If the key is absent, the unboxing throws, the outer
                                            // catch only logs it, and the file lists below are not
                                            // filled.
                                            vehicleBelongCurrentDriver = dataObject.getBoolean("vehicleBelongCurrentDriver");
                                            Log.d(TAG, "onSuccess: vehicleBelongCurrentDriver=" + vehicleBelongCurrentDriver);
                                            String failReason = JsonUtil.strCheckNull(dataObject.get("failReason"));
                                            String failTime = JsonUtil.strCheckNull(dataObject.get("failTime"));
                                            Log.d(TAG, "onSuccess: failReason=" + failReason);
                                            // Shows the failure time, then the reason, under a
                                            // fixed heading. Both values first pass through
                                            // JsonUtil.strCheckNull.
                                            tv_failReason.setText("最新一条历史驳回原因:\n"+failTime+"：" + failReason);
                                            if (vehicleBelongCurrentDriver) {
                                                //为true 需要显示
                                                ll_container.setVisibility(View.VISIBLE);
                                            } else {
                                                ll_container.setVisibility(View.GONE);
                                            }

                                            // Each autoPullFiles entry contributes its fileUrl to
                                            // listPicData. These earlier files count toward the
                                            // three-file limit and are resubmitted by
                                            // personalApplyFileUpload. Entries that are null
                                            // objects are skipped.
                                            JSONArray autoPullFilesArray = dataObject.getJSONArray("autoPullFiles");
                                            Log.d(TAG, "onSuccess: autoPullFilesArray=" + autoPullFilesArray);
                                            for (int i = 0; i < autoPullFilesArray.size(); i++) {
                                                JSONObject mJsonObject = autoPullFilesArray.getJSONObject(i);
                                                if (mJsonObject != null) {
                                                    String fileUrl = mJsonObject.getString("fileUrl");
                                                    listPicData.add(fileUrl);
                                                }
                                            }
                                            mLoadFileAdapter.notifyDataSetChanged();

                                            // Only fileName is taken from each systemUploadFiles
                                            // entry. The second adapter shows it as text and has
                                            // no click handling here.
                                            JSONArray systemUploadFilesArray = dataObject.getJSONArray("systemUploadFiles");
                                            for (int z = 0; z < systemUploadFilesArray.size(); z++) {
                                                JSONObject fJsonObject = systemUploadFilesArray.getJSONObject(z);
                                                if (fJsonObject != null) {
                                                    String fileName = fJsonObject.getString("fileName");
                                                    systemUploadFiles.add(fileName);
                                                }
                                            }
                                            mFileContentAdapter.notifyDataSetChanged();

                                        }
                                    } else {
                                        //返回数据失败
                                        new CustomToast(getApplicationContext(), "" + message, 1).show();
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
                // The toast text is the fixed network-error prefix, followed by the throwable's
                // message when one is given.
                dismissLoadingDialog();
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(LoadFileActivity.this, "" + errorMsg, 1).show();
            }
        });
    }

    /**
     * The presenter is created, its onCreate is called, and then the shared uploadListener is set.
     * Camera, gallery and PDF uploads all report through that listener.
     */
    private void initNetWork() {
        uploadPresenter = new UploadPresenter(this);  //上传文件 图片....
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_next = findViewById(R.id.tv_next);
        tv_failReason = findViewById(R.id.tv_failReason);
        img_load_file = findViewById(R.id.img_load_file);
        ll_container = findViewById(R.id.ll_container);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView2 = findViewById(R.id.mRecyclerView2);
        // The grid uses two columns through NoScrollGridLayoutManager, and the name list is a
        // plain vertical list.
        mRecyclerView.setLayoutManager(new NoScrollGridLayoutManager(this, 2));
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(this));

        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        img_load_file.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves back, upload and next, branching on the clicked view's id.
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.img_load_file) {  //最多上传3个文件
            //上传文件 图片....
            Log.d(TAG, "onClick: 上传文件");
            // Once three paths are present, including those pulled from the server, a click does
            // nothing and shows no message.
            if (listPicData.size() >= 3) {
                //不再添加
            } else {
                //小于3张 继续添加
                initCameraGalleryDialog(); //初始化弹框 弹相机 或者相册!
            }
        } else if (id == R.id.tv_next) {
            //下一步
            Log.d(TAG, "onClick: 请上传文件");
            // An empty list shows a prompt toast. Otherwise the paths are posted to the server.
            if (listPicData.size() == 0) {
                //请上传文件.....
                new CustomToast(this, "请上传文件", 1).show();
            } else {
                //去调用接口......
                personalApplyFileUpload();
            }
        }
    }

    //绑定上传的文件
    private void personalApplyFileUpload() {
        // Posts every path in listPicData with the application id. On code 0 with a data object,
        // it returns the server's files array to the caller and closes. Other codes show the
        // server message and keep the screen open.
        showLoadingDialog();
        //绑定上传的文件接口....
        JSONArray fileUrls = new JSONArray();
        // The JSONArray is a copy of the current paths taken at call time. Later changes to
        // listPicData do not affect this request.
        fileUrls.addAll(listPicData);
        Map<String, Object> map = new HashMap<>();
        map.put("hyInvoicePersonalApplyId", personalApplyId);
        map.put("fileUrls", fileUrls);
        Log.d(TAG, "personalApplyFileUpload: map=" + map);
        ApiClient.personalApplyFileUpload(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject response = JSONObject.parseObject(result);
                        if (response != null) {
                            String json_result = response.getString("retAESJsonStr");
                            if (json_result != null) {
                                String decryptedText = AESEncrypt.decrypt(json_result);
                                JSONObject jsonObject = JSONObject.parseObject(decryptedText);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  personalApplyFileUpload ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // The decrypt-and-parse chain is the same as in the
                                    // rejection-info callback, so a missing layer again ends
                                    // processing without feedback.
                                    if (code == 0) {
                                        //登记运费发票信息文件成功
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject=" + dataObject);
                                            // If "files" is absent, toJSONString throws. The catch
                                            // only logs it, so the activity stays open with no
                                            // result set.
                                            JSONArray files = dataObject.getJSONArray("files");
                                            Intent intent = new Intent();
                                            intent.putExtra("personalApplyId", personalApplyId);
                                            intent.putExtra("filesJson", files.toJSONString());
                                            // setResult is called before finish so the calling
                                            // screen receives RESULT_OK together with the
                                            // personalApplyId and filesJson extras.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    } else {
                                        //调用失败
                                        new CustomToast(getApplicationContext(), "" + message, 1).show();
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
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(LoadFileActivity.this, "" + errorMsg, 1).show();
            }
        });
    }

    //初始化弹框 弹相机 或者相册!
    private void initCameraGalleryDialog() {
        // Builds a three-choice dialog. Camera and gallery go through their permission checks
        // first, while the PDF choice needs no permission because it uses the system document
        // picker.
        CustomDialog showCameraGalleryDialog = new CustomDialog(this);
        showCameraGalleryDialog.initFileDialog();
        showCameraGalleryDialog.setOnLoadFileListener(new CustomDialog.OnLoadFileListener() {
            @Override
            public void onCameraClick() {
                Log.d(TAG, "onPhotoClick: 相机...");
                //调用相机
                initCamera();
            }

            @Override
            public void onGalleryClick() {
                Log.d(TAG, "onGalleryClick: 相册...");
                //调用相册
                initGallery();
            }

            @Override
            public void onPdfClick() {
                Log.d(TAG, "onPdfClick: pdf");
                Log.d(TAG, "onPdfClick: 选择PDF文件");
                // ACTION_GET_CONTENT, restricted to application/pdf and marked CATEGORY_OPENABLE,
                // asks for a Uri that can be opened as a stream. copyPdfToLocal depends on that.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                pdfSelectLauncher.launch(intent);
            }
        });
    }
    // 替代 onActivityResult（统一管控）
    private final ActivityResultLauncher<Intent> pdfSelectLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled pick, or one without data, is ignored. A result with no Uri also
                // returns without a message.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Uri pdfUri = result.getData().getData();
                    if (pdfUri == null) return;

                    try {
                        // The content Uri has no usable file path, so the PDF is copied into a
                        // real file first. The size check then runs on the copy, and the upload
                        // uses the copy's absolute path.
                        File localPdfFile = copyPdfToLocal(pdfUri);
                        String localPdfPath = localPdfFile.getAbsolutePath();
                        // 校验文件大小
                        if (localPdfFile.length() > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                            new CustomToast(getApplicationContext(), "文件过大，请重新选择", 0).show();
                            localPdfFile.delete();
                            return;
                        }
                        // The listener's onSuccess or onError dismisses the dialog shown here once
                        // the presenter reports back.
                        showLoadingDialog();
                        pendingPdfCopy = localPdfFile;
                        uploadPresenter.uploadPdfFile(localPdfPath);
                    } catch (Exception e) {
                        Log.e(TAG, "读取PDF失败", e);
                        new CustomToast(getApplicationContext(), "读取PDF文件失败", 0).show();
                    }
                }
            }
    );

    // 核心：将PDF从Uri复制到应用私有存储，返回真实File
    private File copyPdfToLocal(@NonNull Uri pdfUri) throws IOException {
        // 1. 获取应用私有存储目录（无需额外权限，适配分区存储）
        File tempDir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable. Throwing here sends
        // control to the launcher's catch, which shows the read-failure toast.
        if (tempDir == null) {
            throw new IOException("无法访问应用私有存储目录");
        }
        // 2. 创建临时PDF文件（避免重复文件）
        String tempFileName = "temp_invoice_" + System.currentTimeMillis() + ".pdf";
        // The millisecond timestamp keeps names apart between picks. createNewFile returns false
        // if the name already exists, and that case is turned into an IOException.
        File localPdfFile = new File(tempDir, tempFileName);
        if (!localPdfFile.createNewFile()) {
            throw new IOException("临时PDF文件创建失败");
        }
        // 3. 复制文件内容（try-with-resources 确保流关闭）
        try (
                InputStream inputStream = getContentResolver().openInputStream(pdfUri);
                OutputStream outputStream = new FileOutputStream(localPdfFile)
        ) {
            // Copies in 4096-byte chunks until read returns -1. try-with-resources closes both
            // streams even when a read or write throws.
            byte[] buffer = new byte[4096]; // 4KB缓冲区，平衡效率和内存
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush(); // 手动刷新，确保数据写入
        } catch (IOException | RuntimeException e) {
            localPdfFile.delete();
            throw e;
        }

        // The caller receives the file after both streams are closed, so its length reflects
        // everything that was written.
        return localPdfFile;
    }

    private void deletePendingPdfCopy() {
        if (pendingPdfCopy != null) {
            pendingPdfCopy.delete();
            pendingPdfCopy = null;
        }
    }

    /**
     * Shared by every upload path. A null response only dismisses the dialog. Code 0 passes the
     * server path to the grid adapter, and any other code shows the server's message.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse response) {
            dismissLoadingDialog();
            deletePendingPdfCopy();
            if (response==null){
                return;
            }
            if (response.getCode()==0){
                String path = response.getData().getPath();
                Log.d(TAG, "onSuccess: path=" + path);
                if (mLoadFileAdapter!=null){
                    mLoadFileAdapter.setData(path);
                }
            }else {
                Log.d(TAG, "onSuccess: message =" + response.getMessage());
                new CustomToast(getApplicationContext(), "" + response.getMessage(), 1).show();
            }
        }

        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result=" + result);
            // Errors dismiss the dialog and log the result, but no message is shown to the user.
            dismissLoadingDialog();
            deletePendingPdfCopy();
        }
    };

    /**
     * From Android 13 (TIRAMISU) the check uses READ_MEDIA_IMAGES. Below that it requires both
     * READ and WRITE_EXTERNAL_STORAGE. If a permission is missing, the request and the explanation
     * dialog start together. The gallery opens later from onRequestPermissionsResult under
     * PHOTO_REQ_CODE.
     */
    private void initGallery() {
        //区分手机系统来获取权限相关操作  系统版本大于等于13，读取图片选择READ_MEDIA_IMAGES
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "initGallery: 13以上.......");
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                // 已经获取到权限 跳转到 图库选择....
                openSystemGallery();//使用PictureSelector-Gallery替代
            }
        } else {
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                // 未授权
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                // 已授权
                openSystemGallery();//使用PictureSelector-Gallery替代
            }
        }
    }

    /**
     * Shows the gallery-side explanation dialog that accompanies the PHOTO_REQ_CODE request.
     */
    private void showPermissionDialog2() {
        customDialog2 = new CustomDialog(this);
        customDialog2.showCameraDialog2();
    }

    /**
     * Shows the camera-side explanation dialog that accompanies the CAMERA_REQ_CODE request.
     */
    private void showPermissionDialog1() {
        customDialog = new CustomDialog(this);
        customDialog.showCameraDialog1();
    }

    /**
     * When CAMERA is already granted, the camera opens at once. Otherwise the version-specific set
     * from PermissionUtilsRole is requested, and openCamera runs only if every entry is later
     * granted.
     */
    private void initCamera() {
        //校验相机 权限........
        Log.d(TAG, "initCamera: 相机权限");
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            // 用户未授予权限,可以提示用户并请求权限
            String[] cameraAndStoragePermissions = PermissionUtilsRole.getCameraAndStoragePermissionsForVersion();
            ActivityCompat.requestPermissions(this, cameraAndStoragePermissions, CAMERA_REQ_CODE);//申请相机权限 和 读写权限
            //这里弹一个窗口
            showPermissionDialog1();
        } else {
            // 相机权限同意需要打开相机
            openCamera();
        }
    }

    /**
     * Opens the system picker for one image through PictureSelector. The picked file's real path
     * is used for the size check and is then uploaded through the same presenter method used for
     * PDFs.
     */
    private void openSystemGallery() {
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage()) // 仅选择图片
                .setSelectionMode(SelectModeConfig.SINGLE) // 单选
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 选中图片的本地路径
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        File file = new File(path);
                        // A missing or non-regular file at the reported path is skipped without a
                        // message.
                        if (file.exists() && file.isFile()) {
                            long fileSize = file.length();
                            //单位：字节
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            //文件大小上限 APP_FILE_SIZE（MB）
                            if (fileSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", 0).show();
                            } else {
                                showLoadingDialog();
                                //这里需要调用上传文件的接口
                                uploadPresenter.uploadPdfFile(path);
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
     * Captures one photo through PictureSelector's camera. The result follows the same exists,
     * size-limit and upload steps as a gallery pick.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage()) // 拍摄图片
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 拍摄图片的本地路径
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long fileSize = file.length();
                            //单位：字节
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            //文件大小上限 APP_FILE_SIZE（MB）
                            if (fileSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", 0).show();
                            } else {
                                //调用上传文件接口
                                showLoadingDialog();
                                uploadPresenter.uploadPdfFile(path);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    //跳转到系统设置界面
    private void goSystemSetting() {
        // 创建跳转到应用信息界面的 Intent
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // 设置 Intent 的数据为应用的包名
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        // The Uri "package:" plus this app's package name makes
        // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details page, where permissions
        // can be changed.
        intent.setData(uri);

        // 启动活动
        startActivity(intent);
    }

    //处理运行时权限回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code chooses the follow-up action, and unknown codes are ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_REQ_CODE:
                handleCameraCodePermissionResult(grantResults);
                break;
            case PHOTO_REQ_CODE:
                handlePhotoCodePermissionResult(grantResults);
                break;
            default:
                break;
        }
    }

    /**
     * Any single denial shows a dialog offering the settings page and stops. The gallery opens
     * only when no entry is denied, which includes an empty grantResults array.
     */
    private void handlePhotoCodePermissionResult(int[] grantResults) {
        Log.d(TAG, "handlePhotoCodePermissionResult:  相册22222222222222222222");
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                // 权限被拒绝，可以提示用户需要权限的原因
                Log.d(TAG, "handlePhotoCodePermissionResult:   权限被拒绝，可以提示用户需要权限的原因");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("权限请求").setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。").setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goSystemSetting();
                    }
                }).setNegativeButton("暂不授权", null).show();
                return;
            }
        }
        // 所有权限都已获取,可以进行相应的操作
        openSystemGallery();//使用PictureSelector-Gallery替代
    }

    /**
     * The flag becomes false at the first denied entry. An empty grantResults array leaves it
     * false, so the camera stays closed. A denial shows a dialog with a button that leads to the
     * app settings.
     */
    private void handleCameraCodePermissionResult(int[] grantResults) {
        Log.d(TAG, "handleCameraCodePermissionResult:  相机1111111111111111111");
        boolean allPermissionsGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            Log.d(TAG, "handleCameraCodePermissionResult:  grantResult=" + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        Log.d(TAG, "handleCameraCodePermissionResult: allGranted=" + allPermissionsGranted);
        if (allPermissionsGranted) {  //所需权限均已授予
            openCamera();
        } else {
            // 有一个或多个权限被拒绝
            Log.d(TAG, "handleCameraCodePermissionResult:  相机555555555555");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("权限请求").setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。").setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goSystemSetting();
                }
            }).setNegativeButton("暂不授权", null).show();
        }
    }
}
