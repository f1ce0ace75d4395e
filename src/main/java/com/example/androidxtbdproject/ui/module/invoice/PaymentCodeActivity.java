/*
 * Shows a payment QR code image loaded from a URL passed in the launching intent, lets the user
 * save it to the device's image gallery, and asks the server whether payment has finished.
 * initView reads the "personalApplyId" and "path" extras and starts a Glide bitmap load. The
 * loaded bitmap is kept in qrBitmap, which both the download button and the permission callback
 * pass to saveQrToAlbum. On Android 9 and below a missing storage-write permission defers the save
 * to onRequestPermissionsResult. The complete-payment button sends personalApplyId, decrypts the
 * reply and, on code 0, finishes with RESULT_OK.
 */
package com.example.androidxtbdproject.ui.module.invoice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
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
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述  缴费二维码页面
 */
public class PaymentCodeActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "PaymentCodeActivity";

    /**
     * Links the permission request made in onClick to its answer in onRequestPermissionsResult;
     * any other request code is ignored there.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1001;

    /**
     * Overwritten in initView by getStringExtra, so it becomes null rather than "" when the extra
     * is absent, and is then sent unchanged in the status query.
     */
    private String personalApplyId = "";
    /**
     * Also overwritten from the intent; a null or blank value stops initView before any image load
     * starts.
     */
    private String path = "";

    private TextView tv_back;
    private ImageView img_code;
    private TextView tv_downLoad;
    private TextView tv_complete_pay;

    /**
     * Set only in onResourceReady, so it stays null until the image has loaded; both save paths
     * check it for null or recycled before use.
     */
    private Bitmap qrBitmap;
    /**
     * Receives Glide's decoded bitmap and passes it to qrBitmap and img_code, or shows a toast
     * when loading fails.
     */
    private CustomTarget<Bitmap> glideBitmapTarget;

    /**
     * Drops the reference to the bitmap once the activity is torn down and detaches it from
     * img_code; Glide owns the bitmap and returns it to its pool.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap = null;
        }
        img_code.setImageBitmap(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing it when
        // input is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_payment_code);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        tv_back = findViewById(R.id.tv_back);
        img_code = findViewById(R.id.img_code);
        tv_downLoad = findViewById(R.id.tv_downLoad);
        tv_complete_pay = findViewById(R.id.tv_complete_pay);

        tv_back.setOnClickListener(this);
        tv_downLoad.setOnClickListener(this);
        tv_complete_pay.setOnClickListener(this);

        personalApplyId = getIntent().getStringExtra("personalApplyId");
        path = getIntent().getStringExtra("path");

        Log.d(TAG, "initView: personalApplyId="+personalApplyId);
        Log.d(TAG, "initView: path="+path);

        // Returning early leaves the image empty and qrBitmap null, so a later download tap only
        // shows the "not yet loaded" toast.
        if (path == null || path.trim().isEmpty()) {
            Log.e(TAG, "二维码图片地址为空");
            CustomToast customToast = new CustomToast(this,"二维码图片地址为空",Toast.LENGTH_LONG);
            customToast.show();
            return;
        }

        //图片二维码
        loadNetQrImage(path);
    }

    /**
     * 加载网络图片二维码
     * @param url 二维码图片地址
     */
    private void loadNetQrImage(String url) {
        Log.d(TAG, "loadNetQrImage: url="+url);

        // Glide calls these methods on the main thread, so they can touch img_code directly.
        glideBitmapTarget = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                qrBitmap = resource;
                img_code.setImageBitmap(qrBitmap);
            }

            // Left empty, so img_code keeps showing the bitmap when Glide clears this target.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Log.e(TAG, "二维码图片加载失败");
                CustomToast customToast = new CustomToast(PaymentCodeActivity.this,"二维码图片加载失败",Toast.LENGTH_LONG);
                customToast.show();
            }
        };

        // Glide.with(this) ties the request to this activity's lifecycle, so the load stops when
        // the activity is destroyed.
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(glideBitmapTarget);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            //返回
            case R.id.tv_back:
                Log.d(TAG, "onClick: 返回");
                finish();
                break;

            case R.id.tv_downLoad:  //下载二维码
                Log.d(TAG, "onClick: 下载到相册中");

                // Blocks saving while the load is still running, after it failed, or if the
                // bitmap has been recycled.
                if (qrBitmap == null || qrBitmap.isRecycled()) {
                    CustomToast customToast = new CustomToast(this,"二维码图片尚未加载完成，请稍后",Toast.LENGTH_LONG);
                    customToast.show();
                    return;
                }

                // Android 9 及以下在需要时申请写权限
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // From Android 10 the MediaStore insert needs no write permission, so only
                    // older versions check it. Returning here means this tap saves nothing; the
                    // save runs again in onRequestPermissionsResult if the user grants.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_PERMISSION_STORAGE);
                    return;
                }

                // Toasts report the boolean result: true only when the whole MediaStore write
                // finished.
                boolean result = saveQrToAlbum(qrBitmap);

                Log.d(TAG, "onClick: result="+result);

                CustomToast customToast;
                if (result) {
                    customToast = new CustomToast(this, "二维码已保存至相册", Toast.LENGTH_LONG);
                } else {
                    customToast = new CustomToast(this, "保存失败，请重试", Toast.LENGTH_LONG);
                }

                customToast.show();
                break;

            case R.id.tv_complete_pay:  //完成缴费
                //缴费状态查询
                paymentstatusQuery();
                break;

        }
    }

    /**
     * 缴费状态查询
     */
    private void paymentstatusQuery() {

        Log.d(TAG, "paymentstatusQuery: 缴费状态查询");

        // Both callbacks dismiss this dialog first, so it closes even if parsing later throws.
        showLoadingDialog();

        Map<String,String> map = new HashMap<>();
        map.put("personalApplyId",personalApplyId);

        Log.d(TAG, "paymentstatusQuery: map="+map);

        // The reply is treated as an outer JSON object whose "retAESJsonStr" field holds
        // ciphertext. Once decrypted, that field gives an inner JSON object with "code" and
        // "message". If any level is null or the status is not 200, the method ends without
        // feedback beyond closing the dialog.
        ApiClient.paymentstatusQuery(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();

                    if (statusCode == 200){

                        //第一步，先把返回的json字符串转换为json对象
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if(jsonObject !=null){

                            //取出AES加密的retAESJsonStr字段，解密后为json字符串
                            String data = jsonObject.getString("retAESJsonStr");
                            if(data!=null){

                                //然后把解密后的字符串转换为json对象
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(data));
                                if(jsonObject !=null){

                                    Log.d(TAG,"onSuccess: jsonObject="+jsonObject);

                                    //接口返回的code，0表示成功
                                    int code =  jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");

                                    Log.d(TAG, "onSuccess: message="+message);

                                    if (code == 0){

                                        Log.d(TAG, "onClick: 关闭");

                                        //缴费完成，返回 RESULT_OK 并关闭页面
                                        Intent intent = new Intent();
                                        // The caller gets RESULT_OK with an empty intent and no
                                        // extra data.
                                        setResult(RESULT_OK,intent);
                                        finish();

                                    }else{
                                        // Any nonzero code shows the server's message and keeps
                                        // the page open, so the user can tap again after paying.
                                        CustomToast customToast = new CustomToast(getApplicationContext(),""+message,Toast.LENGTH_LONG);
                                        customToast.show();
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    //解析或解密失败
                    Log.d(TAG, "onSuccess: e="+e.getMessage());
                    CustomToast customToast = new CustomToast(getApplicationContext(),"缴费状态查询失败，请重试",Toast.LENGTH_LONG);
                    customToast.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

                dismissLoadingDialog();

                // The message starts with the network-error text and adds the throwable's message
                // only when a throwable is given.
                String errorMsg = "";
                if (throwable != null){
                    errorMsg = "网络异常 :"+throwable.getMessage();
                }else{
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(),""+errorMsg,Toast.LENGTH_LONG);
                customToast.show();
            }
        });
    }

    /**
     * 保存二维码至相册
     * @param bitmap 二维码bitmap
     * @return true 保存成功.
     */
    private boolean saveQrToAlbum(Bitmap bitmap) {
        // Also covers the permission path, where qrBitmap may still be null when the user grants
        // access.
        if (bitmap == null || bitmap.isRecycled()) {
            Log.w(TAG, "saveQrToAlbum: bitmap无效");
            return false;
        }

        ContentValues values = new ContentValues();
        // Millisecond timestamps give repeated saves distinct names.
        String fileName = "payment_qr_" + System.currentTimeMillis() + ".png";
        Log.d(TAG, "saveQrToAlbum: fileName="+fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // On Android 10 and above the file goes into Pictures/PaymentCode and is marked pending.
        // Other apps cannot see a partly written image until IS_PENDING is reset to 0 below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/PaymentCode");
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }
        Uri uri = null;
        OutputStream os = null;
        try {
            // The gallery row is created before any bytes are written. Each later failure deletes
            // it, so no empty entry remains.
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return false;
            os = getContentResolver().openOutputStream(uri);
            if (os == null) {
                getContentResolver().delete(uri, null, null);
                return false;
            }
            // PNG is lossless, so the quality value 100 has no effect on the output.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            if (!ok) {
                getContentResolver().delete(uri, null, null);
                return false;
            }
            // Older versions have no pending flag, so a media-scanner broadcast makes the new
            // image show up in the gallery instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues update = new ContentValues();
                update.put(MediaStore.Images.Media.IS_PENDING, 0);
                getContentResolver().update(uri, update, null, null);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "保存二维码异常", e);
            // The delete is wrapped in its own try so that a second failure cannot replace the
            // false return.
            if (uri != null) {
                try { getContentResolver().delete(uri, null, null); } catch (Exception ignore) {}
            }
            return false;
        } finally {
            // Runs on every exit path, including the early returns after a failed compress.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    Log.w(TAG, "close流异常", e);
                }
            }
        }
    }

    /**
     * 打开应用设置页
     */
    private void goAppSetting() {
        // Opens this app's own details page in system settings, where the user can grant storage
        // permission by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // grantResults is empty when the permission dialog is cancelled, which falls through
            // to the denial handling below.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 重新执行保存
                boolean ok = saveQrToAlbum(qrBitmap);
                Log.d(TAG, "onRequestPermissionsResult: ok="+ok);
                CustomToast customToast = ok
                        ? new CustomToast(this, "二维码已保存至相册", Toast.LENGTH_LONG)
                        : new CustomToast(this, "保存失败，请重试", Toast.LENGTH_LONG);

                customToast.show();
                return;
            }
            // True after an ordinary denial, so tapping download again can show the prompt again.
            // False after the user has chosen not to be asked again, leaving settings as the only
            // way to grant it.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                CustomToast customToast = new CustomToast(this,"保存二维码需要存储权限，请重新点击下载并在弹窗中允许",Toast.LENGTH_LONG);
                customToast.show();
                return;
            }
            // 进入系统设置
            new AlertDialog.Builder(this)
                    .setTitle("权限提示")
                    .setMessage("保存二维码需要存储权限，请前往设置开启存储权限")
                    .setPositiveButton("去设置", (dialog, which) -> goAppSetting())
                    .setNegativeButton("取消", null)
                    .setCancelable(false)
                    .show();
        }
    }

}
