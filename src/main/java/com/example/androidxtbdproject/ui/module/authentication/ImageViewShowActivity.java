/*
 * Reads the "imageUrl" extra twice, once to test it for null and once as the Glide load source,
 * and attaches a listener that logs success or failure. When the extra is absent, no load is
 * started and the view keeps the visibility set in the layout.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;

/**shows the image from the "imageUrl" extra;
 * tapping the image closes the page*/
public class ImageViewShowActivity extends BaseActivity {
    private ImageView showImageView;
    private static final String TAG = "ImageViewShowActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_show); // 设置该Activity的布局文件

        showImageView = findViewById(R.id.show_image); // 获取ImageView控件
        // The image view is made visible only when a URL is supplied.
        if (getIntent().getStringExtra("imageUrl") != null) {
            Log.d(TAG, "onCreate: ");
            showImageView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(getIntent().getStringExtra("imageUrl")) // 图片URL
                    .error(R.mipmap.img_error_image) // 设置一个错误占位图
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 发生错误时记录日志
                            Log.d(TAG, "onLoadFailed: e=" + e.getMessage());
                            if (e != null) {
                                e.logRootCauses("GlideError");
                            }
                            // 在这里更新UI，展示错误信息
                            showImageView.setImageResource(R.mipmap.img_error_image);
                            return false; // 返回false表示我们没有自己处理这个失败情况，应该让Glide继续处理
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // 加载成功后的回调
                            Log.d(TAG, "onResourceReady: Image Loaded Successfully");
                            return false; // 返回false表示我们没有自己处理这个事件，应该让Glide继续处理
                        }
                    })
                    .into(showImageView); // 设置加载图片的目标ImageView控件
        }

        // The tap listener is set even when there is no URL, so the page closes on a tap whenever
        // the view can be seen.
        showImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当点击ImageView时，退出该Activity
                finish();
            }
        });
    }
}
