/*
 * The older deduction-invoice registration, reached from the old withdrawal list's link, which
 * shows once a chosen waybill still waits for its invoice: the guide (plain getDKInvoiceInfo and its PDF), the five tabs, registering an invoice
 * file for the paid waybill, the reviewers' rejection of an unreadable photo, the PDF registered
 * again and approved, and the approved freight withdrawn.
 */
package com.example.androidxtbdproject.ui.module.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.tixian.DrawMoneyActivity;
import com.example.androidxtbdproject.ui.module.tixian.InvoiceDescActivity;
import com.example.androidxtbdproject.ui.module.tixian.OldWithdrawalListPageActivity;
import com.example.androidxtbdproject.ui.module.webview.PdfPreviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class RegisterInvoiceActivityTest extends InvoiceBase {

    private JSONArray tab(String appTabType) {
        return api("V9/AppWallet/wayBillListForPersonalInvoice", json("userId", id, "appTabType", appTabType,
                "pageNum", 1, "pageSize", 10)).getJSONObject("data").getJSONArray("list");
    }

    private static void showTab(RegisterInvoiceActivity register, int tabId, int expectedRows) {
        register.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> rows(register) == expectedRows);
    }

    private static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /** Opens the row's registration, adds the file and submits it; back on the tabs. */
    private static void register(RegisterInvoiceActivity register, String file) throws Exception {
        row(register, 0).findViewById(R.id.tv_dengJi).performClick();
        RecordInvoiceActivity record = open(register);
        // A PDF and an image go through different pickers: the PDF through a document chooser
        // whose result is answered by hand, the image through pickMedia.
        if (file.endsWith(".pdf")) {
            record.findViewById(R.id.img_invoice).performClick();
            latestDialog().findViewById(R.id.image_pdf).performClick();
            // The file in the app's cache holds only a PDF header and end marker, so the Uri
            // handed back points at real bytes the screen can read.
            File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), file);
            Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
            // Answers the chooser intent the record screen just started with RESULT_OK and the
            // file's Uri, as if the user had picked it.
            shadowOf(record).receiveResult(shadowOf(record).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        } else {
            // pickMedia gets the clicks that open the image chooser, plus a 120 by 80 PNG to
            // return under the given file name.
            pickMedia(() -> {
                record.findViewById(R.id.img_invoice).performClick();
                latestDialog().findViewById(R.id.image_id).performClick();
            }, file, png(120, 80));
        }
        // Commits only once the chooser dialog has closed and tv_zheng is shown; clicking earlier
        // would find no file attached.
        waitFor(() -> !latestDialog().isShowing() && record.findViewById(R.id.tv_zheng).isShown());
        record.findViewById(R.id.tv_commit).performClick();
        waitFor(record::isFinishing);
        // Submitting finishes the record screen; returnTo brings the tab screen back so the
        // following steps act on it.
        returnTo(register, record);
    }

    @Test
    public void anInvoiceIsRegisteredReviewedAndTheFreightWithdrawn() throws Exception {
        OldWithdrawalListPageActivity list = Robolectric.buildActivity(OldWithdrawalListPageActivity.class).setup().get();
        waitFor(() -> rows(list) == 2);
        // The deduction link stays hidden until ll_statue is clicked; after that the invoice
        // amount reads 2780.00 for the chosen waybill.
        assertFalse(list.findViewById(R.id.tv_show_dk).isShown());
        list.findViewById(R.id.ll_statue).performClick();
        assertEquals("2780.00", text(list, R.id.tv_show_invoice_amount));
        list.findViewById(R.id.tv_show_dk).performClick();
        InvoiceDescActivity desc = open(list);
        waitFor(() -> text(desc, R.id.tv_dkInvoiceMsg).contains("代开增值税发票"));
        desc.findViewById(R.id.tv_video_link).performClick();
        Intent guide = shadowOf(desc).getNextStartedActivity();
        assertEquals(PdfPreviewActivity.class.getName(), guide.getComponent().getClassName());
        // Reads the guide from pdf_url and checks only its first bytes; ISO-8859-1 maps every byte
        // to one char, so the binary body cannot break the decode.
        assertTrue(new String(new URL(guide.getStringExtra("pdf_url")).openStream().readAllBytes(), "ISO-8859-1").startsWith("%PDF-"));
        desc.findViewById(R.id.tv_register_invoice).performClick();
        RegisterInvoiceActivity register = open(desc);
        waitFor(() -> rows(register) == 1);
        // The row's texts join goods, load time and amount with line breaks, and only this one
        // paid waybill waits on the first tab.
        assertTrue(texts(row(register, 0)).contains("水泥\n2026-05-02 08:00:00\n2780.00"));

        row(register, 0).findViewById(R.id.tv_dengJi).performClick();
        RecordInvoiceActivity empty = open(register);
        // Committing with no file is refused locally with a toast, before anything is sent.
        empty.findViewById(R.id.tv_commit).performClick();
        assertEquals("请上传发票文件", latestToast());
        // With READ_MEDIA_IMAGES granted, the image chooser opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        register(register, "photo.png");
        waitFor(() -> rows(register) == 0);
        showTab(register, R.id.tv_2, 1);
        // The server's type "3" list must hold the waybill before tv_4 is opened, where the row
        // carries the reviewers' reason.
        waitFor(() -> tab("3").size() == 1);
        showTab(register, R.id.tv_4, 1);
        assertTrue(texts(row(register, 0)).contains("发票图片不清晰，请重新拍摄上传"));
        register(register, "invoice.pdf");
        // The PDF is registered from the same first row, and the waybill then turns up in the
        // server's type "2" list.
        waitFor(() -> tab("2").size() == 1);

        showTab(register, R.id.tv_3, 1);
        // On tv_3, clicking ll_statue selects the approved waybill, and the amount to withdraw
        // reads its full 2780.00.
        register.findViewById(R.id.ll_statue).performClick();
        assertEquals("2780.00", text(register, R.id.tv_show_money));
        register.findViewById(R.id.tv_next).performClick();
        DrawMoneyActivity draw = open(register);
        String cardId = card();
        Map<String, Object> card = new HashMap<>();
        card.put("bank", "bank");
        card.put("bankName", "中国银行");
        card.put("cardNumber", "6217000010001234567");
        card.put("id", cardId);
        // The card details go out as a sticky EventBus event, so a subscriber gets them whether it
        // registers before or after the post.
        EventBus.getDefault().postSticky(card);
        draw.findViewById(R.id.tv_next).performClick();
        waitFor(() -> draw.mTxDialog != null && draw.mTxDialog.isShowing());
        // Advances the main looper's clock two seconds so work the withdrawal dialog posted with a
        // delay runs before the list is resumed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        returnTo(register, draw);
        waitFor(() -> rows(register) == 0);
        // After the withdrawal the waybill leaves tv_3 and is the one row on tv_5.
        showTab(register, R.id.tv_5, 1);
        assertEquals(2, api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoById", json("driverId", id, "selectType", "3",
                "pageNum", 1, "pageSize", 10)).getJSONObject("data").getJSONArray("list").size());
    }
}
