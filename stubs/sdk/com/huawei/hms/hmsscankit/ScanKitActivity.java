/*
 * Stand-in for the scan kit's camera scan screen. The camera is a device this stand-in doesn't
 * have, so the screen shows nothing and decodes nothing: it answers RESULT_CANCELED until whoever
 * plays the camera finishes it with RESULT_OK and a HmsScan under SCAN_RESULT (or an error code
 * under SCAN_RESULT_CODE), the extras BottomActivity reads. Back leaves it cancelled.
 */
package com.huawei.hms.hmsscankit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ScanKitActivity extends AppCompatActivity {

    /** Extra holding the HmsScan found. */
    public static final String SCAN_RESULT = "SCAN_RESULT";
    /** Extra holding an error code; 2 means the photo-album permission is missing. */
    public static final String SCAN_RESULT_CODE = "SCAN_RESULT_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
    }
}
