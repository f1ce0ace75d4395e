/*
 * The e-tax account, as the taxable-place screen opens its login: registering it (the login
 * finds none), logging in with the SMS code, and the mistakes both forms and the tax bureau check.
 */
package com.example.androidxtbdproject.ui.module.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.invoice.InvoiceBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Sms;

public class TaxationLoginActivityTest extends InvoiceBase {

    /** The login as TaxablePlaceActivity opens it, prefilled with the driver's ID number. */
    private TaxationLoginActivity login() {
        // The extras match what TaxablePlaceActivity passes; waybillId comes from the
        // application's stored values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxationLoginActivity.class)
                .putExtra("platformId", "PL01").putExtra("waybillId", application().getString("waybillId"))
                .putExtra("taxablePlaceType", "2").putExtra("areaCode", TIANJIN).putExtra("baseAddress", "天津市河西区")
                .putExtra("adDivisionCode", "120103001").putExtra("adDivisionName", "国家税务总局天津市河西区税务局第一税务所");
        TaxationLoginActivity login = Robolectric.buildActivity(TaxationLoginActivity.class, intent).setup().get();
        // The ID number appears in et_idtNumber only after the screen's own loading, so waiting
        // for it means the form is ready.
        waitFor(() -> text(login, R.id.et_idtNumber).equals("12010119900101123X"));
        return login;
    }

    private static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    private static void type(Activity screen, int viewId, String text) {
        ((TextView) screen.findViewById(viewId)).setText(text);
    }

    /**
     * The toast is read right after the click, so this helper suits only checks the screen makes
     * at once; answers from the server are waited for instead.
     */
    private static String tap(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        return latestToast();
    }

    @Test
    public void theAccountIsRegisteredThenLoggedInWithTheSmsCode() {
        TaxationLoginActivity login = login();
        // The agreement is checked before any field, so an untouched form gets only this toast.
        assertEquals("请阅读并同意《个人信息保护告知同意书》", tap(login, R.id.tv_login));
        login.findViewById(R.id.img_statue).performClick();
        type(login, R.id.et_pwd, "Tax12345");
        login.findViewById(R.id.tv_login).performClick();
        // A password but no account at the bureau makes login offer registration in a dialog,
        // whose confirm opens TaxationRegisterActivity.
        waitFor(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.tv_confirm) != null);
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        TaxationRegisterActivity register = open(login);
        waitFor(() -> text(register, R.id.et_userName).equals("王建军"));
        // The ID and phone are masked: the ID keeps its first six and last four characters with
        // eight stars between, the phone its first three and last four.
        assertEquals("120101********123X", text(register, R.id.et_idtNumber));
        assertEquals("138****0000", text(register, R.id.et_phoneNumber));
        assertEquals("男", text(register, R.id.et_sex));
        register.findViewById(R.id.img_statue).performClick();
        register.findViewById(R.id.tv_register).performClick();
        // The first register click sends the code and shows ll_container_code; only then do the
        // checks below run, in order: password, repeat, match, code.
        waitFor(() -> register.findViewById(R.id.ll_container_code).getVisibility() == View.VISIBLE);
        assertEquals("请输入密码", tap(register, R.id.tv_register));
        type(register, R.id.et_pwd, "Tax12345");
        assertEquals("请再次输入密码", tap(register, R.id.tv_register));
        type(register, R.id.et_pwd2, "Tax12354");
        assertEquals("两次输入密码不一致", tap(register, R.id.tv_register));
        type(register, R.id.et_pwd2, "Tax12345");
        assertEquals("请输入验证码", tap(register, R.id.tv_register));
        type(register, R.id.et_code, server.module(Sms.class).lastCode(DRIVER));
        type(register, R.id.et_pwd, "12345678");
        type(register, R.id.et_pwd2, "12345678");
        register.findViewById(R.id.tv_register).performClick();
        // An all-digit password passes the screen's own checks, but this toast arrives
        // asynchronously, so it is waited for, not read after the click.
        waitFor(() -> "密码需为8-20位字母和数字的组合".equals(latestToast()));
        type(register, R.id.et_pwd, "Tax12345");
        type(register, R.id.et_pwd2, "Tax12345");
        register.findViewById(R.id.tv_register).performClick();
        waitFor(register::isFinishing);

        login.findViewById(R.id.tv_login).performClick();
        // A second login on the now registered account asks for an SMS code, and the login needs
        // it before it finishes.
        waitFor(() -> login.findViewById(R.id.ll_container_code).getVisibility() == View.VISIBLE);
        assertEquals("请输入验证码", tap(login, R.id.tv_login));
        type(login, R.id.et_code, server.module(Sms.class).lastCode(DRIVER));
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        // The server confirms the online status for the same area and platform the screen was
        // opened with.
        assertTrue(api("V9/AppDriver/checkNatureOnlineStatus", json("areaCode", TIANJIN, "platformId", "PL01",
                "userId", id)).getBooleanValue("data"));
    }

    @Test
    public void mistakesInTheFormsAndThoseTheTaxBureauFinds() {
        taxLogin("130000");
        TaxationLoginActivity login = login();
        login.findViewById(R.id.img_statue).performClick();
        // After taxLogin the login screen comes up with the password already filled in.
        assertEquals("Tax12345", text(login, R.id.et_pwd));
        type(login, R.id.et_idtNumber, "");
        assertEquals("请输入税局账号", tap(login, R.id.tv_login));
        type(login, R.id.et_idtNumber, "1201011990");
        // A 10-character account fails the 18 to 30 length rule locally.
        assertEquals("税局账号长度需18\u201130位", tap(login, R.id.tv_login));
        type(login, R.id.et_idtNumber, "12010119900101123X");
        type(login, R.id.et_pwd, "");
        assertEquals("请输入密码", tap(login, R.id.tv_login));
        type(login, R.id.et_pwd, "Tax54321");
        login.findViewById(R.id.tv_login).performClick();
        // A wrong password passes the local checks and is refused by the bureau, so the toast is
        // waited for.
        waitFor(() -> "账号或密码错误".equals(latestToast()));

        login.findViewById(R.id.tv_register).performClick();
        TaxationRegisterActivity register = open(login);
        waitFor(() -> text(register, R.id.et_userName).equals("王建军"));
        register.findViewById(R.id.img_statue).performClick();
        register.findViewById(R.id.tv_sendMsg).performClick();
        // Asking for a code for an ID number that already has an account is refused.
        waitFor(() -> "该证件号码已注册，请直接登录".equals(latestToast()));
        // The name check is reached through the submit endpoint directly, with a different name
        // for the same ID number.
        assertEquals("姓名与证件号码不一致", api("V9/AppDriver/natrueRegisterInfoSubmit", json("userId", id, "fullName", "王建国",
                "idCard", "12010119900101123X", "phone", DRIVER, "gender", 1)).getString("message"));
    }
}
