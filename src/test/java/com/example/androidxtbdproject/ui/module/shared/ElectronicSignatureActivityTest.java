/*
 * E-signing a transport contract from the order screen, first time through: the personal
 * certificate, the SMS check of the will to sign, the drawn signature; and the certificate's expiry.
 */
package com.example.androidxtbdproject.ui.module.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.authentication.PersonCertApplyActivity;
import com.example.androidxtbdproject.ui.module.authentication.SendVerifyActivity;
import com.example.androidxtbdproject.ui.module.order.OrderInfoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.ESign;
import backend.TestDrivers;

public class ElectronicSignatureActivityTest extends SigningBase {
    /**
     * The same number is used by both tests, each signing in afresh.
     */
    private static final String MOBILE = "13900000002";

    /** The order screen as the scan opens it, for the per-vehicle order (no weight to type). */
    private static OrderInfoDetailsActivity orderScreen() {
        // The extras mimic what a scan hands the order screen: the order id, vehicle capacity
        // 30.0, remaining transportable 10.0 and a name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoDetailsActivity.class)
                .putExtra("orderId", "ORD202605002").putExtra("vehicleQuality", 30.0)
                .putExtra("remainingTransportable", 10.0).putExtra("rtName", "李四");
        OrderInfoDetailsActivity order = Robolectric.buildActivity(OrderInfoDetailsActivity.class, intent).setup().get();
        // The order details arrive from the backend. The wait holds until the goods name "水泥"
        // appears anywhere in the screen's view tree.
        waitFor(() -> texts(order.getWindow().getDecorView()).contains("水泥"));
        order.findViewById(R.id.tv_commit).performClick();
        // Only waits for the commit to start the next screen. The callers open it with
        // open(order).
        waitFor(() -> started(order) != null);
        return order;
    }

    @Test
    public void firstSigningAppliesForTheCertificateConfirmsBySmsAndReturnsTheSignature() throws Exception {
        String id = signIn(MOBILE).getString("id");
        // The driver is certified with audit status "1" and a name. The contract page later shows
        // that same name as the carrier party.
        TestDrivers.certify(server, id, "1", "李四");
        // The vehicle given has 30, the same figure as the order's vehicleQuality extra.
        TestDrivers.giveVehicle(server, id, 30);
        givePosition(39.90, 116.40);
        // Camera and audio permissions are granted up front, so no permission prompt interrupts
        // the signing flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        OrderInfoDetailsActivity order = orderScreen();
        ElectronicSignatureActivity contract = open(order);
        // The contract page is fetched directly from the URL the web view was asked to load, since
        // the shadow WebView renders nothing.
        String page = shadowOf((WebView) contract.findViewById(R.id.mMyWebView)).getLastLoadedUrl();
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("乙方（承运方）：李四"));
        }
        agree(contract);
        // With no certificate yet, agreeing leads to the personal certificate application instead
        // of signing.
        PersonCertApplyActivity apply = open(contract);
        WebView agreement = apply.findViewById(R.id.mWebView);
        assertTrue(shadowOf(agreement).getLastLoadedUrl().contains("esign/agreement?applyId="));
        ((PersonCertApplyActivity.CertJsBridge) shadowOf(agreement).getJavascriptInterface("Android"))
                .signatureFun("isAgree", "{\"agree\":true}");
        waitFor(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());

        // Once the certificate is applied, tapping commit again on the contract opens the SMS
        // check of the will to sign.
        contract.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> started(contract) != null);
        SendVerifyActivity verify = open(contract);
        EditText code = verify.findViewById(R.id.editCode);
        // A five-digit code is rejected on the screen itself with the six-digit prompt, before any
        // call.
        code.setText("12345");
        verify.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入6位验证码", latestToast());
        String sent = server.module(ESign.class).lastCode(MOBILE);
        // Picks a six-digit code that is sure to differ from the one sent. If "000000" was sent,
        // "111111" is used; otherwise "000000". The server then answers "验证码错误".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> "验证码错误".equals(latestToast()));
        code.setText(sent);
        verify.findViewById(R.id.tv_commit).performClick();
        sign(verify);
        // The verification screen's result, which includes the drawn signature, is handed back to
        // the contract screen. The contract screen then finishes with the uploaded image path in
        // "imgUrl".
        returnTo(contract, verify);
        String imgUrl = shadowOf(contract).getResultIntent().getStringExtra("imgUrl");
        assertTrue(imgUrl.startsWith("upload/"));
        returnTo(order, contract);
        // With the contract signed, the order screen finishes on its own.
        waitFor(order::isFinishing);
        // The driver's first waybill of selectType "1" is the one just taken. Its edit details
        // must now carry a non-empty contractId.
        JSONObject row = api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoById",
                json("driverId", id, "selectType", "1", "pageNum", 1, "pageSize", 10)).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        JSONObject detail = api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoForedit", json("waybillId", row.get("id"))).getJSONObject("data");
        assertTrue(!detail.getString("contractId").isEmpty());
    }

    @Test
    public void anExpiredCertificateMustBeAppliedForAgain() {
        String id = signIn(MOBILE).getString("id");
        TestDrivers.certify(server, id, "1", "李四");
        // Gives the driver a valid certificate and a confirmed will to sign before the certificate
        // is made to expire.
        readyToSign(id, MOBILE);
        TestDrivers.expireCertificate(server, id);
        // After expiry, both the expiry query and the SMS apply answer code 1, while readyToSign
        // saw 0 from its own calls.
        assertEquals(1, api("V9/AppDriver/certApplyExpireTime", json("userId", id)).getIntValue("code"));
        assertEquals(1, api("V9/AppDriver/certSmsApply", json("userId", id)).getIntValue("code"));
        Object templateId = api("hyOrdersManagement/addDriverBefore", json("userId", id, "platformId", "PL01"))
                .getJSONObject("data").get("templateId");
        // Signing with an empty imgUrl under the fetched template is refused with the
        // certificate-missing-or-expired message.
        JSONObject signed = api("hyOrdersManagement/addDriverName", json("imgUrl", "", "templateId", templateId, "userId", id));
        assertEquals("个人证书不存在或已过期，请重新申请", signed.getString("message"));
        OrderInfoDetailsActivity order = orderScreen();
        ElectronicSignatureActivity contract = open(order);
        agree(contract);
        // In the app, agreeing to the contract again starts the certificate application screen
        // rather than the SMS check.
        assertEquals(PersonCertApplyActivity.class.getName(), started(contract).getComponent().getClassName());
    }
}
