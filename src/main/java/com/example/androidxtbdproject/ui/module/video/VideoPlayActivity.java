/*
 * Plays one video stream whose URL arrives in the launching intent, using ExoPlayer in an
 * immersive full-screen activity. onCreate finishes at once if the URL is missing; otherwise it
 * binds the views and builds a player with short buffer thresholds. A player listener starts a
 * main-thread loop that logs position every 500 ms once the player is ready, and stops the loop
 * when playback ends. The toggle button and the back key switch between landscape, with the title
 * bar and back view hidden, and portrait. onPause pauses playback, and onDestroy cancels the loop
 * and releases the player.
 */
package com.example.androidxtbdproject.ui.module.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.ui.PlayerView;

import com.example.androidxtbdproject.R;
import com.gyf.immersionbar.ImmersionBar;

public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "VideoPlayActivity";
    private TextView tvFullscreen; // ui布局中的全屏/横屏切换控件
    private PlayerView playerView; // ui布局中的视频播放控件
    private ExoPlayer exoPlayer; // ExoPlayer播放器
    private boolean isLandscape = false; // 是否为全屏模式
    private TextView tv_back;
    private String dkInvoiceUrl = "";
    // 后台进度打印Handler+Runnable（不管显不显示进度条，都打印）
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 500 ms on the main-looper handler, so once posted it keeps running
     * until removeCallbacks is called; while playback is paused, printPlayProgress just returns
     * and the loop keeps ticking.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // 执行进度打印
            printPlayProgress();
            // 每500毫秒执行一次，循环打印
            progressHandler.postDelayed(this, 500);
        }
    };
    private FrameLayout flTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // 隐藏状态栏，沉浸式全屏
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        //状态栏沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true).init();//必选（设置沉浸式）
        dkInvoiceUrl = getIntent().getStringExtra("dkInvoiceUrl");
        Log.d(TAG,"视频播放地址 = "+dkInvoiceUrl);
        // Returning here skips initView and initPlayer, so the views and exoPlayer stay null; that
        // is why onPause and onDestroy null-check the player.
        if (dkInvoiceUrl == null || dkInvoiceUrl.isEmpty()) {
            Log.e(TAG, "视频地址为空，退出播放页面");
            finish();
            return;
        }
        initView();
        // 初始化ExoPlayer播放器
        initPlayer();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        flTitleBar = findViewById(R.id.fl_title_bar);
        playerView = findViewById(R.id.player_view); // 绑定PlayerView
        tvFullscreen = findViewById(R.id.tv_fullscreen);
        tv_back = findViewById(R.id.tv_back);
        // 为切换按钮设置点击事件
        tvFullscreen.setOnClickListener(this);
        tv_back.setOnClickListener(view -> onBackPressed());
    }

    /**
     * 初始化ExoPlayer播放器
     */
    private void initPlayer() {
        // Arguments are min buffer 800 ms, max buffer 20 s, 200 ms needed to start playback and
        // 800 ms needed to resume after a rebuffer; prioritizing time makes these durations win
        // over the byte-size target.
        LoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(800,20 * 1000,200,800)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
        // 初始化播放器
        exoPlayer = new ExoPlayer.Builder(this)
                .setLoadControl(loadControl)
                .build();
        // 绑定播放器到PlayerView
        playerView.setPlayer(exoPlayer);
        playerView.setKeepScreenOn(true); // 播放时屏幕常亮
        String m3u8Url = dkInvoiceUrl;
        // 创建MediaItem并加载
        MediaItem mediaItem = MediaItem.fromUri(m3u8Url);
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        exoPlayer.play(); // 自动播放

        // 播放器状态监听
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    case ExoPlayer.STATE_BUFFERING:
                        Log.d(TAG, "视频状态：正在缓冲...");
                        break;
                    case ExoPlayer.STATE_READY:
                        Log.d(TAG, "视频状态：加载完成，可以播放（秒开成功）");
                        printVideoTrackInfo();
                        // 加载完成后启动进度打印（先移除，避免多次就绪时重复循环）
                        progressHandler.removeCallbacks(progressRunnable);
                        progressHandler.post(progressRunnable);
                        break;
                    case ExoPlayer.STATE_ENDED:
                        Log.d(TAG, "视频状态：播放完毕");
                        // 播放结束，停止进度打印
                        progressHandler.removeCallbacks(progressRunnable);
                        break;
                    case ExoPlayer.STATE_IDLE:
                        Log.d(TAG, "视频状态：空闲状态");
                        break;
                }
            }
        });
    }

    /**
     * 日志：打印视频源信息
     */
    private void printVideoTrackInfo() {
        if (exoPlayer == null) return;

        // Walks every track of every group and logs only tracks whose MIME type starts with
        // "video/", so a stream with several video renditions logs one block per rendition.
        TrackGroupArray trackGroups = exoPlayer.getCurrentTrackGroups();
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                Format format = group.getFormat(trackIndex);
                if (format.sampleMimeType != null && format.sampleMimeType.startsWith("video/")) {
                    Log.d(TAG, "===== 视频源信息 =====");
                    Log.d(TAG, "视频分辨率：" + format.width + " × " + format.height);
                    Log.d(TAG, "视频帧率：" + String.format("%.2f FPS", format.frameRate));
                    // Integer division truncates: 2,500,000 bps logs as 2500 kbps, and an unset
                    // bitrate (Format.NO_VALUE, -1) logs as 0.
                    Log.d(TAG, "视频码率：" + (format.bitrate / 1000) + " kbps");
                    Log.d(TAG, "视频编码格式：" + format.sampleMimeType);

                }
            }
        }
    }

    /**
     * 日志：定时打印播放进度
     */
    private void printPlayProgress() {
        // isPlaying is false while paused or buffering, so nothing is logged then even though the
        // loop continues.
        if (exoPlayer == null || !exoPlayer.isPlaying()) return;

        // 获取播放进度（单位：毫秒，转换为秒）
        long currentPosition = exoPlayer.getCurrentPosition();
        // Unknown duration comes back as C.TIME_UNSET and prints as a large negative number; a
        // known 65000 ms prints as 65.0s.
        long totalDuration = exoPlayer.getDuration();
        long bufferedPosition = exoPlayer.getBufferedPosition();

        Log.d(TAG, String.format("播放进度：%.1fs / 总时长：%.1fs | 已缓冲：%.1fs",
                currentPosition / 1000f, totalDuration / 1000f, bufferedPosition / 1000f));
    }

    /**
     * 切换全屏/横屏
     */
    private void toggleScreenOrientation() {
        // isLandscape is the only record of the requested orientation; onBackPressed reads it to
        // decide whether back leaves or rotates.
        isLandscape = !isLandscape;
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            tvFullscreen.setText("切换竖屏");
            tv_back.setVisibility(View.GONE);
            flTitleBar.setVisibility(View.GONE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            tvFullscreen.setText("切换横屏");
            tv_back.setVisibility(View.VISIBLE);
            flTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_fullscreen){
            toggleScreenOrientation();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, the first back press only returns to portrait and restores the title bar;
        // a second press leaves the page.
        if (isLandscape) {
            toggleScreenOrientation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 页面不可见时暂停播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Playback is only paused here; there is no onResume override, so it stays paused when the
        // page returns.
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
    }

    /**
     * 销毁时释放资源
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: 彻底释放资源，防止内存泄漏");
        // 停止进度打印
        progressHandler.removeCallbacks(progressRunnable);
        // 停止沉浸式
        ImmersionBar.destroy(this, null);
        // 释放播放器
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        super.onDestroy();
    }
}
