/*
 * The runtime permissions to request for taking or picking a photo and for scanning a code. From
 * Android 13 (API 33) image access is READ_MEDIA_IMAGES; below it, the storage permissions.
 */
package com.example.androidxtbdproject.utils;

import android.Manifest;
import android.os.Build;

public class PermissionUtilsRole {

    public static String[] getCameraAndStoragePermissionsForVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * The scanner uses the camera, and reads a code from a picked picture.
     */
    public static String[] getScanCodeForVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
