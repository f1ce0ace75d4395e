/*
 * SMS login from the login screen to the main screen, and its checks.
 */
package com.example.androidxtbdproject.ui.module.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Sms;

public class LoginTest extends AppTest {

    /** Drags the slider's thumb from its start to the far end. */
    static void slide(View slider) {
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        // All three events share downTime t so the view sees one stroke; the down at x=5 lands on
        // the thumb at the left edge, at half height.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Moves to the view's full width 50 ms later; for a slider 400 px wide the thumb goes from
        // x=5 to x=400, then lifts there at 100 ms.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
    }

    @Test
    public void smsLoginReachesTheMainScreen() {
        LoginMethodActivity login = Robolectric.buildActivity(LoginMethodActivity.class).setup().get();
        // The one-tap prompt opens together with the screen and is dismissed here, so the SMS form
        // can be used.
        latestDialog().dismiss();
        slide(login.findViewById(R.id.slideView));
        // img_statue ticks the user agreement; without it sending is refused, as the third test
        // shows.
        login.findViewById(R.id.img_statue).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        login.findViewById(R.id.tv_sendMsg).performClick();
        // Robolectric only records started activities, so CodeActivity is built by hand from the
        // recorded intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CodeActivity.class.getName(), next.getComponent().getClassName());

        CodeActivity code = Robolectric.buildActivity(CodeActivity.class, next).setup().get();
        // Waits until the server's Sms module has a code for this number, then for the toast
        // saying it was sent.
        waitFor(() -> server.module(Sms.class).lastCode("13800000001") != null);
        waitFor(() -> "验证码已发送".equals(latestToast()));
        ((EditText) code.findViewById(R.id.editCode)).setText(server.module(Sms.class).lastCode("13800000001"));
        waitFor(() -> started(code) != null);
        assertEquals(BottomActivity.class.getName(), started(code).getComponent().getClassName());
        assertEquals("13800000001", SpUtils.getString(code, "phoneNumber"));
        // The token saved in preferences must equal the one held in Constants, so later requests
        // use the same token.
        assertEquals(SpUtils.getString(code, "token"), Constants.TOKEN);
    }

    @Test
    public void oneTapLoginWithTheSimNumber() {
        // The one-tap login reads the number from this system property; the finally clears it so
        // other tests start without one.
        System.setProperty("numberauth.mobile", "13800000003");
        try {
            LoginMethodActivity login = Robolectric.buildActivity(LoginMethodActivity.class).setup().get();
            latestDialog().findViewById(R.id.tv_confirm).performClick();
            waitFor(() -> started(login) != null);
            assertEquals(BottomActivity.class.getName(), started(login).getComponent().getClassName());
            assertEquals("13800000003", SpUtils.getString(login, "phoneNumber"));
        } finally {
            System.clearProperty("numberauth.mobile");
        }
    }

    @Test
    public void loginMistakesShowTheCodesMessages() {
        LoginMethodActivity login = Robolectric.buildActivity(LoginMethodActivity.class).setup().get();
        // No SIM number: the one-tap attempt fails and leaves the SMS path.
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> true);
        assertNull(started(login));
        View send = login.findViewById(R.id.tv_sendMsg);
        // Send stays disabled until the slider has been dragged to its far end.
        assertFalse(send.isEnabled());
        slide(login.findViewById(R.id.slideView));
        assertTrue(send.isEnabled());
        EditText phone = login.findViewById(R.id.et_phone);
        phone.setText("13800000004");
        send.performClick();
        // The agreement is checked before the number, so a valid number without the tick gets the
        // agreement toast.
        assertEquals("请勾选用户服务协议", latestToast());
        login.findViewById(R.id.img_statue).performClick();
        phone.setText("12800000004");
        send.performClick();
        // With the agreement ticked, a number beginning with 12 is rejected by the screen as not
        // filled in, and no code screen opens.
        assertEquals("请填写手机号码", latestToast());
        assertNull(started(login));

        // CodeActivity is started directly with the phone extra the login screen would pass.
        Intent intent = new Intent(login, CodeActivity.class).putExtra("phone", "13800000004");
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class, intent).setup().get();
        waitFor(() -> "验证码已发送".equals(latestToast()));
        String right = server.module(Sms.class).lastCode("13800000004");
        ((EditText) code.findViewById(R.id.editCode)).setText(right.equals("0000") ? "1111" : "0000");
        waitFor(() -> "验证码错误".equals(latestToast()));
        assertNull(started(code));
    }
}
