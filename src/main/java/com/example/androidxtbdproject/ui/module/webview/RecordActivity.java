/*
 * Records microphone audio to an AAC-in-MPEG-4 file under the app's external files directory,
 * plays it back, and uploads it through UploadPresenter. The record button runs a permission check
 * and then toggles between startRecord and stopRecord. mAudioFilePath is the state that play and
 * upload read: it is set when recording starts and cleared when recording fails or an upload
 * succeeds. The play and upload buttons are enabled only after a successful stop and are disabled
 * again while recording or uploading. The presenter reports back through onSuccess and onError,
 * which restore the buttons.
 */
package com.example.androidxtbdproject.ui.module.webview;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.view.CustomToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordActivity extends BaseActivity implements View.OnClickListener, UploadListener {
    private static final String TAG = "RecordActivity";

    // 录音相关
    private TextView tvRecord, tvBack,tv_play,tvUpload;
    /**
     * Created fresh in startRecord and set to null by releaseRecorder.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Decides whether the next record tap starts or stops; it is set true only after start()
     * succeeds.
     */
    private boolean isRecording = false;
    /**
     * Request code matched in onRequestPermissionsResult to tell the microphone request apart from
     * others.
     */
    private static final int REQUEST_AUDIO_PERM = 1001;
    /**
     * Null means there is no usable recording; the play and upload handlers check for this before
     * acting.
     */
    private String mAudioFilePath; // 当前录音文件路径
    private UploadPresenter uploadPresenter;

    private MediaPlayer mMediaPlayer; // 音频播放器
    /**
     * Meaningful only while mMediaPlayer is non-null; it becomes true in the prepared listener or
     * on resume.
     */
    private boolean isAudioPlaying = false; // 播放状态
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        setContentView(R.layout.activity_record);
        // Must run before the two setters below, which dereference tvUpload and tv_play.
        initView();
        // Registers this activity as the UploadListener, so upload results arrive in onSuccess or
        // onError.
        initNetWork();
        setUploadBtnEnable(false);
        setPlayBtnEnable(false);
    }
    @Override
    protected void initView() {
        tvRecord = findViewById(R.id.tv_record);
        tvBack = findViewById(R.id.tv_back);
        tv_play = findViewById(R.id.tv_play);
        tvUpload = findViewById(R.id.tv_upload);
        tvRecord.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tv_play.setOnClickListener(this);
        tvUpload.setOnClickListener(this);
    }

    private void initNetWork() {
        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(this);
    }

    /**
     * 设置底部按钮上传点击状态
     */
    private void setUploadBtnEnable(boolean que){
        // Keeps the enabled state and the blue or gray background in step; a disabled view
        // receives no clicks.
        tvUpload.setEnabled(que);
        if(que){
            tvUpload.setBackgroundResource(R.drawable.app_next_blue_bg37);
        } else {
            tvUpload.setBackgroundResource(R.drawable.app_next_gray_bg);
        }
    }

    /**
     * 设置底部按钮播放点击状态
     */
    private void setPlayBtnEnable(boolean que){
        // Same pairing of enabled state and background as setUploadBtnEnable, for the play button.
        tv_play.setEnabled(que);
        if(que){
            tv_play.setBackgroundResource(R.drawable.app_next_blue_bg37);
        } else {
            tv_play.setBackgroundResource(R.drawable.app_next_gray_bg);
        }
    }


    @Override
    public void onClick(View view) {
        // The player is released before finishing so audio does not keep playing after the screen
        // closes.
        if(view.getId() == R.id.tv_back){
            releaseMediaPlayer();
            finish();
        }
        if(view.getId() == R.id.tv_play){
            Log.d(TAG, "onClick: 播放录音");
            toggleAudioPlay();
        }else if(view.getId() == R.id.tv_record){ // 开始录音
            // 先判断录音权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // The tap ends here; if the user grants, onRequestPermissionsResult calls
                // startRecord directly, so no second tap is needed.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_AUDIO_PERM);
                return;
            }
            // 切换开始/停止录音
            if (!isRecording) {
                startRecord();
            } else {
                stopRecord();
            }
        }else if(view.getId() == R.id.tv_upload){
            if(mAudioFilePath == null || mAudioFilePath.isEmpty()){
                new CustomToast(getApplicationContext(),"请先完成录音",Toast.LENGTH_SHORT).show();
                return;
            }
            // Record and play are disabled during the upload so mAudioFilePath cannot change while
            // it is being sent; onSuccess or onError turns them back on.
            showLoadingDialog();
            tvRecord.setEnabled(false);
            setUploadBtnEnable(false);
            setPlayBtnEnable(false);
            uploadPresenter.uploadAudio(mAudioFilePath);
        }
    }

    /**
     * 开始录音（MediaRecorder）
     */
    private void startRecord() {
        try {
            // 1. 释放播放器
            releaseMediaPlayer();
            // 2. 录音文件路径（应用私有目录，无需特殊权限）
            File audioDir = getExternalFilesDir(null);
            // Names have one-second resolution, following the pattern record_yyyyMMdd_HHmmss.m4a.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String fileName = "record_" + timeStamp + ".m4a"; // m4a压缩体积小，适合上传
            Log.d(TAG, "startRecord: fileName=" + fileName);
            // getExternalFilesDir can return null when that storage is unavailable; the resulting
            // exception is handled by the catch below like any other start failure.
            mAudioFilePath = audioDir.getAbsolutePath() + File.separator + fileName;
            Log.d(TAG, "startRecord: mAudioFilePath=" + mAudioFilePath);

            // 3. 初始化录音器
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start. Any other order throws IllegalStateException, which the catch turns into
            // the failure toast.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 音频源：麦克风
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 输出MP4封装
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 音频编码AAC
            mMediaRecorder.setOutputFile(mAudioFilePath);

            // 4. 启动录音
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Set only after start() returns, so a failure leaves the toggle in its "start" state.
            isRecording = true;
            tvRecord.setText("停止录音");
            // The file is incomplete while recording, so play and upload stay off until stopRecord
            // succeeds.
            setUploadBtnEnable(false);
            setPlayBtnEnable(false);
            new CustomToast(getApplicationContext(),"开始录音",Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e(TAG, "startRecord error: ", e);
            new CustomToast(getApplicationContext(),"录音启动失败",Toast.LENGTH_SHORT).show();
            releaseRecorder();
            mAudioFilePath = null; // 录音失败，录音路径无效
        }
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        try {
            // stop() throws a RuntimeException when no valid audio was captured, for example when
            // stopping right after starting; the catch then discards the path.
            mMediaRecorder.stop();
            releaseRecorder();
            isRecording = false;
            tvRecord.setText("重新录音");
            setUploadBtnEnable(true);
            setPlayBtnEnable(true);
            new CustomToast(getApplicationContext(),"录音完成，可以上传",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "stopRecord error: ", e);
            new CustomToast(getApplicationContext(),"停止录音异常",Toast.LENGTH_SHORT).show();
            releaseRecorder();
            mAudioFilePath = null;
            setUploadBtnEnable(false);
            setPlayBtnEnable(false);
        }
    }

    /**
     * 释放录音资源
     */
    private void releaseRecorder() {
        // Null-safe, because it is also reached after a failed start and from onDestroy.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        isRecording = false;
    }

    /**
     * 音频播放/暂停切换
     */
    private void toggleAudioPlay() {
        // 无录音文件直接提示
        if (mAudioFilePath == null || mAudioFilePath.trim().isEmpty()) {
            new CustomToast(getApplicationContext(), "暂无录音文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // 初始化播放器
        if (mMediaPlayer == null) {
            // The player is created on the first tap; later taps only pause or resume it until it
            // is released.
            mMediaPlayer = new MediaPlayer();
            try {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build();
                mMediaPlayer.setAudioAttributes(attributes);
                mMediaPlayer.setDataSource(mAudioFilePath);
                // prepareAsync returns at once; playback begins in the prepared listener, not
                // here.
                mMediaPlayer.prepareAsync();
                // 准备完成监听
                mMediaPlayer.setOnPreparedListener(mp -> {
                    Log.d(TAG, "音频准备完成，开始播放");
                    mMediaPlayer.start();
                    isAudioPlaying = true;
                    tv_play.setText("暂停");

                });
                // 播放完成回调
                mMediaPlayer.setOnCompletionListener(mp -> {
                    Log.d(TAG, "音频播放完毕");
                    // Releasing sets the player to null, so the next tap prepares the file again
                    // and plays from the beginning.
                    releaseMediaPlayer();
                    tv_play.setText("播放");
                });
                // 异常监听
                mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Log.e(TAG, "音频播放错误 what=" + what + " extra=" + extra);
                    new CustomToast(getApplicationContext(), "音频播放失败", Toast.LENGTH_LONG).show();
                    releaseMediaPlayer();
                    tv_play.setText("播放");
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                });
            } catch (Exception e) {
                Log.e(TAG, "playAudio exception: ", e);
                new CustomToast(getApplicationContext(), "音频播放异常", Toast.LENGTH_LONG).show();
                releaseMediaPlayer();
            }
        } else {
            // 切换播放/暂停
            if (isAudioPlaying) {
                mMediaPlayer.pause();
                isAudioPlaying = false;
                tv_play.setText("播放");
            } else {
                mMediaPlayer.start();
                isAudioPlaying = true;
                tv_play.setText("暂停");
            }
        }
    }

    // 释放播放资源
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            try {
                // isPlaying can throw in the player's error state; catching it lets release()
                // still run.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (Exception e) {
                Log.e(TAG, "releaseMediaPlayer stop err", e);
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Reset even when there was no player, so the next toggle starts from a clean state.
        isAudioPlaying = false;
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_AUDIO_PERM) {
            // grantResults is empty when the request was interrupted, which falls into the denied
            // branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限同意，立即开始录音
                startRecord();
            } else {
                // 权限拒绝，判断是否勾选不再提醒
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.RECORD_AUDIO);
                // After a denial, a false rationale means the system will not show the prompt
                // again, so only the settings screen can grant the permission.
                if (!shouldShowRequestPermissionRationale) {
                    // 永久拒绝，跳转设置页
                    showGoSettingDialog();
                } else {
                    // 普通拒绝
                    new CustomToast(getApplicationContext(), "麦克风权限被拒绝，无法录音",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 跳转应用设置页
     */
    private void showGoSettingDialog() {
        new AlertDialog.Builder(this)
                .setTitle("权限提示")
                .setMessage("您已拒绝麦克风权限，无法录音，请前往设置开启麦克风权限")
                .setPositiveButton("去设置", (dialog, which) -> {
                    // The "package:" URI opens this app's own details page in system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    // 取消
                })
                .setCancelable(false)
                .show();
    }


    /**
     * 上传成功回调
     */
    @Override
    public void onSuccess(UploadResponse uploadResponse) {
        dismissLoadingDialog();
        tvRecord.setEnabled(true);

        // With a null response, record is re-enabled but play and upload stay disabled from the
        // upload click.
        if(uploadResponse == null){return;}

        // Code 0 counts as success; clearing the path means a new recording is needed before play
        // or upload work again.
        if(uploadResponse.getCode() == 0){
            Log.d(TAG, "onSuccess:上传成功 path="+uploadResponse.getData().getPath());
            new CustomToast(getApplicationContext(),"上传成功",Toast.LENGTH_SHORT).show();
            mAudioFilePath = null;
            setUploadBtnEnable(false);
            setPlayBtnEnable(false);
            tv_play.setText("播放");
            releaseMediaPlayer();
        }else {
            // A non-zero code keeps the file and re-enables play and upload, so the same recording
            // can be retried.
            Log.d(TAG, "onSuccess: message ="+uploadResponse.getMessage());
            new CustomToast(getApplicationContext(),""+uploadResponse.getMessage(),Toast.LENGTH_LONG).show();
            setUploadBtnEnable(true);
            setPlayBtnEnable(true);
        }

    }


    /**
     * 上传失败回调
     */
    @Override
    public void onError(String result) {
        Log.d(TAG, "onError: result="+result);
        dismissLoadingDialog();
        // Transport failure restores every button so the user can retry or record again.
        tvRecord.setEnabled(true);
        setUploadBtnEnable(true);
        setPlayBtnEnable(true);
        new CustomToast(getApplicationContext(),"上传失败："+result,Toast.LENGTH_LONG).show();
    }

    /**
     * 页面销毁回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 释放资源");
        // Both are released because the activity can be destroyed in the middle of recording or
        // playback.
        releaseRecorder();
        releaseMediaPlayer();
    }
}
