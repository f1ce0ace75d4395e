/*
 * Base of the invoice job tests: the seed driver with two waybills the shipper has paid, certified,
 * and the backend calls that bring an application to a step (an e-tax account and login, a
 * submission, a passed face check, documents) as the earlier jobs would.
 */
package com.example.androidxtbdproject.ui.module.invoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.shared.SigningBase;
import com.example.androidxtbdproject.ui.module.webview.PdfPreviewActivityTest;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

import backend.Sms;
import backend.TestDrivers;

public abstract class InvoiceBase extends SigningBase {
    protected static final String DRIVER = "13800000000";
    protected static final String TIANJIN = "120000";
    protected String id;

    @Before
    public void certifiedDriver() {
        id = signIn(DRIVER).getString("id");
        TestDrivers.certify(server, id, "1", "王建军");
        SpUtils.putString(RuntimeEnvironment.getApplication(), "renterId", "R" + id);
    }

    /** The application list as the server has it, newest waybill first. */
    protected JSONArray applications() {
        return api("V9/AppDriver/openInvoicePage", json("userId", id, "pageNum", 1, "pageSize", 10))
                .getJSONObject("data").getJSONArray("list");
    }

    /** The application of the waybill the shipper paid and the driver hasn't withdrawn. */
    protected JSONObject application() {
        return applications().getJSONObject(0);
    }

    /** An e-tax account for the driver, logged in for the province. */
    protected void taxLogin(String areaCode) {
        Object batch = api("V9/AppDriver/natrueRegisterInfoSubmit", json("userId", id, "fullName", "王建军",
                "idCard", "12010119900101123X", "phone", DRIVER, "gender", 1)).get("data");
        api("V9/AppDriver/natrueRegisterSecondtVerify", json("userId", id, "batchNo", batch, "deepChar", "Tax12345",
                "codeSms", server.module(Sms.class).lastCode(DRIVER)));
        batch = api("V9/AppDriver/natureLogin", json("userId", id, "taxUserName", "12010119900101123X",
                "deepChar", "Tax12345", "areaCode", areaCode)).get("data");
        assertEquals(0, api("V9/AppDriver/natureSecondtVerify", json("userId", id, "batchNo", batch,
                "taxUserName", "12010119900101123X", "codeSms", server.module(Sms.class).lastCode(DRIVER))).getIntValue("code"));
    }

    /** Submitted in Tianjin, unloading place (after taxLogin): the application awaits the face check (11). */
    protected String submit() {
        JSONObject app = application();
        JSONObject reply = api("V9/AppDriver/applicationCreate", json("waybillId", app.get("waybillId"), "province", TIANJIN,
                "buyerName", "津冀网络货运平台有限公司", "buyerTaxNo", "91120116MA06D5XK3P", "taxablePlaceStreetCode", "120103001",
                "taxablePlaceStreet", "河西区第一税务所", "invoiceAmount", app.get("invoiceAmount"), "taxablePlaceType", "2",
                "taxablePlace", "天津市河西区", "hyInvoicePersonalApplyId", app.get("personalApplyId")));
        assertEquals("831011", reply.getJSONObject("data").getString("subCode"));
        return app.getString("personalApplyId");
    }

    /** The face page's own check, as its script sends it: the result it hands to the app's bridge. */
    protected static String facePage(String url, boolean withPhoto) throws IOException {
        String code = url.substring(url.indexOf("code=") + 5);
        String photo = withPhoto ? "data:image/png;base64," + Base64.getEncoder().encodeToString(png(8, 8)) : "data:,";
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "bw/face/verify").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(json("code", code, "photo", photo).toJSONString().getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("data");
    }

    /** A passed face check for the application, through the backend. */
    protected void faceCheck(String applyId) throws IOException {
        Object code = api("V9/AppDriver/getPersonCode", json("personalApplyId", applyId)).get("data");
        facePage(api("V9/AppDriver/getIframeUrlBW", json("personalApplyId", applyId, "code", code)).getString("data"), true);
    }

    /** Three uploaded documents sent with the face check passed: the application awaits payment (06). */
    protected void documents(String applyId) throws IOException {
        faceCheck(applyId);
        JSONArray files = new JSONArray();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.pdf"}) {
            files.add(json("fileName", name, "fileUrl", PdfPreviewActivityTest.upload(name, png(8, 8))));
        }
        JSONObject reply = api("V9/AppDriver/applicationCreateAgain", json("hyInvoicePersonalApplyId", applyId, "files", files));
        assertEquals("06", reply.getJSONObject("data").getString("subCode"));
    }

    /** Whether the app's CustomToast showed the text since the test began (a list reload may toast after it). */
    protected static boolean toasted(String text) {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(toast -> toast.getView() != null && texts(toast.getView()).trim().equals(text));
    }

    protected static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The invoice history screen as "开票记录" opens it, its list loaded. */
    protected static InvoiceHistoryActivity history() {
        InvoiceHistoryActivity history = Robolectric.buildActivity(InvoiceHistoryActivity.class).setup().get();
        waitFor(() -> rows(history) > 0);
        return history;
    }

    protected static RecyclerView list(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.mXRecyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list;
    }

    protected static int rows(Activity screen) {
        return list(screen).getAdapter() == null ? 0 : list(screen).getAdapter().getItemCount();
    }

    /** Whether the list shows item `position` and its texts end so (after a reload, say). */
    protected static boolean shows(Activity screen, int position, String end) {
        View row = rows(screen) > position ? row(screen, position) : null;
        return row != null && texts(row).endsWith(end);
    }

    /** The row showing item `position`, scrolled into view. */
    protected static View row(Activity screen, int position) {
        RecyclerView list = list(screen);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A bank card of the driver's, added as the card screen does; its id. */
    protected String card() {
        api("V9/AppWallet/addBankByParam", json("userId", id, "renterId", "R" + id, "cardNumber", "6217000010001234567",
                "bankName", "中国银行", "accountOpeningBank", "", "bankMobile", "13800000001"));
        return api("V9/AppWallet/getBankPageList", json("userId", id)).getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getString("id");
    }
}
