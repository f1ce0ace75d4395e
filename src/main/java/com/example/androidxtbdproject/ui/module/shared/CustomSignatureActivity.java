/*
 * The handwritten signature pad of the e-signing flows. The user signs with a finger on
 * signature_view; clear wipes the pad. Confirm saves the drawing as a PNG in the cache folder and
 * uploads it through UploadPresenter.uploadSign; once the server answers code 0 the screen returns
 * RESULT_OK with the uploaded file's server path in the "imgUrl" extra, which its callers send on
 * with the contract. Back returns RESULT_CANCELED.
 */
package com.example.androidxtbdproject.ui.module.shared;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.view.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws finger strokes into an offscreen bitmap shown by signature_view, then writes that bitmap
 * to a file and uploads it.
 */
public class CustomSignatureActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CustomSignatureActivity";
    private TextView tv_back, clear_button, save_button;
    private ImageView signature_view;
    private UploadPresenter uploadPresenter;

    /**
     * The drawing, as large as signature_view, created on the first touch; transparent where
     * nothing was drawn.
     */
    private Bitmap mBitmap;
    /**
     * Draws into mBitmap, and both are created together on the first touch.
     */
    private Canvas mCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The previous touch point, where the next line segment starts.
     */
    private float lastX, lastY;
    /**
     * Set by the first stroke and reset by clear; confirm refuses an empty pad.
     */
    private boolean signed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        initView();
        // The presenter is created after the views, and its listener is set before confirm can
        // start an upload.
        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        clear_button = findViewById(R.id.clear_button);
        save_button = findViewById(R.id.save_button);
        signature_view = findViewById(R.id.signature_view);
        tv_back.setOnClickListener(this);
        clear_button.setOnClickListener(this);
        save_button.setOnClickListener(this);

        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // Six density-independent pixels converted to pixels; at density 3 the stroke is 18 px
        // wide.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);

        signature_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Created on the first touch because the view has its final width and height by
                // then; createBitmap throws on a zero size.
                if (mBitmap == null) {
                    mBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                    mCanvas = new Canvas(mBitmap);
                    // Showing the bitmap as the image lets each stroke appear once the view is
                    // invalidated.
                    signature_view.setImageBitmap(mBitmap);
                }
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    // A down draws a single dot, so a tap without movement still leaves a mark.
                    case MotionEvent.ACTION_DOWN:
                        mCanvas.drawPoint(x, y, mPaint);
                        break;
                    case MotionEvent.ACTION_MOVE:
                    // Move and up both join the previous point to the current one, so lifting the
                    // finger adds the last segment.
                    case MotionEvent.ACTION_UP:
                        mCanvas.drawLine(lastX, lastY, x, y, mPaint);
                        break;
                    default:
                        // Other actions, such as a cancel, draw nothing and leave lastX, lastY and
                        // signed unchanged, but the event is still consumed.
                        return true;
                }
                lastX = x;
                lastY = y;
                signed = true;
                signature_view.invalidate();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.clear_button) {
            // Erasing keeps the same bitmap and size; if the pad was never touched there is
            // nothing to erase.
            if (mBitmap != null) {
                mBitmap.eraseColor(Color.TRANSPARENT);
                signature_view.invalidate();
            }
            signed = false;
        } else if (id == R.id.save_button) {
            saveSignature();
        }
    }

    /**
     * 保存签名图片并上传
     */
    private void saveSignature() {
        // signed is only set after mBitmap exists, so this check also keeps compress from running
        // on a null bitmap.
        if (!signed) {
            new CustomToast(this, "请先签名", Toast.LENGTH_SHORT).show();
            return;
        }
        // The timestamp gives each confirm its own file name in the cache folder; the files are
        // not deleted here.
        File file = new File(getCacheDir(), "signature_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect and undrawn pixels stay
            // transparent.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            Log.d(TAG, "saveSignature: e=" + e.getMessage());
            new CustomToast(this, "签名保存失败", Toast.LENGTH_SHORT).show();
            // A failed write returns before the loading dialog or the upload.
            return;
        }
        Log.d(TAG, "saveSignature: path=" + file.getAbsolutePath());
        // The dialog stays up until the listener's onSuccess or onError dismisses it.
        showLoadingDialog();
        uploadPresenter.uploadSign(file.getAbsolutePath());
    }

    private final UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse uploadResponse) {
            dismissLoadingDialog();
            // Only code 0 counts as success; any other code shows the server's message and leaves
            // the pad open, so the user can confirm again.
            if (uploadResponse.getCode() == 0) {
                String path = uploadResponse.getData().getPath();
                Log.d(TAG, "onSuccess: path=" + path);
                Intent intent = new Intent();
                intent.putExtra("imgUrl", path);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // Concatenating with "" turns a null message into the text "null" instead of
                // throwing.
                new CustomToast(CustomSignatureActivity.this, "" + uploadResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(String result) {
            dismissLoadingDialog();
            Log.d(TAG, "onError: result=" + result);
            new CustomToast(CustomSignatureActivity.this, "" + result, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the activity's own teardown runs.
        uploadPresenter.onStop();
        super.onDestroy();
    }
}
