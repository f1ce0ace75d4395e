/*
 * The service agreement and the privacy policy open in WebViewActivity from the login screen's
 * links, the first-run dialog's links and Settings, and the backend serves the pages they load.
 */
package com.example.androidxtbdproject.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.ui.module.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebViewActivityTest extends AppTest {

    /** Taps link number `index` of the text view, then opens the page it starts and checks it. */
    private static void openLink(Activity from, TextView text, int index, String title) {
        // A ClickableSpan is picked by its position in the array getSpans returns; calling onClick
        // directly skips touch handling.
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[index].onClick(text);
        showsPage(from, title);
    }

    private static void showsPage(Activity from, String title) {
        // getNextStartedActivity consumes the intent, so each check reads the page started by the
        // tap just before it.
        Intent next = shadowOf(from).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl();
        // The WebView must load exactly the url extra it was given, with no rewriting.
        assertEquals(next.getStringExtra("url"), url);
        try {
            String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            // The full privacy title only needs "隐私政策" to appear in the page, while other titles
            // must appear whole; the html is the failure message.
            assertTrue(html, html.contains(title.endsWith("隐私政策") ? "隐私政策" : title));
        } catch (java.io.IOException e) {
            // A page that can't be fetched fails the test and names its address.
            throw new AssertionError(url, e);
        }
    }

    @Test
    public void agreementAndPrivacyPagesOpenFromEveryLink() {
        // The login screen's agreement line holds two links: the agreement first, then the privacy
        // policy.
        LoginMethodActivity login = Robolectric.buildActivity(LoginMethodActivity.class).setup().get();
        TextView loginLinks = login.findViewById(R.id.checkbox_text);
        openLink(login, loginLinks, 0, "用户服务协议");
        openLink(login, loginLinks, 1, "个人信息保护及隐私政策");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // On a fresh start WelcomeActivity shows the first-run dialog, and its text carries the
        // same two links.
        TextView dialogLinks = latestDialog().findViewById(R.id.tv_content);
        openLink(welcome, dialogLinks, 0, "用户服务协议");
        openLink(welcome, dialogLinks, 1, "个人信息保护及隐私政策");

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Settings has only the privacy policy, opened by a row tap instead of a link span.
        setting.findViewById(R.id.rl_privacy_policy).performClick();
        showsPage(setting, "个人信息保护及隐私政策");
    }
}
