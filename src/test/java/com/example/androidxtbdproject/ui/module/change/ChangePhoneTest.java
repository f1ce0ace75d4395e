/*
 * A logged-in driver changes the bound number from the mine tab: the current number's code,
 * then the new number and its code; the account then answers to the new number. And the checks.
 */
package com.example.androidxtbdproject.ui.module.change;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import backend.Sms;

public class ChangePhoneTest extends AppTest {

    /** The view showing exactly this text under root, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Only ViewGroups are descended into, and a TextView that does not match ends the search
        // on its branch.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The code is read from the Sms module only after the button shows the resend countdown, which
     * shows the send request has gone through; reading it earlier could find no code or an older
     * one.
     */
    private static void sendAndType(Activity screen, String mobile) {
        screen.findViewById(R.id.tv_sendMsg).performClick();
        TextView send = screen.findViewById(R.id.tv_sendMsg);
        waitFor(() -> send.getText().toString().startsWith("重新发送"));
        type(screen, R.id.et_code, server.module(Sms.class).lastCode(mobile));
    }

    @Test
    public void boundNumberChangesToTheNewOne() {
        // signIn returns the user as JSON, and its id is compared at the end with the account
        // signed in through the new number.
        String id = signIn("13800000005").getString("id");
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        // Waits until the mine tab has rendered the "更换手机号" label before searching for it.
        waitFor(() -> find(home.getWindow().getDecorView(), "更换手机号") != null);
        View tile = find(home.getWindow().getDecorView(), "更换手机号");
        // The label found may not carry the click listener, so the walk goes up through the
        // parents until one does.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The main screen may start other screens on its own, so intents are skipped until the one
        // for ChangePhoneActivity turns up.
        while (!ChangePhoneActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(home).getNextStartedActivity();
        }
        ChangePhoneActivity verify = Robolectric.buildActivity(ChangePhoneActivity.class, open).setup().get();
        // The number is shown masked, keeping the first three and last four digits: 13800000005
        // becomes 138****0005.
        assertEquals("更换手机号需要验证您的手机号138****0005",
                ((TextView) verify.findViewById(R.id.tv_phone_show)).getText().toString());
        sendAndType(verify, "13800000005");
        verify.findViewById(R.id.tv_next).performClick();
        // peek leaves the intent in place so that getNextStartedActivity can take it for building
        // BindPhoneActivity.
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        type(bind, R.id.et_phone, "13800000006");
        sendAndType(bind, "13800000006");
        bind.findViewById(R.id.tv_next).performClick();
        waitFor(() -> bind.mChangeSuccessDialog != null && bind.mChangeSuccessDialog.isShowing());
        // Two seconds of main-looper time pass after the success dialog before the login screen
        // must have been started and the token cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginMethodActivity.class.getName(),
                shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SpUtils.getString(bind, "token"));
        // Signing in with the new number gives the same user id, so the account moved to the new
        // number and was not recreated.
        assertEquals(id, signIn("13800000006").getString("id"));
    }

    @Test
    public void changeChecks() {
        signIn("13800000007");
        // The screen is built without any intent, and committing with no code entered stops at the
        // first check.
        ChangePhoneActivity verify = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        verify.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入验证码！", latestToast());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        // A 10-digit number gets one toast from send and a different one from next, because the
        // two buttons run different checks.
        type(bind, R.id.et_phone, "1380000000");
        bind.findViewById(R.id.tv_sendMsg).performClick();
        assertEquals("请填写手机号码", latestToast());
        bind.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入正确的手机号", latestToast());
        type(bind, R.id.et_phone, "13700000001");
        bind.findViewById(R.id.tv_sendMsg).performClick();
        // A number registered to another user opens a dialog instead of sending a code.
        waitFor(() -> bind.mUsedDialog != null && bind.mUsedDialog.isShowing());
        // The dialog's texts are the number, the owner's name and the button label, in that order.
        assertEquals("13700000001\n已被张三注册\n确定\n", texts(bind.mUsedDialog.getWindow().getDecorView()));
        bind.mUsedDialog.findViewById(R.id.tv_confirm).performClick();
        type(bind, R.id.et_phone, "13800000008");
        bind.findViewById(R.id.tv_next).performClick();
        // With a valid number but no code, next stops at the code check before any server call.
        assertEquals("请输入验证码！", latestToast());
        // The new number's code, but the current number was never verified.
        sendAndType(bind, "13800000008");
        bind.findViewById(R.id.tv_next).performClick();
        // The refusal comes from the server, hence waitFor, because this bind screen was opened
        // directly without ChangePhoneActivity first verifying the current number.
        waitFor(() -> "请先验证原手机号".equals(latestToast()));
    }
}
