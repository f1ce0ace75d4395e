/*
 * Base of the order and waybill job tests: plays the system's part where the app starts another
 * screen for a result (open it, hand its result back), the phone's position (a GPS fix served
 * through the app's LocationService), the contract page loading and the driver's finger on the
 * signature pad, and readies a driver for signing through the backend's own e-sign calls.
 */
package com.example.androidxtbdproject.ui.module.shared;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.service.LocationService;
import com.example.androidxtbdproject.service.LocationServiceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.ESign;

public abstract class SigningBase extends AppTest {

    /** Starts the activity `from` started last, as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished activity's result to the one that started it for a result. */
    protected static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Location on, permission granted and a GPS fix at lat/lng, which the app's LocationService
     * serves, running as the main screen starts it.
     */
    protected static void givePosition(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        LocationServiceManager.getInstance().resetServiceStatus();
        LocationService service = Robolectric.setupService(LocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.onBind(null));
        LocationServiceManager.getInstance().startLocationService(app);
    }

    /** A valid certificate and a confirmed will to sign for the signed-in driver, through the e-sign calls. */
    protected static void readyToSign(String userId, String mobile) {
        JSONObject apply = api("V9/AppDriver/personCertApply", json("userId", userId)).getJSONObject("data");
        assertEquals(0, api("V9/AppDriver/certApplyResult", json("userId", userId, "applyId", apply.get("applyId"))).getIntValue("code"));
        Object id = api("V9/AppDriver/certSmsApply", json("userId", userId)).getJSONObject("data").get("id");
        String code = server.module(ESign.class).lastCode(mobile);
        assertEquals(0, api("V9/AppDriver/certSmsResult", json("id", id, "userId", userId, "captcha", code)).getIntValue("code"));
    }

    /**
     * Lets the contract page load and its reading time run out, then taps "同意并签字"; waits for
     * the screen that opens.
     */
    protected static void agree(ElectronicSignatureActivity screen) {
        WebView page = screen.findViewById(R.id.mMyWebView);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        screen.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> started(screen) != null);
    }

    /**
     * On the signature pad the screen opened: draws a stroke and confirms, waits for the upload to
     * finish the pad and hands its result back to the screen.
     */
    protected static void sign(Activity screen) {
        waitFor(() -> started(screen) != null);
        CustomSignatureActivity pad = open(screen);
        View view = pad.findViewById(R.id.signature_view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 20, 0));
        pad.findViewById(R.id.save_button).performClick();
        waitFor(pad::isFinishing);
        returnTo(screen, pad);
    }
}
