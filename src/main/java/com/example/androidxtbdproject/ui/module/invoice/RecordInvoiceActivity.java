/*
 * Shows one waybill's invoice record screen and lets the user attach an invoice file, taken as a
 * camera photo, picked from the gallery, or chosen as a PDF. The file is uploaded, and its server
 * path is then registered against the waybill. The waybill arrives as a JSON string in the
 * launching intent's "json" extra, and updateUI fills the text views from it and seeds currentUrl
 * and id. Every picker path ends in UploadPresenter.uploadPdfFile, whose uploadListener callback
 * stores the returned server path in currentUrl and redraws the preview. Commit proceeds only once
 * currentUrl is non-empty, and on success it returns RESULT_OK to the caller. Server replies share
 * one envelope: a retAESJsonStr field that is decrypted with AESEncrypt and parsed for code,
 * message and data.
 */
package com.example.androidxtbdproject.ui.module.invoice;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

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
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.MoreDialogFragment;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 存储权限 STORAGE
 *     READ_MEDIA_AUDIO：读取音频文件
 *     READ_MEDIA_VIDEO：读取视频文件
 *     READ_MEDIA_IMAGES：读取图片文件
 *     WRITE_EXTERNAL_STORAGE：修改或删除外部存储内容
 *     READ_EXTERNAL_STORAGE：读取外部存储，Android 12及更低版本适用
 */
public class RecordInvoiceActivity extends BaseActivity implements View.OnClickListener  {

    private static final String TAG = "RecordInvoiceActivity";
    private TextView tv_back,tv_zheng,tv_details,tv_commit;
    private TextView tv_waybillNumber,tv_startAdress,tv_endAdress,tv_createTime,tv_nameOfGoods,tv_waitInvoiceAmount;
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult uses them to tell a
     * camera request (50) apart from a gallery request (51).
     */
    private static final int CAMERA_REQ_CODE      = 50;
    private static final int PHOTO_REQ_CODE       = 51;
    private static final int RES_PDF_PLACEHOLDER  = R.mipmap.img_pdf;
    private static final int RES_IMAGE_ERROR      = R.mipmap.img_error_image;
    /**
     * Dialogs created by showPermissionDialog1 and showPermissionDialog2; each call replaces the
     * previously held instance.
     */
    private CustomDialog customDialog;
    private CustomDialog customDialog2;
    /**
     * Created in initNetWork; every picker path hands its file to this presenter and learns the
     * outcome only through uploadListener.
     */
    private UploadPresenter uploadPresenter;
    /**
     * Serves both as the preview target for renderInvoiceImage and as the tap target that opens
     * the camera/gallery/PDF chooser.
     */
    private ImageView img_invoice;

    //已上传的发票文件地址
    private String currentUrl = "";
    // Local PDF copy handed to the uploader, removed once the upload reports back.
    private File pendingPdfCopy;
    /**
     * Waybill id read from the intent JSON and sent as waybillId both when registering the invoice
     * and when fetching waybill details; it stays empty if the JSON lacks it or fails to parse.
     */
    String id ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
        // hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_record_invoice);

        // Views must be bound before updateUI writes to them, and the presenter must exist before
        // any upload can start, so this call order matters.
        initView();
        initNetWork();

