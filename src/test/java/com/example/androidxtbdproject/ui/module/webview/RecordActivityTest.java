/*
 * Record a clip, play it back and upload it. Robolectric's recorder and player shadows are the
 * phone's microphone and speaker; Microphone below writes the clip to the file the app records to,
 * as the device would when the recording stops.
 */
package com.example.androidxtbdproject.ui.module.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.widget.TextView;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Every test in this class runs with Microphone in place of the stock recorder shadow.
 */
@Config(shadows = RecordActivityTest.Microphone.class)
public class RecordActivityTest extends AppTest {
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};

    /** The recorder of the device: stopping leaves the recorded bytes in the output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static and mutable: each test sets the clip before opening the page, since a value set
         * by another test stays in place.
         */
        static byte[] clip = "....ftypM4A clip".getBytes();

        @Implementation
        @Override
        protected void stop() {
            // The base stop runs first, then the clip is written to the path the app set with
            // setOutputFile.
            super.stop();
            try {
                Files.write(Paths.get(getOutputPath()), clip);
            } catch (IOException e) {
                // A failed write fails the test here rather than leaving an empty file for the
                // upload to find.
                throw new IllegalStateException(e);
            }
        }
    }

    private RecordActivity open() {
        // Every source reports 3000 ms of media and no preparation delay, so play prepares at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        return Robolectric.setupActivity(RecordActivity.class);
    }

    @Test
    public void recordsPlaysBackAndUploadsTheClip() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        // Reset here because refusedUploadKeepsTheClipForRetry sets the clip to an empty array.
        Microphone.clip = "....ftypM4A clip".getBytes();
        RecordActivity activity = open();
        TextView record = activity.findViewById(R.id.tv_record);
        TextView play = activity.findViewById(R.id.tv_play);
        TextView upload = activity.findViewById(R.id.tv_upload);
        // Upload stays off until a recording exists.
        assertFalse(upload.isEnabled());

        record.performClick();
        assertEquals("停止录音", record.getText().toString());
        // Playback is blocked while recording is in progress.
        assertFalse(play.isEnabled());
        // The second tap stops the recorder, which is when Microphone writes the clip; only then
        // is upload enabled.
        record.performClick();
        assertEquals("录音完成，可以上传", latestToast());
        assertTrue(upload.isEnabled());

        play.performClick();
        // The play button turns into a pause button once playback has started.
        waitFor(() -> "暂停".contentEquals(play.getText()));

        upload.performClick();
        waitFor(() -> "上传成功".equals(latestToast()));
        // After a successful upload, upload and play are both disabled and play is back to its
        // idle label.
        assertFalse(upload.isEnabled());
        assertFalse(play.isEnabled());
        assertEquals("播放", play.getText().toString());
        // The stored path is whatever follows the first '=' in the success log line.
        String logged = ShadowLog.getLogsForTag("RecordActivity").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("onSuccess:上传成功 path=")).findFirst().get();
        try (InputStream in = new URL(server.url() + "files/" + logged.substring(logged.indexOf('=') + 1)).openStream()) {
            // The server's copy must hold the same bytes the microphone wrote.
            assertArrayEquals(Microphone.clip, in.readAllBytes());
        }
    }

    @Test
    public void microphonePermissionAnswers() {
        // No permission is granted here, so tapping record has to ask for it.
        RecordActivity activity = open();
        TextView record = activity.findViewById(R.id.tv_record);
        record.performClick();
        // The request asks for RECORD_AUDIO alone; the results below reuse request code 1001,
        // which the activity answers to.
        assertArrayEquals(MIC, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        int[] denied = {PackageManager.PERMISSION_DENIED};

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MIC[0], true);
        activity.onRequestPermissionsResult(1001, MIC, denied);
        // Denied while a rationale may still be shown: a toast, and no dialog.
        assertEquals("麦克风权限被拒绝，无法录音", latestToast());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MIC[0], false);
        activity.onRequestPermissionsResult(1001, MIC, denied);
        // Denied with no rationale left, the answer is a dialog pointing to Settings, found by its
        // text anywhere in the window.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("请前往设置开启麦克风权限"));

        activity.onRequestPermissionsResult(1001, MIC, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant answered on the same request starts recording straight away.
        assertEquals("停止录音", record.getText().toString());
    }

    @Test
    public void refusedUploadKeepsTheClipForRetry() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        // An empty clip leaves a zero-byte file, which the server refuses as no file chosen.
        Microphone.clip = new byte[0];
        RecordActivity activity = open();
        TextView record = activity.findViewById(R.id.tv_record);
        TextView upload = activity.findViewById(R.id.tv_upload);
        record.performClick();
        record.performClick();
        upload.performClick();
        waitFor(() -> "请选择要上传的文件".equals(latestToast()));
        // After the refusal, record, play and upload all stay enabled, so the same clip can be
        // sent again.
        assertTrue(upload.isEnabled());
        assertTrue(activity.findViewById(R.id.tv_play).isEnabled());
        assertTrue(record.isEnabled());
    }
}
