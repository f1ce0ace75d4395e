/*
 * Base of the certification tests: signs a driver in with camera and gallery granted, and plays
 * the pieces the certification screens share (the photo picker, the date dialog, lists in dialogs).
 */
package com.example.androidxtbdproject.ui.module.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

public abstract class CertificationTest extends AppTest {
    protected static final String MOBILE = "13900000008";
    protected JSONObject user;

    @Before
    public void signInWithCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        user = signIn(MOBILE);
    }

    /** Waits for the camera/gallery sheet the screen opens and takes a photo with it. */
    protected static void photo(String name) {
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.camera_id) != null);
        Dialog sheet = latestDialog();
        pickMedia(() -> sheet.findViewById(R.id.camera_id).performClick(), name, name.getBytes());
    }

    /** Taps view, then confirms the date dialog it opens at the day it shows. */
    protected static void date(View view) {
        view.performClick();
        latestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** Taps the shown text view reading text under root (e.g. a row of a list in a dialog). */
    protected static void tap(View root, String text) {
        waitFor(() -> find(root, text) != null);
        find(root, text).performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
