/*
 * Shows a refuel QR image loaded from a URL and an optional audio clip, and keeps the user on the
 * page for at least 30 seconds. `onCreate` blocks the system back action and `initView` reads
 * `refuelImgUrl`, `audioUrl` and `remark` from the Intent. It then starts a main-thread countdown
 * that sets `canBack`, and `tv_back` checks `canBack` before finishing with `RESULT_OK`. The image
 * loads through Glide, and the play button appears only after a successful load when an audio URL
 * exists. A lazily created MediaPlayer toggles between playing and paused under the
 * `isAudioPlaying` flag, and `onDestroy` tears down the callback, timer and player.
 */
package com.example.androidxtbdproject.ui.module.quick;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.view.CustomToast;

/**
 * 万金油 二维码展示界面
 */
public class ShowWanJinYouCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShowWanJinYouCodeActivity";
    /**
     * Total wait in seconds before `tv_back` is allowed to close the page.
     */
    private static final int COUNT_DOWN_SECONDS = 30;

    private TextView tv_back, tv_play, tv_remark, tv_show_content;
    private ImageView img_code;
    private OnBackPressedCallback backCallback;   //返回控制
    //倒计时
    private Handler mCountDownHandler;
    private Runnable mCountDownRunnable;
    /**
     * Counts down one per tick. `canBack` becomes true when it reaches 0.
     */
    private int remainSeconds = COUNT_DOWN_SECONDS;
    /**
     * Read only by `onClick`. The system back action stays blocked even after this turns true.
     */
    private boolean canBack = false;  //默认不能返回，等待30秒以后 才能返回
    // 播放音频
    private MediaPlayer mMediaPlayer;
    /**
     * Tracks whether the player was last started (true) or paused or reset (false). It drives the
     * toggle branch and the button text.
     */
    private boolean isAudioPlaying = false;  //默认未播放
    private boolean isAudioPrepared = false;  //异步准备是否完成
    /**
     * These defaults are overwritten in `initView` by `getStringExtra`, which returns null when an
     * extra is missing.
     */
    private String refuelImgUrl = ""; //加油二维码
    private String audioUrl = "";  //加油音频地址
    private String remark = "";  //加油二维码备注

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the back-blocking callback from the dispatcher.
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        // 释放定时器
        if (mCountDownHandler != null && mCountDownRunnable != null) {
            // Removing the pending tick stops the runnable from updating views of a destroyed
            // activity.
            mCountDownHandler.removeCallbacks(mCountDownRunnable);
        }
        // 释放音频资源（防止内存泄漏）
        if (mMediaPlayer != null) {
            // Stops playback if it is running, then releases the player's native resources and
            // drops the reference.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isAudioPlaying = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 适配键盘，防止顶起或压缩布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_show_wanjinyou_code);
        // Enabled immediately and never disabled, so every system back press is swallowed. Leaving
        // requires `tv_back` after the countdown.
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
        tv_play = (TextView) findViewById(R.id.tv_play);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_show_content = (TextView) findViewById(R.id.tv_show_content);
        // Kept hidden until the image loads successfully and an audio URL is present.
        tv_play.setVisibility(View.GONE);
        tv_back.setOnClickListener(this);
        tv_play.setOnClickListener(this);
        //接收从上个界面传递过来的值
        refuelImgUrl = getIntent().getStringExtra("refuelImgUrl");
        audioUrl = getIntent().getStringExtra("audioUrl");
        remark = getIntent().getStringExtra("remark");
        Log.d(TAG, "initView: refuelImgUrl=" + refuelImgUrl);
        Log.d(TAG, "initView: audioUrl=" + audioUrl);
        Log.d(TAG, "initView: remark=" + remark);
        // The string concatenation displays "null" when the remark extra is absent.
        tv_remark.setText("" + remark);
        // 启动倒计时
        startCountDown();
        if (refuelImgUrl == null || refuelImgUrl.trim().isEmpty()) {
            Log.e(TAG, "二维码内容为空，不生成");
            return;
        }
        initImgUrl();
    }

    /**
     * 启动倒计时
     */
    private void startCountDown() {
        // Bound to the main looper, so each tick runs on the UI thread and may touch views.
        mCountDownHandler = new Handler(Looper.getMainLooper());
        mCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: the first tick, 1 s after start, shows 29. The 30th tick brings the
                // count to 0, sets `canBack` and hides the hint, so back unlocks 30 s after
                // `startCountDown`.
                remainSeconds--;
                if (remainSeconds > 0) {
                    tv_show_content.setText(remainSeconds +  "秒以后可点击返回操作");
                    // 1秒后执行下一次
                    mCountDownHandler.postDelayed(this, 1000);
                } else {
                    canBack = true;
                    // 倒计时结束，可以点击返回
                    tv_show_content.setVisibility(View.GONE);
                }
            }
        };
        // Shown until the first tick replaces it one second later.
        tv_show_content.setText("30秒以以后可点击返回操作" );
        mCountDownHandler.postDelayed(mCountDownRunnable, 1000);
    }

    /**
     *  加载 二维码图片
     */
    private void initImgUrl() {
        // If the load fails, the `error` placeholder is shown. Both listener methods return false,
        // so Glide still places the resource or the error image into `img_code`.
        Glide.with(this)
                .load(refuelImgUrl)
                .error(R.mipmap.img_error_image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e(TAG, "二维码加载失败");
                        tv_play.setVisibility(View.GONE);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d(TAG, "二维码加载成功");
                        // A failed load or a blank `audioUrl` keeps the play button hidden.
                        if (audioUrl != null && !audioUrl.trim().isEmpty()) {
                            tv_play.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                }).into(img_code);
    }

    /**
     * 切换音频播放/暂停
     */
    private void toggleAudioPlay() {
        // Guards both creating and toggling the player. A blank URL only shows a toast.
        if (audioUrl == null || audioUrl.trim().isEmpty()) {
            CustomToast customToast = new CustomToast(this, "音频地址为空", 1);
            customToast.show();
            return;
        }
        // 未初始化播放器：初始化+开始播放
        if (mMediaPlayer == null) {
            // Created on the first tap. Later taps reuse it until completion or an error nulls it.
            mMediaPlayer = new MediaPlayer();
            isAudioPrepared = false;
            try {
                // 设置音频属性
                AudioAttributes usageMedia = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC) // 内容类型：音乐
                        .setUsage(AudioAttributes.USAGE_MEDIA) // 用途：媒体播放
                        .build();
                mMediaPlayer.setAudioAttributes(usageMedia);
                mMediaPlayer.setDataSource(audioUrl);
                // 4. 准备并播放（异步准备，避免阻塞UI）
                mMediaPlayer.prepareAsync();
                // 5. 监听准备完成→播放+更新状态
                mMediaPlayer.setOnPreparedListener(mp -> {
                    Log.d(TAG, "音频准备完成，开始播放");
                    // Marks the state as playing and flips the button to pause once audio is
                    // ready.
                    isAudioPrepared = true;
                    mMediaPlayer.start(); // 开始播放
                    isAudioPlaying = true;
                    tv_play.setText("暂停"); // 按钮文字改为“暂停”
                });
                // 6. 监听播放完成→重置状态
                mMediaPlayer.setOnCompletionListener(mp -> {
                    Log.d(TAG, "音频播放完毕");
                    // Releasing and nulling means the next tap builds a fresh player and replays
                    // from the start.
                    mMediaPlayer.release(); // 释放资源
                    mMediaPlayer = null;
                    isAudioPlaying = false;
                    tv_play.setText("播放"); // 按钮文字改回“播放”
                });
                // 7. 监听播放错误→提示错误+清理资源
                mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Log.e(TAG, "音频播放错误 what=" + what + " extra=" + extra);
                    CustomToast customToast = new CustomToast(this, "音频播放失败", 1);
                    customToast.show();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener. The player is released here.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    isAudioPlaying = false;
                    tv_play.setText("播放"); // 重置按钮文字
                    return true;
                });
            } catch (Exception e) {
                // Exceptions from `setDataSource` and the related setup calls are reported with a
                // toast.
                Log.e(TAG, "playAudio exception: ", e);
                CustomToast customToast = new CustomToast(this, "音频播放异常", 1);
                customToast.show();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } else {
            // 已初始化播放器：切换播放/暂停
            if (!isAudioPrepared) {
                return;
            }
            if (isAudioPlaying) {
                // 正在播放→暂停
                mMediaPlayer.pause();
                // Pausing keeps the position, so the next tap resumes from there through `start`.
                isAudioPlaying = false;
                tv_play.setText("播放"); // 按钮改回“播放”
            } else {
                // 已暂停/停止→继续播放
                mMediaPlayer.start();
                isAudioPlaying = true;
                tv_play.setText("暂停"); // 按钮改为“暂停”
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            // Before the countdown ends, taps on `tv_back` are ignored apart from a log line.
            if (!canBack) {
                Log.d(TAG, "onClick: 倒计时未结束，禁止返回");
                return;
            }
            // Reports `RESULT_OK` with an empty Intent, then finishes, bypassing the blocked back
            // action.
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (id == R.id.tv_play) {
            Log.d(TAG, "onClick: 开始播放");
            // Each tap alternates between starting or resuming and pausing the audio.
            toggleAudioPlay();
        }
    }
}
