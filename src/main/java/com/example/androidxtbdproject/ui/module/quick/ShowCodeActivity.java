/*
 * Shows the order QR code for the `orderId` passed in the launching Intent and keeps the user on
 * this page until they confirm cancelling payment. `onCreate` blocks the system back action and
 * calls `initView`, which encodes `orderId` into a 720 px bitmap held in `qrBitmap`. Tapping
 * `tv_back` opens a confirm dialog, and confirming sends a cancel request through `ApiClient`.
 * Only a successfully decoded reply closes the page with `RESULT_OK`. `qrBitmap` is owned by the
 * activity: it is recycled before each re-encode and in `onDestroy`.
 */
package com.example.androidxtbdproject.ui.module.quick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 *   二维码展示界面
 */
public class ShowCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShowCodeActivity";

    private TextView tv_back;
    private ImageView img_code;
    /**
     * The only bitmap this activity keeps. Each encode recycles the previous one first, so at most
     * one is alive at a time.
     */
    private Bitmap qrBitmap;
    /**
     * Registered in `onCreate` and removed in `onDestroy`. While it is enabled, the system back
     * action never closes the page.
     */
    private OnBackPressedCallback backCallback;   //返回控制
    //订单id
    private String orderId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the dispatcher so the anonymous callback no longer references this
        // activity.
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        // 回收Bitmap
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        // Clears the view after recycling so the ImageView no longer holds the recycled bitmap.
        img_code.setImageBitmap(null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 适配键盘，防止顶起或压缩布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_show_code);
        // Passing `true` enables the callback at once. Its empty body consumes every back press,
        // so the only way out is `tv_back`, then confirm, then a decoded cancel reply.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 禁止返回，空实现即可拦截
                Log.d(TAG, "handleOnBackPressed: 拦截返回操作，禁止离开页面");
            }
        };
        getOnBackPressedDispatcher().addCallback(this,backCallback);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = (TextView) findViewById(R.id.tv_back);
        img_code = (ImageView) findViewById(R.id.img_code);
        tv_back.setOnClickListener(this);
        //接收从上个界面传递过来的值
        orderId = getIntent().getStringExtra("orderId");
        Log.d(TAG, "initView: orderId=" + orderId);
        // With a missing or blank `orderId` no code is drawn and the image stays empty, but the
        // cancel dialog still works.
        if (orderId == null || orderId.trim().isEmpty()) {
            Log.e(TAG, "二维码内容为空，不生成");
            return;
        }
        // Both width and height are 720 px, so the code is square.
        createQRCode(orderId, 720); // 720*720二维码
    }

    /**
     * 生成二维码（核心方法）
     * @param content 二维码内容
     * @param size 二维码宽高
     */
    private void createQRCode(String content, int size) {
        try {
            // Recycles any earlier code before a new one replaces it, so the old bitmap is not
            // leaked.
            if (qrBitmap != null && !qrBitmap.isRecycled()) {
                qrBitmap.recycle();
                qrBitmap = null;
            }
            // 配置二维码参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); // 字符集
            // MARGIN sets the quiet-zone border around the code, measured in modules rather than
            // pixels.
            hints.put(EncodeHintType.MARGIN, 2); // 边距
            // 使用BarcodeEncoder生成二维码
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // Returns a size-by-size bitmap. If the content cannot be encoded, a WriterException
            // skips the display step and leaves `qrBitmap` null.
            qrBitmap = barcodeEncoder.encodeBitmap(
                    content,
                    BarcodeFormat.QR_CODE,
                    size,
                    size,
                    hints
            );
            // 显示二维码
            img_code.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            // On failure the image view keeps its previous content and the page stays open.
            Log.e(TAG, "生成二维码异常：" + e.getMessage(), e);
        }
    }

    /**
     * 在二维码右下角添加“时间”水印
     *
     * @param content 二维码原始内容
     * @param size    二维码宽高
     */
    private void qrCodeWatermark(String content, int size) {
        try {
            if (qrBitmap != null && !qrBitmap.isRecycled()) {
                qrBitmap.recycle();
                qrBitmap = null;
            }
            // 配置二维码参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); // 字符集
            hints.put(EncodeHintType.MARGIN, 2); // 边距
            // 使用BarcodeEncoder生成二维码
            Bitmap srcBitmap = new BarcodeEncoder().encodeBitmap(
                    content,
                    BarcodeFormat.QR_CODE,
                    size,
                    size,
                    hints
            );
            // 2. 创建可编辑的带水印Bitmap
            qrBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // 3. 画布绘制水印
            Canvas canvas = new Canvas(qrBitmap);
            // 4. 配置水印文字（颜色：红色，透明度：190，大小：48px）
            Paint paint = new Paint();
            // Text size, colour and alpha are in pixels and 0–255 units. Alpha 190 gives a red
            // that is about 75% opaque.
            paint.setTextSize(48); // 文字大小
            paint.setAntiAlias(true); // 抗锯齿
            paint.setColor(Color.rgb(255, 0, 0)); // 文字颜色（红色）
            paint.setAlpha(190); // 透明度（0-255）
            // 5. 获取当前时间（格式：yyyy-MM-dd HH:mm:ss）
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            // 6. 计算文字位置（右下角）
            Rect textRect = new Rect();
            // Measures the timestamp so it can be right-aligned. `textRect.width()` is the tight
            // pixel width of the drawn string.
            paint.getTextBounds(time, 0, time.length(), textRect);
            // Example: on a 720 px bitmap with text 400 px wide, x = 720 − 400 − 25 = 295, so the
            // text ends 25 px from the right edge.
            float x = qrBitmap.getWidth() - textRect.width() - 25;; // 右边距25
            // `drawText` treats y as the text baseline, so the baseline sits 25 px above the
            // bottom. On a 720 px bitmap y = 695.
            float y = qrBitmap.getHeight() - 25; // 下边距25
            // 7. 绘制文字并释放原始二维码Bitmap
            canvas.drawText(time, x, y, paint);
            // The watermark is drawn on the mutable copy, so the immutable source from the encoder
            // is no longer needed.
            srcBitmap.recycle(); // 回收源Bitmap，避免内存泄漏
            // 8. 显示带水印的二维码
            img_code.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            Log.e(TAG, "生成二维码异常：" + e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only `tv_back` is handled here. It never finishes directly and always asks for
        // confirmation first.
        if (id == R.id.tv_back) {
            Log.d(TAG, "onClick: 调用弹窗");
            showCancelDialog();
        }
    }

    /**
     * 返回弹窗提示是否取消支付
     */
    private void showCancelDialog() {
        CustomDialog customDialog = new CustomDialog(this);
        // The confirm listener is attached after the dialog is shown. Confirming triggers the
        // network cancel, and dismissing does nothing.
        customDialog.showDelOrCancelDialog("是否确认取消支付？");
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                stationOilOrderCancel();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 留在二维码页面");
            }
        });
    }

    /**
     * 取消支付
     */
    private void stationOilOrderCancel() {
        Log.d(TAG, "stationOilOrderCancel: 取消订单");
        // Both callbacks dismiss this loading dialog, on success and on failure.
        showLoadingDialog();

        Map<String, String> map = new HashMap<>();
        // Sends the `orderId` from the Intent, which may be null if the extra was missing.
        map.put("orderId",orderId);
        Log.d(TAG, "stationOilOrderCancel: map=" + map);

        ApiClient.stationOilOrderCancel(ShowCodeActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // 请求处理结束后，关闭加载动画
                    dismissLoadingDialog();
                    // Any non-200 status in the success path is dropped silently and the page
                    // stays open.
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            // The body carries the real result encrypted under `retAESJsonStr`. It
                            // is decrypted with `AESEncrypt` and parsed as JSON a second time.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject retJsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (retJsonObject != null) {
                                    Log.d(TAG, "onSuccess:  stationOilOrderCancel ############## jsonObject=" + retJsonObject);
                                    // Any decrypted object shows its message; only code 0 (the
                                    // cancel went through) closes the page.
                                    int code = retJsonObject.getIntValue("code");
                                    String message = (String) retJsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // The string concatenation turns a missing `message` into the
                                    // text "null" instead of throwing.
                                    CustomToast customToast = new CustomToast(ShowCodeActivity.this, "" + message,1);
                                    customToast.show();
                                    if (code != 0) {
                                        return;
                                    }
                                    //返回结果给上个界面
                                    Intent resultIntent = new Intent();
                                    // An empty Intent with `RESULT_OK` signals the caller that
                                    // cancellation went through. `finish` then bypasses the
                                    // blocked back action.
                                    setResult(RESULT_OK, resultIntent);
                                    finish(); // 关闭当前页面
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Decrypt or parse errors land here. The spinner is already gone and the page
                    // stays on the code.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    new CustomToast(ShowCodeActivity.this, "取消支付异常 :" + e.getMessage(), 1).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // 请求处理结束后，关闭加载动画
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                // A null throwable leaves the generic text, otherwise its message is appended.
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                // The user stays on the page and can tap back to retry the cancel.
                CustomToast customToast = new CustomToast(ShowCodeActivity.this, "" + errorMsg,1);
                customToast.show();
            }
        });
    }
}
