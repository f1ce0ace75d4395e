/*
 * The invoice history ("开票记录") and the steps its rows lead to: J40 the list and its routing,
 * J41 the taxable place and the application, J44 the face check, J46 the missing documents, J43
 * paying the tax, then issuing, and J45 withdrawing the refunded tax.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.place.TaxablePlaceActivity;
import com.example.androidxtbdproject.ui.module.place.TaxationLoginActivity;
import com.example.androidxtbdproject.ui.module.webview.FaceRecognitionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class InvoiceHistoryActivityTest extends InvoiceBase {

    private static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    private static void pick(int position) {
        RecyclerView options = latestDialog().findViewById(R.id.mRecyclerView);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        options.getLayoutManager().findViewByPosition(position).performClick();
    }

    @Test
    public void anInvoiceStartsFromThePlaceAndDetailsUpToTheFaceCheck() {
        InvoiceHistoryActivity history = history();
        assertEquals(2, rows(history));
        assertTrue(texts(row(history, 0)).endsWith("水泥\n2026-05-02 08:00:00\n2780.00\n开始开票\n"));
        row(history, 0).findViewById(R.id.tv_operator).performClick();
        TaxablePlaceActivity place = open(history);
        waitFor(() -> text(place, R.id.tv_baseAddress).equals("河北省唐山市路北区"));
        place.findViewById(R.id.tv_next).performClick();
        assertEquals("地址信息或开票大厅不能为空", latestToast());

        place.findViewById(R.id.tv_name).performClick();
        pick(1);
        waitFor(() -> text(place, R.id.tv_adDivisionName).equals("国家税务总局天津市河西区税务局第一税务所"));
        place.findViewById(R.id.tv_next).performClick();
        waitFor(() -> started(place) != null);
        assertEquals(TaxationLoginActivity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());

        taxLogin(TIANJIN);
        place.findViewById(R.id.tv_next).performClick();
        waitFor(() -> started(place) != null);
        InvoiceDetailsActivity details = open(place);
        waitFor(() -> text(details, R.id.tv_invoiceAmount).equals("¥2780.00"));
        assertEquals("120101********123X", text(details, R.id.tv_sellerIdCardNo));
        details.findViewById(R.id.tv_next).performClick();
        waitFor(() -> started(details) != null);
        Intent face = shadowOf(details).getNextStartedActivity();
        assertEquals(FaceRecognitionActivity.class.getName(), face.getComponent().getClassName());
        assertTrue(face.getStringExtra("url").startsWith(server.url() + "bw/face?code="));
        assertEquals("11", application().getString("applyStatus"));
    }

    /** Picks a document in LoadFileActivity: a gallery image, or a PDF from the system's file picker. */
    private static void addDocument(LoadFileActivity load, String name) throws Exception {
        int before = ((RecyclerView) load.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount();
        if (name.endsWith(".pdf")) {
            load.findViewById(R.id.img_load_file).performClick();
            latestDialog().findViewById(R.id.image_pdf).performClick();
            File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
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
        assertEquals("831000", api("V9/AppDriver/applicationCreateAgain", json("hyInvoicePersonalApplyId", applyId,
                "files", new Object[0])).getJSONObject("data").getString("subCode"));
        InvoiceHistoryActivity history = history();
        assertTrue(texts(row(history, 0)).contains("原因：开票附件不全"));
        row(history, 0).findViewById(R.id.tv_operator).performClick();
        waitFor(() -> started(history) != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        FaceRecognitionActivity face = open(history);
        WebView page = face.findViewById(R.id.mWebView);
        String url = face.getIntent().getStringExtra("url");
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        ((FaceRecognitionActivity.FaceJsBridge) shadowOf(page).getJavascriptInterface("Android"))
                .signatureFun("faceAuth", facePage(url, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(face.isFinishing());
        returnTo(history, face);

        waitFor(() -> started(history) != null);
        LoadFileActivity load = open(history);
        waitFor(() -> text(load, R.id.tv_failReason).contains("：开票附件不全"));
        assertEquals(View.GONE, load.findViewById(R.id.ll_container).getVisibility());
        load.findViewById(R.id.tv_next).performClick();
        assertEquals("请上传文件", latestToast());
        addDocument(load, "slip1.jpg");
        addDocument(load, "slip2.jpg");
        addDocument(load, "lease.pdf");
        load.findViewById(R.id.tv_next).performClick();
        waitFor(load::isFinishing);
        returnTo(history, load);
        waitFor(() -> toasted("申请已受理，请缴纳税款"));
        assertEquals("06", application().getString("applyStatus"));
        waitFor(() -> shows(history, 0, "去缴款\n"));
    }
}
