/*
 * The PDF preview opened as the invoice file list opens it (pdf_url = the file's path under
 * Constants.BASE_IMAGE_URL) downloads the file the stand-in serves and hands it to the PDF view.
 * pdfium's native part can't load under Robolectric, so the job is followed up to that hand-over.
 */
package com.example.androidxtbdproject.ui.module.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PdfPreviewActivityTest extends AppTest {
    /**
     * A minimal PDF with a catalog and an empty page tree, written in ASCII so getBytes() gives
     * the same bytes under any default charset; the test compares the downloaded file with these
     * bytes.
     */
    private static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes();

    private static PdfPreviewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfPreviewActivity.class);
        // The address goes in the pdf_url extra, just as the invoice file list passes it.
        return Robolectric.buildActivity(PdfPreviewActivity.class, intent.putExtra("pdf_url", url)).setup().get();
    }

    private static boolean logged(String prefix) {
        // Matches on the start of each message logged under the activity's tag, since the text
        // after the prefix can vary.
        return ShadowLog.getLogsForTag("PdfPreviewActivity").stream().anyMatch(item -> item.msg.startsWith(prefix));
    }

    private static File[] downloads(PdfPreviewActivity activity) {
        // Only files named pdf_*.pdf count, so other files in the app's files directory don't
        // affect the counts.
        return activity.getFilesDir().listFiles((dir, name) -> name.startsWith("pdf_") && name.endsWith(".pdf"));
    }

    @Test
    public void downloadsThePdfAndHandsItToTheView() throws IOException {
        PdfPreviewActivity activity = open(Constants.BASE_IMAGE_URL + upload("invoice.pdf", PDF));
        // The loading log line is the furthest point the test follows, since the PDF view's native
        // part cannot run here.
        waitFor(() -> logged("loadPdf: 加载PDF中"));
        File[] files = downloads(activity);
        assertEquals(1, files.length);
        // Exactly one downloaded file, identical byte for byte to what was uploaded.
        assertArrayEquals(PDF, Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void missingUnknownOrUnreachablePdf() {
        PdfPreviewActivity none = open("");
        // The empty address is refused before any download: the toast and finish come right away
        // with no wait.
        assertEquals("PDF地址为空", latestToast());
        assertTrue(none.isFinishing());

        PdfPreviewActivity unknown = open(Constants.BASE_IMAGE_URL + "upload/none.pdf");
        waitFor(() -> logged("onResponse: 响应错误:404"));
        // After a 404 the activity logs the code and leaves no pdf_ file behind.
        assertEquals(0, downloads(unknown).length);

        // Port 1 refuses the connection, which the page reports as a network error.
        open("http://localhost:1/a.pdf");
        waitFor(() -> "网络异常".equals(latestToast()));
    }
}
