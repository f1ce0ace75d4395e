/*
 * The contracts of the driver the shippers dispatched waybills to (seed data: one signed-off waybill
 * unpaid, two paid): signing the pending collection contract from the mine tab, which pays the
 * freight; a signed contract's page; the contract a sign-off draws up and the message leading
 * to it; the server's refusals the signing rests on.
 */
package com.example.androidxtbdproject.ui.module.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.shared.ContractDetailsActivity;
import com.example.androidxtbdproject.ui.module.shared.SigningBase;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.TestDrivers;

/**
 * Drives the contracts screen and the wallet contract endpoints for one seeded driver. Each test
 * first calls driver(), which signs in, certifies the driver and stores the renter id the app
 * reads. It then either walks the UI, from the mine tab to the contracts list and on to a preview
 * or details page, or calls the backend directly. The helpers list, waybills and page read server
 * state back, so each UI action can be checked against it. The only state the tests share is the
 * id field, so driver() must run before any helper that builds a request from it.
 */
public class ContractActivityTest extends SigningBase {
    private static final String DRIVER = "13800000000";
    private String id;

    /**
     * Keeps the signed-in driver's id and certifies the driver under the name that signed pages
     * later show. It stores "R" plus the id as renterId, the same renter id that list() sends, so
     * the app and the direct calls query the same renter.
     */
    private void driver() {
        id = signIn(DRIVER).getString("id");
        TestDrivers.certify(server, id, "1", "王建军");
        SpUtils.putString(RuntimeEnvironment.getApplication(), "renterId", "R" + id);
    }

