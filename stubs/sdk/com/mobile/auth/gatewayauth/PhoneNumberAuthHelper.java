/*
 * Stand-in for the number-auth SDK's PhoneNumberAuthHelper (one-tap sign-in with the SIM's
 * number). There is no carrier gateway here: the number the SIM would give comes from the setting
 * "numberauth.mobile" (a JVM system property, or the NUMBERAUTH_MOBILE environment variable). With
 * a number, checkEnvAvailable answers CODE_ENV_AVAILABLE and getLoginToken answers
 * CODE_PAGE_SHOWN (the sign-in page is up) and then, as if the user tapped sign-in, CODE_SUCCESS
 * with a token: "NA" followed by the number's UTF-8 bytes in URL-safe Base64 without padding,
 * which the app's server exchanges for the number. With none, both answer onTokenFailed with
 * CODE_ENV_UNAVAILABLE. Answers are TokenRet JSON, posted to the main looper and given to the
 * listener set at that moment (setAuthListener(null) drops the rest). The page settings are kept
 * as told.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PhoneNumberAuthHelper {

    private static final String TAG = "PhoneNumberAuthHelper";

    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_PAGE_SHOWN = "600001";
    public static final String CODE_ENV_UNAVAILABLE = "600008";
    public static final String CODE_ENV_AVAILABLE = "600024";

    /** Turns the helper's log of its answers on or off. */
    public static class Reporter {
        private volatile boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }
    }

    private static PhoneNumberAuthHelper sInstance;

    private final Reporter mReporter = new Reporter();
    private volatile TokenResultListener mListener;
    private String mAuthSDKInfo;
    private boolean mPageShown;
    private boolean mLoginLoading;
    private boolean mUserControlCancel;
    private boolean mLandscapeFullScreen;
    private boolean mHideNavigationBar;
    private boolean mExpandCheckedScope;

    private PhoneNumberAuthHelper() {
    }

    /** One helper per process; each call hands it the listener to answer. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public Reporter getReporter() {
        return mReporter;
    }

    public void setAuthSDKInfo(String info) {
        mAuthSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void checkEnvAvailable() {
        if (simNumber() != null) {
            answer(true, CODE_ENV_AVAILABLE, "one-tap sign-in is available", null);
        } else {
            answer(false, CODE_ENV_UNAVAILABLE, "no SIM number to sign in with", null);
        }
    }

    public void getLoginToken(Context context, int timeout) {
        String number = simNumber();
        if (number == null) {
            answer(false, CODE_ENV_UNAVAILABLE, "no SIM number to sign in with", null);
            return;
        }
        mPageShown = true;
        answer(true, CODE_PAGE_SHOWN, "sign-in page shown", null);
        mLoginLoading = true;
        String token = "NA" + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(number.getBytes(StandardCharsets.UTF_8));
        answer(true, CODE_SUCCESS, "token obtained", token);
    }

    public void hideLoginLoading() {
        mLoginLoading = false;
    }

    public void quitLoginPage() {
        mPageShown = false;
        mLoginLoading = false;
    }

    public void userControlAuthPageCancel() {
        mUserControlCancel = true;
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
        mLandscapeFullScreen = keep;
    }

    public void keepAllPageHideNavigationBar() {
        mHideNavigationBar = true;
    }

    public void expandAuthPageCheckedScope(boolean expand) {
        mExpandCheckedScope = expand;
    }

    private static String simNumber() {
        String number = System.getProperty("numberauth.mobile", System.getenv("NUMBERAUTH_MOBILE"));
        return number == null || number.isEmpty() ? null : number;
    }

    private void answer(boolean success, String code, String msg, String token) {
        TokenRet ret = new TokenRet();
        ret.setCode(code);
        ret.setMsg(msg);
        ret.setToken(token);
        String json = ret.toJsonString();
        new Handler(Looper.getMainLooper()).post(() -> {
            TokenResultListener listener = mListener;
            if (mReporter.loggerEnable) {
                Log.d(TAG, (success ? "success " : "failure ") + json + (listener == null ? " (no listener)" : ""));
            }
            if (listener == null) return;
            if (success) {
                listener.onTokenSuccess(json);
            } else {
                listener.onTokenFailed(json);
            }
        });
    }
}
