/*
 * The invoice history ("开票记录") and the steps its rows lead to: the list and its routing, the
 * taxable place and the application, the face check, the missing documents, paying the tax, then
 * issuing, and withdrawing the refunded tax.
 */
package com.example.androidxtbdproject.ui.module.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.place.TaxablePlaceActivity;
import com.example.androidxtbdproject.ui.module.place.TaxationLoginActivity;
import com.example.androidxtbdproject.ui.module.tixian.DrawMoneyActivity;
import com.example.androidxtbdproject.ui.module.webview.FaceRecognitionActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.TestDrivers;

public class InvoiceHistoryActivityTest extends InvoiceBase {

    private static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /**
     * Options in a dialog list are not laid out in the test, so the list is measured and laid out
     * at 1000 by 1000 before findViewByPosition can return a row.
     */
    private static void pick(int position) {
        RecyclerView options = latestDialog().findViewById(R.id.mRecyclerView);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        options.getLayoutManager().findViewByPosition(position).performClick();
    }

    @Test
    public void anInvoiceIsAppliedForFromThePlaceAndDetailsThroughTheFaceCheck() throws Exception {
        InvoiceHistoryActivity history = history();
        assertEquals(2, rows(history));
        // The row ends with the goods, the time, the amount and the action label. Each line of
        // text ends with a newline.
        assertTrue(texts(row(history, 0)).endsWith("水泥\n2026-05-02 08:00:00\n2780.00\n开始开票\n"));
        row(history, 0).findViewById(R.id.tv_operator).performClick();
        TaxablePlaceActivity place = open(history);
        // The place screen fills in its base address on its own before anything is picked.
        waitFor(() -> text(place, R.id.tv_baseAddress).equals("河北省唐山市路北区"));
        place.findViewById(R.id.tv_next).performClick();
        // Next is refused until a tax office has been chosen.
        assertEquals("地址信息或开票大厅不能为空", latestToast());

        place.findViewById(R.id.tv_name).performClick();
        pick(1);
        // Option 1 fills in the Tianjin Hexi tax office.
        waitFor(() -> text(place, R.id.tv_adDivisionName).equals("国家税务总局天津市河西区税务局第一税务所"));
        place.findViewById(R.id.tv_next).performClick();
        waitFor(() -> started(place) != null);
        // With no e-tax login for the chosen province, Next leads to TaxationLoginActivity instead
        // of the details screen.
        assertEquals(TaxationLoginActivity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());

        taxLogin(TIANJIN);
        // After the server-side login, the same Next button goes on to InvoiceDetailsActivity.
        place.findViewById(R.id.tv_next).performClick();
        waitFor(() -> started(place) != null);
        InvoiceDetailsActivity details = open(place);
        waitFor(() -> text(details, R.id.tv_invoiceAmount).equals("¥2780.00"));
        // The ID number is shown with its middle digits masked.
        assertEquals("120101********123X", text(details, R.id.tv_sellerIdCardNo));
        details.findViewById(R.id.tv_next).performClick();
        waitFor(() -> started(details) != null);
        FaceRecognitionActivity face = open(details);
        String url = face.getIntent().getStringExtra("url");
        assertTrue(url.startsWith(server.url() + "bw/face?code="));
        // Reaching the face page has already created the application, which now waits for the face
        // check with status 11.
        assertEquals("11", application().getString("applyStatus"));
        // The bridge is called directly with the result that the face page's own check returns.
        face.new FaceJsBridge().signatureFun("faceAuth", facePage(url, true));
        shadowOf(Looper.getMainLooper()).idle();
        returnTo(details, face);
        waitFor(() -> latestDialog().findViewById(R.id.tv_content) != null);
        // With the face check passed but no documents attached, the app reports that the invoice
        // attachments are incomplete.
        assertTrue(((TextView) latestDialog().findViewById(R.id.tv_content)).getText().toString().startsWith("开票附件不全"));
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        // Confirming the dialog closes the details screen.
        assertTrue(details.isFinishing());
    }