        updateUI();
    }

    /**
     * Copies the caller's waybill fields into the views; any parse or view error is only logged,
     * leaving the layout defaults on screen.
     */
    private void updateUI() {
        try {
            //得到当前行数据
            Intent intent = getIntent();
            String json = intent.getStringExtra("json");
            //解析json
            JSONObject currentObject = JSONObject.parseObject(json);
            // A missing or unparsable extra yields no object, so nothing is filled and id and
            // currentUrl keep their empty defaults.
            if (currentObject!=null){
                Log.d(TAG, "updateUI: currentObject="+currentObject);
                //待开票金额
                String  predictIncome = JsonUtil.strCheckNull(currentObject.get("waitInvoiceAmount"));
                //运单号
                String waybillNumber = JsonUtil.strCheckNull(currentObject.get("waybillNumber"));
                //起始地
                String startAdress = JsonUtil.strCheckNull(currentObject.get("startAdress"));
                //结束地
                String endAdress = JsonUtil.strCheckNull(currentObject.get("endAdress"));
                //创建时间
                String createTime = JsonUtil.strCheckNull(currentObject.get("createTime"));

                //货物名称
                String nameOfGoods = JsonUtil.strCheckNull(currentObject.get("nameOfGoods"));
                //发票图片
                String invoiceUrl = JsonUtil.strCheckNull(currentObject.get("invoiceUrl"));

                id = JsonUtil.strCheckNull(currentObject.get("id"));
                Log.d(TAG, "updateUI: 运单id="+id);

                //对发票图片做处理 渲染图片
                currentUrl = invoiceUrl;
                Log.d(TAG, "updateUI: currentUrl="+currentUrl);


                // Only the waybill number gets a label prefix; the other fields are shown as they
                // come.
                tv_waybillNumber.setText("运单号:"+waybillNumber);
                tv_startAdress.setText(""+startAdress);
                tv_endAdress.setText(""+endAdress);
                tv_createTime.setText(""+createTime);
                tv_nameOfGoods.setText(""+nameOfGoods);
                tv_waitInvoiceAmount.setText(""+predictIncome);

                // With no stored invoice, the placeholder image and the hidden view button stay as
                // laid out; otherwise the view button is revealed and the saved file is previewed.
                if (currentUrl == null || currentUrl.isEmpty()){
                }else {
                    tv_zheng.setVisibility(View.VISIBLE);
                    //图片加载
                    renderInvoiceImage(img_invoice,currentUrl);
                }

            }




        }catch (Exception e){
            Log.d(TAG, "updateUI: e="+e.getMessage());
            e.printStackTrace();
        }
    }



    /**
     * 初始化网络请求
     */
    private void initNetWork() {
        // The listener is attached right after creation; uploadListener is a field initialiser, so
        // it is already non-null by the time onCreate runs this.
        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);

    }


    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_zheng = findViewById(R.id.tv_zheng);
        tv_details = findViewById(R.id.tv_details);
        //运单号
        tv_waybillNumber = findViewById(R.id.tv_waybillNumber);
        //装货地址
        tv_startAdress = findViewById(R.id.tv_startAdress);
        //收货地址
        tv_endAdress = findViewById(R.id.tv_endAdress);
        //制单时间
        tv_createTime = findViewById(R.id.tv_createTime);
        //货物名称
        tv_nameOfGoods = findViewById(R.id.tv_nameOfGoods);
        //待开票金额
        tv_waitInvoiceAmount = findViewById(R.id.tv_waitInvoiceAmount);
        //提交
        tv_commit = findViewById(R.id.tv_commit);

        img_invoice = findViewById(R.id.img_invoice);

        // All five views route through onClick below, which dispatches by view id.
        tv_back.setOnClickListener(this);
        tv_zheng.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        img_invoice.setOnClickListener(this);
        tv_details.setOnClickListener(this);
    }


    /**
     * 控件处理
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit://提交
                Log.d(TAG, "onClick: 请上传发票文件");
                // Blocks submission until a file path is present; see checkVerify.
                checkVerify();
                break;
            case R.id.img_invoice:
                Log.d(TAG, "onClick: 上传文件");
                // Tapping the preview picks a new file, and a successful upload overwrites
                // currentUrl, so the last upload wins.
                initCameraGalleryDialog();
                break;
            case R.id.tv_zheng:
                Log.d(TAG, "onClick: 查看");
                if (currentUrl == null || currentUrl.isEmpty()){

                }else {
                    // currentUrl is server-relative, so the base URL is prefixed; a path ending in
                    // ".pdf" goes to an external viewer, and any other path goes to the in-app
                    // image viewer.
                    String imageUrl = Constants.BASE_IMAGE_URL + currentUrl;
                    if (imageUrl.endsWith(".pdf")){
                        Intent intentLook = new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrl));
                        // NO_HISTORY keeps the external viewer out of the back stack once the user
                        // leaves it.
                        intentLook.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // startActivity throws when no installed app can handle the URL; that is
                        // turned into a toast instead of a crash.
                        try {
                            startActivity(intentLook);
                        } catch (Exception e) {
                            new CustomToast(this, "打开链接失败", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        //图片预览
                        Intent intentImage = new Intent(this, ImageViewShowActivity.class);
                        // ImageViewShowActivity receives the full URL under the key "imageUrl".
                        intentImage.putExtra("imageUrl",imageUrl);
                        startActivity(intentImage);
                    }
                }
                break;
            case R.id.tv_details://运单详情
                Log.d(TAG, "onClick: 运单详情");
                showMoreDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Publishes the waybill id in the shared Constants.WAYBILL_ID before asking the server for the
     * waybill's details, which are then shown in MoreDialogFragment.
     */
    private void showMoreDialog() {
        Constants.WAYBILL_ID = id;
        Map<String,Object> params = new HashMap<>();
        params.put("waybillId",id);
        selectWaybillInfoForedit(params);

    }

    /**
     * Fetches editable waybill details. On a decrypted reply with code 0 and non-null data, it
     * hands data to WaybillViewModel and opens the more-actions dialog; a non-zero code shows the
     * server message instead.
     */
    private void selectWaybillInfoForedit(Map<String, Object> params) {
        ApiClient.selectWaybillInfoForedit(this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // Dismissed first so the loading dialog closes whatever happens during parsing
                    // below.
                    dismissLoadingDialog();
                    // Non-200 statuses, a missing retAESJsonStr or unparsable plaintext all end
                    // silently, with no toast.
                    if (statusCode == 200){
                        //解析json
                        JSONObject currentObject = JSONObject.parseObject(responseBody);
                        if (currentObject != null) {
                            String retAESJsonStr = currentObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                // The useful payload is the AES-encrypted string inside the outer
                                // JSON; after decryption it holds code, message and data.
                                String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                //解析json
                                JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                                if (jsonObject != null) {
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if (code == 0){
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data == null){
                                            return;
                                        }
                                        // 将数据传递给ViewModel
                                        WaybillViewModel viewModel =
                                                new ViewModelProvider(RecordInvoiceActivity.this).get(WaybillViewModel.class);
                                        viewModel.setWaybillData(data);

                                        // 显示更多功能的 DialogFragment
                                        MoreDialogFragment dialog = MoreDialogFragment.newInstance();
                                        // No refresh callback is given, so actions taken in the
                                        // dialog do not reload this screen.
                                        dialog.setRefreshListener(null);
                                        dialog.show(getSupportFragmentManager(), "more_dialog");
                                    }else {
                                        new CustomToast(RecordInvoiceActivity.this,""+message,Toast.LENGTH_LONG).show();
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
                //打印错误
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(RecordInvoiceActivity.this, "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * TextUtils.isEmpty treats both null and "" as nothing uploaded, so the request is only sent
     * after updateUI or uploadListener has set a path.
     */
    private void checkVerify() {
        if (TextUtils.isEmpty(currentUrl)){
            new CustomToast(getApplicationContext(),"请上传发票文件",Toast.LENGTH_LONG).show();
        }else {
            //提交请求
            registerPersonalInvoice();
        }
    }

    /**
     * Registers the uploaded file against the waybill, using the logged-in user's id and name read
     * from SpUtils.
     */
    private void registerPersonalInvoice() {
        //显示加载对话框
        showLoadingDialog();

        //获取用户信息
        String userId = SpUtils.getString(this, "id");
        String userName = SpUtils.getString(this, "userName");
        Map<String,Object> params = new HashMap<>();
        //用户id
        params.put("userId",userId);
        //用户名
        params.put("userName",userName);
        //运单id
        params.put("waybillId",id);
        //发票地址
        params.put("fileUrl",currentUrl);

        Log.d(TAG, "registerPersonalInvoice:  登记发票" + " ### map="+params );

        // Replies use the same encrypted envelope as selectWaybillInfoForedit, and only code 0
        // counts as success.
        ApiClient.registerPersonalInvoice(this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200){
                        //解析json
                        JSONObject currentObject = JSONObject.parseObject(responseBody);
                        if (currentObject != null) {

                            String retAESJsonStr = currentObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                //解析json
                                JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if (code == 0){
                                        // An empty result intent with RESULT_OK tells the
                                        // launching screen that registration went through, just
                                        // before this screen closes.
                                        Intent intent = new Intent();
                                        // 设置结果码和Intent
                                        setResult(RESULT_OK, intent);
                                        // 结束Activity,返回上一页面
                                        finish();

                                    }else {
                                        // A non-zero code keeps the screen open so the user can
                                        // retry or pick another file.
                                        new CustomToast(RecordInvoiceActivity.this,""+message,Toast.LENGTH_LONG).show();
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
                //打印错误
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(RecordInvoiceActivity.this, "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }



    /**
     * 加载图片对话框
     */
    private void initCameraGalleryDialog() {
        // Offers three sources. Camera and gallery first pass through permission checks, while the
        // PDF branch goes straight to the system content picker with no permission check.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.initFileDialog();
        customDialog.setOnLoadFileListener(new CustomDialog.OnLoadFileListener() {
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

            @Override
            public void onPdfClick() {
                Log.d(TAG, "onPdfClick: pdf");
                Log.d(TAG, "onPdfClick: 选择PDF文件");
                // GET_CONTENT with the PDF MIME type and CATEGORY_OPENABLE limits the picker to
                // PDFs that can be opened as a stream, which copyPdfToLocal relies on.
                Intent pdfIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pdfIntent.setType("application/pdf");
                pdfIntent.addCategory(Intent.CATEGORY_OPENABLE);
                pdfSelectLauncher.launch(pdfIntent);
            }
        });
    }


    /**
     * 复制PDF到应用私有目录
     * @param uri PDF文件URI
     * @return 本地PDF文件
     */
    private File copyPdfToLocal(Uri uri) throws IOException {
        // The picked document is copied here so the uploader gets a real file path instead of a
        // content URI; an unavailable directory is reported as an IOException like the other
        // failures.
        File privateDir = getExternalFilesDir(null);
        if (privateDir == null) {
            throw new IOException("无法访问应用私有存储目录");
        }
        // A millisecond timestamp gives each copy a distinct name of the form
        // temp_invoice_<millis>.pdf; createNewFile returns false if that name already exists,
        // which is treated as failure.
        String localFileName = "temp_invoice_" + System.currentTimeMillis() + ".pdf";
        File localFile = new File(privateDir, localFileName);
        boolean fileCreated = localFile.createNewFile();
        if (!fileCreated){
            throw new IOException("临时PDF文件创建失败");
        }

        // try-with-resources closes both streams even when a read or write throws, and the
        // exception still propagates to the launcher callback.
        try (InputStream in = getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(localFile)) {
            // Copies in 4 KB chunks, writing only bytesRead bytes on each pass so the last partial
            // chunk is not padded; read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            localFile.delete();
            throw e;
        }

        return localFile;
    }




    /**
     * 相机
     */
    private void initCamera() {
        // Only CAMERA is checked, but the requested set comes from PermissionUtilsRole for the
        // running Android version; the outcome arrives in onRequestPermissionsResult with
        // CAMERA_REQ_CODE.
        Log.d(TAG, "initCamera: 相机权限");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 没有相机权限 申请权限
            ActivityCompat.requestPermissions(this, PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            //权限弹出的弹框
            showPermissionDialog1();
        } else {
            // When permission is already held, the camera opens at once with no request
            // round-trip.
            openCamera();
        }
    }


    private void initGallery() {
        // From Android 13 (API 33), images need READ_MEDIA_IMAGES; on older versions both READ_
        // and WRITE_EXTERNAL_STORAGE must already be granted before the gallery opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "initGallery: 13以上.......");
            // Android 13.0 (API 33) 及以上 执行新权限逻辑

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // 没有相册权限 申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                //权限弹出的弹框
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        } else {
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            // 执行低于 Android 13.0 (API 33) 的逻辑
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                openSystemGallery();
            } else {
                // 权限未授予 申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},PHOTO_REQ_CODE);
                //权限弹出的弹框
                showPermissionDialog2();
            }

        }
    }


    /**
     * 权限弹框
     */
    private void showPermissionDialog1() {
        // Called right after requestPermissions, which returns immediately, so this dialog appears
        // together with the system permission prompt.
        customDialog = new CustomDialog(this);
        customDialog.showCameraDialog1();
    }
    private void showPermissionDialog2() {
        customDialog2 = new CustomDialog(this);
        customDialog2.showCameraDialog2();
    }

    /**
     * 打开系统相机并进行操作
     */
    private void openCamera() {
        // Opens the camera through PictureSelector for a single image; the photo goes through a
        // size check before upload.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        //得到图片路径,上传服务器
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        //判断文件大小
                        File file = new File(path);
                        // Only the first result is used, and if its path does not resolve to an
                        // existing regular file, nothing happens: no toast and no upload.
                        if (file.exists() && file.isFile()) {
                            long fileSizeInByte = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSizeInByte + " 字节");
                            // APP_FILE_SIZE is treated as megabytes and converted to bytes; for a
                            // value of 5 the cap is 5 × 1024 × 1024 = 5,242,880 bytes, and a file
                            // one byte larger is rejected.
                            if (fileSizeInByte>  Constants.APP_FILE_SIZE * 1024.0 * 1024.0 ){
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(),"图片过大，请重新上传",Toast.LENGTH_SHORT).show();
                            }else {
                                //显示加载对话框
                                showLoadingDialog();
                                // Images go through the same uploadPdfFile call as PDFs, and the
                                // loading dialog shown just above is closed in uploadListener.
                                uploadPresenter.uploadPdfFile(path);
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



    private void openSystemGallery() {
        // Uses the system gallery in single-select mode, so result holds one item; the rest
        // mirrors openCamera's existence check, size cap and upload.
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        //得到图片路径,上传服务器
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        //判断文件大小
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long fileSizeInByte = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSizeInByte + " 字节");
                            if (fileSizeInByte>  Constants.APP_FILE_SIZE * 1024.0 * 1024.0 ){
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(),"图片过大，请重新上传",Toast.LENGTH_SHORT).show();
                            }else {
                                //显示加载对话框
                                showLoadingDialog();
                                uploadPresenter.uploadPdfFile(path);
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

    /**
     * 前往权限设置页面
     */
    private void goSystemSetting() {
        // Opens this app's own details page in system Settings, where denied permissions can be
        // granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        //获取包名
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        //跳转包名
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 处理相机、相册权限申请结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code decides which handler runs; results for other codes get only the super
        // call.
        if (requestCode ==  CAMERA_REQ_CODE){
            handleCameraCodePermissionResult(grantResults);
        } else if (requestCode == PHOTO_REQ_CODE) {
            handlePhotoCodePermissionResult(grantResults);
        }
    }

    private void handleCameraCodePermissionResult(@NonNull int[] grantResults) {
        Log.d(TAG, "handleCameraCodePermissionResult:  相机1111111111111111111");
        // Every entry must be granted; a single denial stops the loop and leads to the settings
        // prompt instead of the camera.
        boolean allPermissionsGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            Log.d(TAG, "handleCameraCodePermissionResult:  grantResult=" + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        Log.d(TAG, "handleCameraCodePermissionResult: allGranted=" + allPermissionsGranted);
        if (allPermissionsGranted) {
            //打开相机
            openCamera();
        } else {
            Log.d(TAG, "handleCameraCodePermissionResult:  相机555555555555");
            //提示用户需要权限的原因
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
    }

    /**
     * 选择图片 代码申请PHOTO权限
     * @param grantResults
     */
    private void handlePhotoCodePermissionResult(@NonNull int[] grantResults) {
        Log.d(TAG, "handlePhotoCodePermissionResult:  相册22222222222222222222");
        // 处理相册请求的结果
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                // 权限被拒绝，可以提示用户需要权限的原因
                Log.d(TAG, "handlePhotoCodePermissionResult:   权限被拒绝，可以提示用户需要权限的原因");
                //提示用户需要权限的原因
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
                return;
            }
        }
        // 权限被授予
        openSystemGallery();
    }


    private void renderInvoiceImage(ImageView imageView, String source) {
        // Clearing first cancels any request still loading into this view, so an older image
        // cannot land after the new one is set.
        Glide.with(this).clear(imageView);
        // Paths ending in .pdf are not fetched at all, and a local placeholder stands in for them;
        // other paths are loaded from BASE_IMAGE_URL plus the relative path.
        if (source.endsWith(".pdf")) {
            // PDF占位图
            Glide.with(this).load(R.mipmap.img_pdf).into(imageView);
        } else {
            // 加载图片，并添加手动错误处理
            String url = Constants.BASE_IMAGE_URL + source;
            Glide.with(this)
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            Log.e("Glide", "Image Load Failed", e);
                            // Sets the error image on failure so the view does not stay blank.
                            imageView.setImageResource(R.mipmap.img_error_image);
                            return true; // 返回true，保留上面设置的错误图片
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            Log.d("Glide", "Image Loaded Successfully");
                            // Returning false lets Glide put the loaded drawable into the view
                            // itself.
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    private void deletePendingPdfCopy() {
        if (pendingPdfCopy != null) {
            pendingPdfCopy.delete();
            pendingPdfCopy = null;
        }
    }

    /**
     * 上传监听回调
     */
    private UploadListener uploadListener = new UploadListener() {
        // Receives the outcome of every upload started by the camera, gallery or PDF path; the
        // loading dialog is closed on both success and error.
        @Override
        public void onSuccess(UploadResponse response) {
            dismissLoadingDialog();
            deletePendingPdfCopy();
            // A null response returns right after closing the dialog, leaving currentUrl and the
            // preview unchanged.
            if (response == null){
                return;
            }

            if (response.getCode()==0){
                // The returned server path replaces currentUrl, which commit later sends as
                // fileUrl and which the view button opens.
                String path = response.getData().getPath();
                Log.d(TAG, "onSuccess: response=" + response);
                Log.d(TAG, "onSuccess: path=" + path);
                currentUrl = path;
                tv_zheng.setVisibility(View.VISIBLE);
                renderInvoiceImage(img_invoice, currentUrl);
            }else {
                // On a non-zero code, the previous currentUrl and preview are kept.
                new CustomToast(getApplicationContext(),""+response.getMessage(),Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(String result) {
                Log.d(TAG, "onError: result="+result);
            dismissLoadingDialog();
            deletePendingPdfCopy();
            // Only the preview changes on error; currentUrl keeps any earlier upload, so commit
            // would still send that earlier file.
            img_invoice.setImageResource(R.mipmap.img_error_image);
        }
    };



    // 新API注册方式
    private final ActivityResultLauncher<Intent> pdfSelectLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // registerForActivityResult runs in a field initialiser, before the activity is
                // started, as the Activity Result API requires; a cancelled pick, or a result with
                // no data or URI, is ignored.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Uri pdfUri = result.getData().getData();
                    if (pdfUri == null) return;
                    try {
                        File pdfFile = copyPdfToLocal(pdfUri);
                        String path = pdfFile.getAbsolutePath();
                        File file = new File(path);
                        // The size is checked on the local copy, after the whole document has been
                        // copied, with the same megabyte cap as the image paths.
                        if (file.length() > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                            new CustomToast(getApplicationContext(), "文件过大，请重新选择", Toast.LENGTH_SHORT).show();
                            pdfFile.delete();
                            return;
                        }
                        //显示加载对话框
                        showLoadingDialog();
                        pendingPdfCopy = pdfFile;
                        uploadPresenter.uploadPdfFile(path);
                    } catch (Exception e) {
                        // Any failure while copying, including a URI that cannot be read, lands
                        // here and is shown as a single read-failed toast.
                        Log.e(TAG, "读取PDF失败", e);
                        new CustomToast(getApplicationContext(), "读取PDF文件失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
}
