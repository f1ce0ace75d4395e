/*
 * A certified driver whose old number is unusable moves the account to a new number from the
 * login screen (new number and its code, then name, ID number and a hand-held ID photo), and the
 * checks on the way.
 */
package com.example.androidxtbdproject.ui.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Sms;

/**
 * The tests drive the screens directly and read results from toasts, dialogs and started Intents.
 * The seed's certified driver, whose name and ID number are the constants below, already holds
 * 13700000001.
 */
public class UpdatePhoneTest extends AppTest {
    /** The seed's certified driver. */
    private static final String NAME = "张三";
    /**
     * Paired with NAME, this ID number passes the identity check. Under another name the backend
     * answers with the mismatch dialog.
     */
    private static final String ID_NUMBER = "110101199003070011";

    /**
     * Casts the found view to EditText, so passing the id of any other widget type fails with a
     * ClassCastException.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Step one for the new number: its code is sent and confirmed; returns the next step's Intent. */
    private static Intent confirmNewNumber(UpdatePhoneActivity first, String mobile) {
        type(first, R.id.et_phone, mobile);
        // The code is only requested here, so the test must wait for the sent toast before a code
        // exists to read back.
        first.findViewById(R.id.tv_sendMsg).performClick();
        waitFor(() -> "验证码已发送".equals(latestToast()));
        // Reads the code that the backend's Sms module last recorded for this number, so no real
        // message is needed.
        type(first, R.id.et_code, server.module(Sms.class).lastCode(mobile));
        first.findViewById(R.id.tv_next).performClick();
        // peekNextStartedActivity only looks, so polling leaves the Intent in place for
        // getNextStartedActivity to take and return.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        return shadowOf(first).getNextStartedActivity();
    }

    private static void uploadHandHeldPhoto(UpdatePhoneNextActivity next) {
        // Granting CAMERA first lets the photo tap open the camera/gallery chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        next.findViewById(R.id.img_hand_sfz).performClick();
        // The picker keeps its last-call time across tests, while each test's clock starts again.
        try {
            java.lang.reflect.Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The field is static, hence null as the target; zero stands for no earlier call.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // Failing here stops the test rather than going on with the stored time.
            throw new AssertionError(e);
        }
        // Tapping the chooser's camera button triggers the pick; the three bytes are the image
        // handed back as hand.jpg.
        pickMedia(() -> latestDialog().findViewById(R.id.camera_id).performClick(), "hand.jpg", new byte[]{1, 2, 3});
        // The step ends only after the chooser has closed, so the caller's next tap reaches the
        // screen.
        waitFor(() -> !latestDialog().isShowing());
    }

    @Test
    public void lostNumberMovesToTheNewOne() {
        // The tv_stop link on the login screen leads into the number change. Its Intent is
        // replayed into the first step, so extras travel as they do in the app.
        LoginMethodActivity login = Robolectric.buildActivity(LoginMethodActivity.class).setup().get();
        login.findViewById(R.id.tv_stop).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        UpdatePhoneActivity first = Robolectric.buildActivity(UpdatePhoneActivity.class, open).setup().get();
        Intent second = confirmNewNumber(first, "13700000009");
        // The second step receives the confirmed number under the extra "mobiles".
        assertEquals("13700000009", second.getStringExtra("mobiles"));

        UpdatePhoneNextActivity next = Robolectric.buildActivity(UpdatePhoneNextActivity.class, second).setup().get();
        type(next, R.id.et_user_name, NAME);
        type(next, R.id.et_card_number, ID_NUMBER);
        uploadHandHeldPhoto(next);
        next.findViewById(R.id.tv_next).performClick();
        // Submitting a complete form with the seed's name and ID number opens the message dialog.
        waitFor(() -> next.mMsgDialog != null && next.mMsgDialog.isShowing());
        // Two seconds of main-looper time let the step after the message dialog run; the next
        // started activity is then the login screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginMethodActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        // Signing in with the new number must return id 9001, the account the test expects to have
        // moved.
        assertEquals("9001", signIn("13700000009").getString("id"));
    }

    @Test
    public void newNumberStepChecks() {
        UpdatePhoneActivity first = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        // With ten digits, the send button answers with the fill-in toast and the next button with
        // the correct-number toast.
        type(first, R.id.et_phone, "1370000000");
        first.findViewById(R.id.tv_sendMsg).performClick();
        assertEquals("请填写手机号码", latestToast());
        first.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入正确的手机号", latestToast());
        // This well-formed number is held by the seed's driver, so sending opens the used dialog
        // instead of sending a code.
        type(first, R.id.et_phone, "13700000001");
        first.findViewById(R.id.tv_sendMsg).performClick();
        waitFor(() -> first.mUsedDialog != null && first.mUsedDialog.isShowing());
        // texts joins the dialog's texts, each followed by a newline: the number, the registrant
        // line, and the confirm label.
        assertEquals("13700000001\n已被张三注册\n确定\n", texts(first.mUsedDialog.getWindow().getDecorView()));
        first.findViewById(R.id.tv_next).performClick();
        // An empty code is refused before anything else is checked on this step.
        assertEquals("请输入验证码！", latestToast());
        // No code was ever requested for this number, so "0000" gets the get-code-first toast,
        // which comes asynchronously.
        type(first, R.id.et_code, "0000");
        first.findViewById(R.id.tv_next).performClick();
        waitFor(() -> "请先获取验证码".equals(latestToast()));
    }

    @Test
    public void identityStepChecks() {
        // Builds the second step's Intent directly with the "mobiles" extra, skipping the code
        // step.
        Intent second = new Intent(RuntimeEnvironment.getApplication(), UpdatePhoneNextActivity.class)
                .putExtra("mobiles", "13700000009");
        UpdatePhoneNextActivity next = Robolectric.buildActivity(UpdatePhoneNextActivity.class, second).setup().get();
        // A Latin-letter name gets the same enter-name toast as an empty one.
        type(next, R.id.et_user_name, "Zhang");
        next.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入姓名", latestToast());
        type(next, R.id.et_user_name, "李四");
        next.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入身份证号", latestToast());
        // A lowercase x in the last place is refused as a malformed ID number.
        type(next, R.id.et_card_number, "11010119900307001x");
        next.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入正确的身份证号", latestToast());
        type(next, R.id.et_card_number, ID_NUMBER);
        next.findViewById(R.id.tv_next).performClick();
        // With every text field accepted, the missing hand-held photo is the remaining complaint.
        assertEquals("请输入手持身份证照片", latestToast());
        uploadHandHeldPhoto(next);
        next.findViewById(R.id.tv_next).performClick();
        // The seed's ID number under a different name makes the backend report a mismatch in the
        // fail dialog.
        waitFor(() -> next.mFailDialog != null && next.mFailDialog.isShowing());
        assertTrue(texts(next.mFailDialog.getWindow().getDecorView()).contains("姓名与身份证号不匹配"));
        // The fail dialog is confirmed away before the retry.
        next.mFailDialog.findViewById(R.id.tv_confirm).performClick();
        // This well-formed number is not known to the backend. The register dialog appears, and
        // its confirm returns to the login screen.
        type(next, R.id.et_card_number, "110101199001010015");
        next.findViewById(R.id.tv_next).performClick();
        waitFor(() -> next.mRegisterDialog != null && next.mRegisterDialog.isShowing());
        assertTrue(texts(next.mRegisterDialog.getWindow().getDecorView()).startsWith("李四，您的身份信息尚未注册"));
        next.mRegisterDialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginMethodActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