    /** Picks a document in LoadFileActivity: a gallery image, or a PDF from the system's file picker. */
    private static void addDocument(LoadFileActivity load, String name) throws Exception {
        // The item count before picking, so the wait at the end can expect exactly one more item.
        int before = ((RecyclerView) load.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount();
        if (name.endsWith(".pdf")) {
            load.findViewById(R.id.img_load_file).performClick();
            latestDialog().findViewById(R.id.image_pdf).performClick();
            File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // A minimal PDF is written to the cache directory. The picker intent the app started
            // is then answered with RESULT_OK and that file's URI.
            Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
            shadowOf(load).receiveResult(shadowOf(load).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        } else {
            pickMedia(() -> {
                load.findViewById(R.id.img_load_file).performClick();
                latestDialog().findViewById(R.id.image_id).performClick();
            }, name, png(8, 8));
        }
        waitFor(() -> ((RecyclerView) load.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() == before + 1);
    }

    @Test
    public void afterARefusalTheFaceCheckLeadsToTheDocumentsThenTheTax() throws Exception {
        taxLogin(TIANJIN);
        String applyId = submit();
        faceCheck(applyId);
        // Sending the documents step with an empty file list returns 831000. The row then shows
        // the incomplete-attachments reason.
        assertEquals("831000", api("V9/AppDriver/applicationCreateAgain", json("hyInvoicePersonalApplyId", applyId,
                "files", new Object[0])).getJSONObject("data").getString("subCode"));
        InvoiceHistoryActivity history = history();
        assertTrue(texts(row(history, 0)).contains("原因：开票附件不全"));
        row(history, 0).findViewById(R.id.tv_operator).performClick();
        waitFor(() -> started(history) != null);
        // Granting the camera and image permissions lets the face screen load its page instead of
        // prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        FaceRecognitionActivity face = open(history);
        WebView page = face.findViewById(R.id.mWebView);
        String url = face.getIntent().getStringExtra("url");
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        ((FaceRecognitionActivity.FaceJsBridge) shadowOf(page).getJavascriptInterface("Android"))
                .signatureFun("faceAuth", facePage(url, true));
        shadowOf(Looper.getMainLooper()).idle();
        // A passed check finishes the face screen by itself.
        assertTrue(face.isFinishing());
        returnTo(history, face);

        // Back on the history screen, the app goes on to the document upload screen on its own.
        waitFor(() -> started(history) != null);
        LoadFileActivity load = open(history);
        waitFor(() -> text(load, R.id.tv_failReason).contains("：开票附件不全"));
        // The ll_container view is hidden when the screen opens.
        assertEquals(View.GONE, load.findViewById(R.id.ll_container).getVisibility());
        load.findViewById(R.id.tv_next).performClick();
        // Next is refused with a toast while no file has been added.
        assertEquals("请上传文件", latestToast());
        addDocument(load, "slip1.jpg");
        addDocument(load, "slip2.jpg");
        addDocument(load, "lease.pdf");
        load.findViewById(R.id.tv_next).performClick();
        waitFor(load::isFinishing);
        returnTo(history, load);
        // The toast may show after a list reload, so every shown toast is searched instead of only
        // the latest.
        waitFor(() -> toasted("申请已受理，请缴纳税款"));
        assertEquals("06", application().getString("applyStatus"));
        // The row's action is now the tax payment step.
        waitFor(() -> shows(history, 0, "去缴款\n"));
    }

    /** The payer's phone: scans the QR image and opens the payment page it names. */
    private static void payByScanning(String qrUrl) throws Exception {
        // The image is read from the QR URL, its ARGB pixels are taken, and ZXing decodes the URL
        // of the payment page.
        BufferedImage image = ImageIO.read(new URL(qrUrl));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String payPage = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // Fetching the decoded page is how the payment is made. The page must report 69.50 paid.
        assertTrue(new String(new URL(payPage).openStream().readAllBytes(), "UTF-8").contains("缴款成功：¥69.50"));
    }

    @Test
    public void theTaxIsPaidByQrCodeThenTheInvoiceIsIssued() throws Exception {
        taxLogin(TIANJIN);
        documents(submit());
        InvoiceHistoryActivity history = history();
        row(history, 0).findViewById(R.id.tv_operator).performClick();
        waitFor(() -> started(history) != null);
        PaymentCodeActivity payment = open(history);
        waitFor(() -> ((ImageView) payment.findViewById(R.id.img_code)).getDrawable() != null);
        payment.findViewById(R.id.tv_downLoad).performClick();
        // Saving the QR code only confirms with a toast.
        assertEquals("二维码已保存至相册", latestToast());
        payment.findViewById(R.id.tv_complete_pay).performClick();
        // Before the scan, the payment check finds no payment and the screen stays open.
        waitFor(() -> "未查询到缴款记录，请完成缴款后重试".equals(latestToast()));
        // The "path" extra holds the URL of the QR image that the screen shows.
        payByScanning(payment.getIntent().getStringExtra("path"));
        payment.findViewById(R.id.tv_complete_pay).performClick();
        waitFor(payment::isFinishing);
        returnTo(history, payment);
        waitFor(() -> shows(history, 0, "去开票\n"));
        row(history, 0).findViewById(R.id.tv_operator).performClick();
        // Tapping the row's action issues the invoice directly, without opening another screen.
        waitFor(() -> toasted("发票开具成功"));
        waitFor(() -> shows(history, 0, "69.50\n去提现\n"));
        // After issuing, the row offers withdrawal of 69.50 and applyStatus becomes 001.
        assertEquals("001", application().getString("applyStatus"));
    }

    @Test
    public void theRefundedTaxIsWithdrawnToTheChosenCard() throws Exception {
        taxLogin(TIANJIN);
        String applyId = submit();
        documents(applyId);
        // The server is moved through payment, payment status check and issuing, in that order, so
        // the row starts at the withdrawal step.
        payByScanning(api("V9/AppDriver/paymentQuery", json("hyInvoicePersonalApplyId", applyId)).getJSONObject("data").getString("path"));
        api("V9/AppDriver/paymentstatusQuery", json("personalApplyId", applyId));
        api("V9/AppDriver/invoiceIssue", json("hyInvoicePersonalApplyId", applyId));
        InvoiceHistoryActivity history = history();
        row(history, 0).findViewById(R.id.tv_operator).performClick();
        DrawMoneyActivity draw = open(history);
        assertEquals("69.50", text(draw, R.id.tv_show_money));
        draw.findViewById(R.id.tv_next).performClick();
        // Withdrawal is refused until a card has been chosen.
        assertEquals("请选择银行卡卡号", latestToast());
        String cardId = card();
        Map<String, Object> card = new HashMap<>();
        card.put("bank", "bank");
        card.put("bankName", "中国银行");
        card.put("cardNumber", "6217000010001234567");
        card.put("id", cardId);
        // The map imitates what the card list hands back. It is posted sticky, so the open
        // screen's subscriber receives it.
        EventBus.getDefault().postSticky(card);
        // The label is the bank name followed by the card's last four digits.
        assertEquals("中国银行4567", text(draw, R.id.tv_bank_name));
        draw.findViewById(R.id.tv_next).performClick();
        waitFor(() -> draw.mTxDialog != null && draw.mTxDialog.isShowing());
        // Two seconds of idling let the screen finish after its dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(draw.isFinishing());
        returnTo(history, draw);
        // The row now ends with the amount and the refund and has no action left.
        waitFor(() -> shows(history, 0, "2780.00\n69.50\n"));
        assertEquals(1, application().getIntValue("withdrawStatus"));
        // A second withdrawal of the same refund is refused with this message.
        assertEquals("该笔退税款已提现", api("V9/AppDriver/withdrawMoneyBW", json("userId", id, "personalApplyId", applyId,
                "platformId", "PL01", "cardId", cardId)).getString("message"));
    }

    @Test
    public void failedFaceChecksSendTheApplicationBackToApplyAgain() throws Exception {
        taxLogin(TIANJIN);
        submit();
        InvoiceHistoryActivity history = history();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Each pass sends a result without a photo. The face screen finishes after every failed
        // attempt.
        for (int i = 0; i < 3; i++) {
            row(history, 0).findViewById(R.id.tv_operator).performClick();
            waitFor(() -> started(history) != null);
            FaceRecognitionActivity face = open(history);
            WebView page = face.findViewById(R.id.mWebView);
            ((FaceRecognitionActivity.FaceJsBridge) shadowOf(page).getJavascriptInterface("Android"))
                    .signatureFun("faceAuth", facePage(face.getIntent().getStringExtra("url"), false));
            waitFor(face::isFinishing);
        }
        // A new history screen is opened, so the list is freshly loaded after the three failures.
        InvoiceHistoryActivity again = history();
        assertTrue(texts(row(again, 0)).endsWith("原因：人脸识别多次未通过：未检测到人脸，请正对摄像头\n再次申请\n"));
        row(again, 0).findViewById(R.id.tv_operator).performClick();
        waitFor(() -> started(again) != null);
        Intent place = shadowOf(again).getNextStartedActivity();
        assertEquals(TaxablePlaceActivity.class.getName(), place.getComponent().getClassName());
        // "再次申请" reopens the place screen for the same application, passing its personalApplyId.
        assertEquals(application().getString("personalApplyId"), place.getStringExtra("personalApplyId"));
        // Three failed checks move the application to status 002.
        assertEquals("002", application().getString("applyStatus"));
    }

    @Test
    public void aLapsedTaxLoginSendsTheRowToTheLoginAgain() throws Exception {
        taxLogin(TIANJIN);
        String applyId = submit();
        InvoiceHistoryActivity history = history();
        // The tax login lapses after the list has loaded, so the row still offers its earlier
        // action.
        TestDrivers.expireTaxLogins(server, id);
        row(history, 0).findViewById(R.id.tv_operator).performClick();
        waitFor(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.tv_confirm) != null);
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent login = shadowOf(history).getNextStartedActivity();
        assertEquals(TaxationLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(TIANJIN, login.getStringExtra("areaCode"));
        // The login screen is given the province code and the platform id of the application.
        assertEquals("PL01", login.getStringExtra("platformId"));
        // The server answers subCode 833003 when the application is sent again while the login is
        // lapsed.
        assertEquals("833003", api("V9/AppDriver/applicationCreateAgain", json("hyInvoicePersonalApplyId", applyId))
                .getJSONObject("data").getString("subCode"));
    }
}
