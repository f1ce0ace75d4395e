/*
 * Downloads a PDF from the URL in the "pdf_url" intent extra into app-private storage, then shows
 * it in a PDFView. onCreate checks the URL, builds an OkHttp client and a fresh destination file,
 * and starts an asynchronous download. The callback runs on an OkHttp worker thread: it streams
 * the body to disk and posts progress logging and the final loadPdf call back to the UI thread.
 * Each posted task first checks isFinishing/isDestroyed, because the callback can outlive the
 * activity, and onDestroy cancels the in-flight call.
 */
package com.example.androidxtbdproject.ui.module.webview;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.view.CustomToast;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PdfPreviewActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "PdfPreviewActivity";

    private TextView tv_back;
    // 核心控件
    private PDFView pdfView;
    private OkHttpClient okHttpClient;
    /**
     * Destination chosen in onCreate; the same File is written by downloadPdfFile and then opened
     * by loadPdf.
     */
    private File localPdfFile;
    /**
     * Kept so onDestroy can cancel the request whether it is still waiting or already streaming.
     */
    private Call downloadCall;

    // Set on the UI thread once the file is fully written, so onRestart can reopen it.
    private boolean pdfDownloaded = false;

    private String PDF_URL;

    // 进度打印去重：缓存上次打印的进度值
    private int lastPrintProgress = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_preview);

        tv_back = findViewById(R.id.tv_back);
        pdfView = findViewById(R.id.pdfView);
        tv_back.setOnClickListener(this);

        PDF_URL = getIntent().getStringExtra("pdf_url");
        Log.d(TAG, "onCreate: PDF_URL="+PDF_URL);
        // A missing or empty extra closes the screen before the client or file exist; the return
        // stops onCreate from going on after finish.
        if (PDF_URL == null || PDF_URL.isEmpty()) {
            new CustomToast(this, "PDF地址为空",Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // OkHttp's read and write timeouts apply to each socket operation, not to the whole
        // transfer, so a large file that keeps streaming is not cut off at 120 s.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        String pdfFileName = generatePdfFileName();
        localPdfFile = new File(getFilesDir(), pdfFileName);
        Log.d(TAG, "onCreate: 开始下载...");
        downloadPdfFile(PDF_URL, localPdfFile);
    }

    // 生成唯一PDF文件名
    private String generatePdfFileName() {
        long timestamp = System.currentTimeMillis();
        // random is 0 to 999, so a timestamp of 1000 with random 42 gives "pdf_1000_42.pdf"; the
        // prefix and suffix match the filter in clearAllPdfCache.
        int random = (int) (Math.random()*1000);
        return "pdf_"+timestamp+"_"+random+".pdf";
    }

    /**
     * 下载PDF到应用私有目录（带下载进度日志）
     */
    private void downloadPdfFile(String url,File destFile) {
        Request request = new Request.Builder().url(url).get().build();
        downloadCall = okHttpClient.newCall(request);

        // enqueue returns at once and the callbacks run off the main thread, which is why every
        // view or toast call below goes through runOnUiThread.
        downloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(()->{
                    if (isFinishing() || isDestroyed()) return;
                    Log.d(TAG, "onFailure: 下载失败:"+e.getMessage());
                    Toast.makeText(PdfPreviewActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Non-2xx responses are only logged: no file is written and nothing is shown to
                // the user.
                if (!response.isSuccessful()) {
                    Log.d(TAG, "onResponse: 响应错误:"+response.code());
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) return;

                // contentLength is -1 when the server sends no length, which selects the
                // "downloading" log branch below instead of a percentage.
                long contentLength = body.contentLength(); // 文件总大小
                try (InputStream is = body.byteStream();
                     FileOutputStream fos = new FileOutputStream(destFile)) {

                    byte[] buffer = new byte[4096];
                    int len;
                    long downloadedSize = 0; // 已下载大小

                    // 循环读取文件流，实时计算下载进度
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        // A UI task is posted for every chunk of up to 4096 bytes, and the running
                        // total is copied into a final local so the lambda can capture it.
                        downloadedSize += len;

                        // 计算实时下载进度（去重逻辑在 runOnUiThread 中）
                        long finalDownloadedSize = downloadedSize;
                        runOnUiThread(() -> {
                            if (isFinishing() || isDestroyed()) return;

                            // Multiplying before dividing keeps precision: for 524288 of 1048576
                            // bytes, 524288*100/1048576 = 50. Integer division truncates, so 99.9%
                            // logs 99 until the last chunk arrives. lastPrintProgress is read and
                            // written only on the UI thread.
                            if (contentLength > 0) {
                                // 已知文件总大小，计算百分比
                                int currentProgress = (int) (finalDownloadedSize * 100 / contentLength);

                                // 去重：仅进度与上次不同时才打印
                                if (currentProgress != lastPrintProgress) {
                                    lastPrintProgress = currentProgress;
                                    Log.d(TAG, "onResponse: 下载进度:" + currentProgress + "%");
                                }
                            } else {
                                // 未知文件总大小，固定打印提示
                                Log.d(TAG, "onResponse: 正在下载...");
                            }
                        });
                    }

                    // Pushes any buffered bytes out before the viewer is asked to open the file.
                    fos.flush();

                    // 下载完成：回到主线程加载PDF
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) return;
                        pdfDownloaded = true;
                        loadPdf(destFile);
                    });

                } catch (Exception e) {
                    // Read or write errors land here, and loadPdf is then never called.
                    Log.d(TAG, "onResponse: 写入文件失败：" + e.getMessage());
                    destFile.delete();
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) return;
                        Toast.makeText(PdfPreviewActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * 加载本地PDF文件
     */
    private void loadPdf(File pdfFile) {
        // Guards against a file that was never created or was removed before loading.
        if (!pdfFile.exists()) {
            Log.d(TAG, "loadPdf: PDF文件不存在");
            return;
        }

        Log.d(TAG, "loadPdf: 加载PDF中...");
        // Opens at page 0 with vertical swiping and 10 units of spacing between pages; load()
        // parses asynchronously and reports through onLoad or onError.
        pdfView.fromFile(pdfFile)
                // 开启滑动，纵向翻页
                .enableSwipe(true)
                .swipeHorizontal(false)
                // 开启双击缩放
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)  // 关闭批注渲染，省性能
                .scrollHandle(new DefaultScrollHandle(this))  // 滚动条
                .spacing(10)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int i) {
                        Log.d(TAG, "loadPdf: 加载完成，总页数：" + i);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        String errMsg = "PDF解析失败：" + e.getMessage();
                        Log.d(TAG, "loadPdf: errMsg=" + errMsg);
                    }
                })
                .load();
    }

    /**
     * 清空私有目录下所有已下载的PDF文件
     */
    public void clearAllPdfCache() {
        // listFiles returns null when the directory cannot be listed, so there is nothing to
        // delete.
        File[] files = getFilesDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            // 只删除pdf格式的缓存文件，不影响其他
            if (file.getName().startsWith("pdf_") && file.getName().endsWith(".pdf")) {
                // Only names built by generatePdfFileName are matched; the boolean result of
                // delete is ignored.
                file.delete();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reopens the document released in onStop once the download has completed.
        if (pdfDownloaded && pdfView != null) {
            loadPdf(localPdfFile);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 资源回收：释放PDF渲染资源
        if (pdfView != null) {
            // Frees rendered page memory whenever the screen leaves the foreground.
            pdfView.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        // 取消下载任务
        if (downloadCall != null) downloadCall.cancel();
        // downloadCall is null when onCreate finished early for a missing URL. Cancelling makes a
        // pending call fail in onFailure, or a running read throw into the catch block, and the
        // isFinishing checks there skip UI work.
        pdfView = null;
        super.onDestroy();
    }
}
