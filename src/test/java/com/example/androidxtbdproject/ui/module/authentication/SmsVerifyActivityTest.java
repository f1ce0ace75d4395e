/*
 * The identity SMS check: SmvPreviewActivity shows the agreement page, whose "agree" opens
 * SmsVerifyActivity; the 6-digit code sent to the driver's phone confirms name, ID number and
 * phone, and the verifyId goes back to the caller. A wrong code keeps the screen with its message;
 * a name that doesn't match returns an empty verifyId; a refused send leaves "resend" on.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.androidxtbdproject.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Certification;

public class SmsVerifyActivityTest extends CertificationTest {

    /** Agrees on the page SmvPreviewActivity shows and returns the SMS screen it opens for the name given. */
    private SmsVerifyActivity agree(SmvPreviewActivity preview) {
        // The page loads as a browser would (Robolectric's WebView reports no load by itself); its
        // "agree" button calls the bridge.
        WebView page = preview.findViewById(R.id.mWebView);
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        page.loadUrl(shadowOf(page).getLastLoadedUrl());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((SmvPreviewActivity.JavaScriptObject) shadowOf(page).getJavascriptInterface("Android")).signatureFun("isAgree", "{}");
        Intent sms = shadowOf(preview).getNextStartedActivityForResult().intent;
        SmsVerifyActivity screen = Robolectric.buildActivity(SmsVerifyActivity.class, sms).setup().get();
        waitFor(() -> "验证码已发送".equals(latestToast()));
        return screen;
    }

    private static SmvPreviewActivity preview(String verifyId, String name) {
        return Robolectric.buildActivity(SmvPreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SmvPreviewActivity.class).putExtra("htmlUrlPath", server.url() + "pages/identityAgreement")
                .putExtra("verifyId", verifyId).putExtra("rtName", name).putExtra("rtIdtNumber", "340102199003071232"))
                .setup().get();
    }

    private static void enter(SmsVerifyActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.editCode)).setText(code);
        screen.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void codeConfirmsTheIdentityAndReturnsTheVerifyId() {
        certify("张三", "340102199003071232");
        String verifyId = api("V9/AppDriver/queryRenterInfo", json("userId", user.getString("id"))).getJSONObject("data").getString("verifyId");
        SmvPreviewActivity preview = preview(verifyId, "张三");
        SmsVerifyActivity screen = agree(preview);
        enter(screen, "12");
        assertEquals("请输入6位验证码", latestToast());
        String code = server.module(Certification.class).lastCode(MOBILE);
        enter(screen, code.equals("000000") ? "000001" : "000000");
        waitFor(() -> "验证码错误".equals(latestToast()));
        enter(screen, code);
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        shadowOf(preview).receiveResult(shadowOf(preview).peekNextStartedActivity(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(preview.isFinishing());
        assertEquals(verifyId, shadowOf(preview).getResultIntent().getStringExtra("verifyId"));
    }

    @Test
    public void aNameThatDoesNotMatchReturnsNoVerifyId() {
        certify("张三", "340102199003071232");
        String verifyId = api("V9/AppDriver/queryRenterInfo", json("userId", user.getString("id"))).getJSONObject("data").getString("verifyId");
        SmsVerifyActivity screen = agree(preview(verifyId, "张四"));
        enter(screen, server.module(Certification.class).lastCode(MOBILE));
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("verifyId"));
    }

    @Test
    public void aRefusedSendLeavesTheResendButtonOn() {
        SmsVerifyActivity screen = Robolectric.buildActivity(SmsVerifyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SmsVerifyActivity.class).putExtra("phone", "13000000009").putExtra("verifyId", "V1")
                .putExtra("rtName", "张三").putExtra("rtIdtNumber", "340102199003071232")).setup().get();
        waitFor(() -> "请使用本人手机号验证".equals(latestToast()));
        assertTrue(screen.findViewById(R.id.tv_sendMsg).isEnabled());
    }
}