    /** The contracts screen, opened from the mine tab's "我的合同". */
    private static ContractActivity contracts() {
        // setup takes the main screen through its lifecycle, so its fragments exist before the
        // mine tab is clicked.
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        home.findViewById(R.id.rl_mine).performClick();
        // The lambda yields null while the mine fragment has no view yet, so the tools list is
        // searched only once the tab has been laid out.
        View tool = row(() -> home.mFourFragment.getView() == null ? null
                : home.mFourFragment.getView().findViewById(R.id.mToolsRecyclerView), "我的合同");
        // Empties the queue of activities the main screen started by itself, so that open(home)
        // after the click picks up the contracts screen and not an earlier start.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the main screen opened on its own
        }
        tool.performClick();
        return open(home);
    }

    /**
     * Reads a URL over plain HTTP and decodes the body as UTF-8. An HTTP 404 surfaces from
     * openStream as FileNotFoundException, which the refusal test catches.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * First page, up to ten rows, of this driver's contracts. As the counts in the tests show,
     * contractStatus 2 holds contracts awaiting signature and 1 holds signed ones.
     */
    private JSONArray list(String contractStatus) {
        return api("V9/AppWallet/getContractPageList", json("renterId", "R" + id, "userId", id,
                "contractStatus", contractStatus, "pageNum", 1, "pageSize", 10)).getJSONObject("data").getJSONArray("list");
    }

    /**
     * The data object of the driver's waybill query for one selectType. Type 2 totals one unpaid
     * signed-off waybill before signing and none after, and type 1 lists a waybill in status 5.
     */
    private JSONObject waybills(String selectType) {
        return api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoById",
                json("driverId", id, "selectType", selectType, "pageNum", 1, "pageSize", 10)).getJSONObject("data");
    }

    @Test
    public void signingThePendingContractPaysTheFreightAndMovesItToTheSignedTab() throws Exception {
        driver();
        // Prepares the driver's signing certificate; without it the sign call is refused with the
        // certificate message, as the last test checks.
        readyToSign(id, DRIVER);
        assertEquals(1, waybills("2").getIntValue("total"));
        ContractActivity contracts = contracts();
        // The pending contract's row is the one whose text carries the waybill number label.
        row(contracts, R.id.mXRecyclerView, "运单号:").findViewById(R.id.tv_details).performClick();
        ContractPreviewActivity preview = open(contracts);
        WebView web = preview.findViewById(R.id.mMyWebView);
        // The preview's WebView holds the URL it last loaded; fetching that URL directly shows the
        // collected freight, 2,780.00, written into the contract.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, page(url).contains("代收运费：2,780.00 元"));
        // Robolectric does not run page loads, so the finish callback is invoked by hand, and six
        // seconds of main-looper time are idled so anything posted with a delay has run before
        // commit is tapped.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        preview.findViewById(R.id.tv_commit).performClick();
        sign(preview);
        returnTo(contracts, preview);
        // Waits for both the empty layout on screen and an empty pending list on the server, so
        // the check doesn't pass on a stale screen alone.
        waitFor(() -> contracts.findViewById(R.id.not_message_layout).getVisibility() == View.VISIBLE && list("2").isEmpty());

        // The two seeded paid contracts plus the one just signed make three. The same page with
        // contractStatus=1 now holds an uploaded file path, and the unpaid waybill total drops to
        // zero.
        assertEquals(3, list("1").size());
        assertTrue(page(url.replace("contractStatus=2", "contractStatus=1")).contains("files/upload/"));
        assertEquals(0, waybills("2").getIntValue("total"));
    }

    @Test
    public void theSignedTabShowsASignedContract() throws Exception {
        driver();
        ContractActivity contracts = contracts();
        // rl_2 switches the list to the signed contracts.
        contracts.findViewById(R.id.rl_2).performClick();
        View row = row(contracts, R.id.mXRecyclerView, "合同号:");
        assertTrue(texts(row).contains("运费代收合同"));
        row.findViewById(R.id.tv_details).performClick();
        // The launch intent is kept here, before open takes the started activity, so its
        // templateContentUrl extra can be checked at the end.
        Intent intent = started(contracts);
        ContractDetailsActivity details = open(contracts);
        String shown = page(shadowOf((WebView) details.findViewById(R.id.mMyWebView)).getLastLoadedUrl());
        // The signed page carries the name given in driver() and a signing time.
        assertTrue(shown.contains("乙方（承运司机）：王建军") && shown.contains("签订时间："));
        assertTrue(intent.getStringExtra("templateContentUrl").contains("contractStatus=1"));
    }

    @Test
    public void aSignOffDrawsUpAContractAndTheMessageLeadsToIt() {
        driver();
        // First type-1 waybill in transportationStatus 5; get fails the test if the seed has none.
        String unloaded = waybills("1").getJSONArray("list").stream().map(row -> (JSONObject) row)
                .filter(row -> row.getIntValue("transportationStatus") == 5).findFirst().get().getString("id");
        // The shipper's sign-off draws up a second collection contract awaiting signature.
        TestDrivers.signOff(server, unloaded);
        assertEquals(2, list("2").size());
        JSONObject message = api("sysMessageInfo/selectSysMessageInfoByRead", json("msgStatus", "0", "pageNum", 1, "pageSize", 10))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(1, message.getIntValue("msgClassification"));
        ActivityController<BottomActivity> controller = Robolectric.buildActivity(BottomActivity.class).setup();
        // Cleared so that the only start checked afterwards is the one the new intent causes.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // what the main screen opened on its own
        }
        // Hands the message's id and processingPath to the running main screen as a new intent; it
        // must then start the contracts screen.
        controller.newIntent(new Intent().putExtra("id", message.getString("id")).putExtra("processingPath", message.getString("processingPath")));
        waitFor(() -> started(controller.get()) != null);
        assertEquals(ContractActivity.class.getName(), started(controller.get()).getComponent().getClassName());
    }

    @Test
    public void signingAndPayingFollowTheContractsState() throws Exception {
        driver();
        // pending is a contract awaiting signature and paid is an already signed one, both taken
        // from the seed.
        JSONObject pending = list("2").getJSONObject(0);
        JSONObject paid = list("1").getJSONObject(0);
        try {
            // A signed page for an unsigned contract answers 404, raised as FileNotFoundException;
            // reaching the throw fails the test.
            page(server.url() + "V9/AppWallet/lookPDF?contractStatus=1&contractId=" + pending.getString("id"));
            throw new AssertionError("an unsigned contract has no signed page");
        } catch (FileNotFoundException expected) {
            // 404
        }
        // One body is reused three times. It is refused first for the missing certificate, then,
        // after readyToSign, for the missing signature, and last, with contractId switched to the
        // paid contract, as already signed.
        JSONObject sign = json("imgUrl", "upload/none.png", "contractId", pending.get("id"), "userId", id);
        assertEquals("个人证书不存在或已过期，请重新申请", api("V9/AppWallet/collectionAddName", sign).getString("message"));
        readyToSign(id, DRIVER);
        assertEquals("请上传签名", api("V9/AppWallet/collectionAddName", sign).getString("message"));
        sign.put("contractId", paid.get("id"));
        assertEquals("该合同已签署", api("V9/AppWallet/collectionAddName", sign).getString("message"));

        // Pays the collection for each contract. The pending one is refused until its contract is
        // signed; the paid one is refused as already paid, and that message names its waybill
        // number.
        for (JSONObject row : new JSONObject[]{pending, paid}) {
            JSONObject pay = json("tenantId", row.get("renterId"), "userId", id, "totalMoney", row.get("totalMoney"),
                    "batchNumberArr", new Object[]{json("id", row.get("waybillId"), "fleetLeaderId", "", "collectionType", 1)},
                    "platformId", row.get("platformId"));
            String refused = api("V9/AppShipper/batchPayWalletInfoCollecting", pay).getString("message");
            assertEquals(row == pending ? "请先签署运费代收合同" : "运单" + row.getString("waybillNumber") + "已支付", refused);
        }
        // A contractStatus of 3 is answered with code -1.
        assertEquals(-1, api("V9/AppWallet/getContractPageList", json("userId", id, "contractStatus", "3")).getIntValue("code"));
    }
}
