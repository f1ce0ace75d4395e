/*
 * Takes a local file path, builds a multipart form part named "file" and hands it to
 * UploadManager2.doUpload, reporting the result to one UploadListener. Every upload method follows
 * the same path. It checks the file, and for large images it may re-encode a JPEG temp copy, off
 * the main thread. It then subscribes on the IO scheduler and observes on the main thread so that
 * listener calls arrive on the UI thread. All subscriptions go into one shared
 * CompositeSubscription that onStop cancels. onCreate must run before any upload or onStop call.
 */
package com.example.androidxtbdproject.precenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;

import com.example.androidxtbdproject.base.UploadManager2;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.network.BaseObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UploadPresenter {
    private static final String TAG="UploadPresenter";
    /**
     * Kept for the presenter's lifetime; used to build UploadManager2 and to locate the
     * app-specific external directory that holds compressed temp files.
     */
    private final Context mContext;

    public UploadPresenter(Context context) {
        this.mContext=context;
    }
    /**
     * Created in onCreate, not in the constructor, so this field and uploadManager stay null until
     * onCreate runs; uploading or stopping earlier throws NullPointerException.
     */
    private CompositeSubscription mCompositeSubscription;
    //UploadManager 管理上传业务逻辑
    private UploadManager2 uploadManager;
    //监听 UI 层
    private UploadListener uploadListener;
    /**
     * Builds a fresh container each time, so calling it again after onStop gives later uploads a
     * container that has not been unsubscribed.
     */
    public void onCreate(){
        uploadManager = new UploadManager2(mContext);
        mCompositeSubscription = new CompositeSubscription();
    }
    //设置 UI 监听
    public void setUpLoadFileListener(UploadListener uploadListener) {
        // Only one listener is held; setting another one redirects the results of uploads already
        // in flight, and setting null silently drops them.
        this.uploadListener = uploadListener;
    }
    //取消订阅
    public void onStop(){
        // The guard skips containers that never got an upload. In RxJava 1 an unsubscribed
        // CompositeSubscription cancels anything added later at once, so new uploads need onCreate
        // again.
        if(mCompositeSubscription.hasSubscriptions()){
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * Treats businessType as a file path and sends that file unchanged, with no existence check or
     * compression, so a bad path only shows up during the upload itself.
     */
    public void uploadSign(String businessType) {
        // 构造上传需要的File对象
        File file = new File(businessType);
        // 1.构造一个RequestBody
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // 2.包装为Part对象，这个name为文件对应的key
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        // 3.调用Api上传方法获得被观察者
        //uploadManager.doUpload(part) 观察者模式
        mCompositeSubscription.add(uploadManager.doUpload(part)
                .subscribeOn(Schedulers.io())  //执行上传，在IO线程
                .observeOn(AndroidSchedulers.mainThread()) //回调 ui，在主线程
                .subscribe(new BaseObserver<UploadResponse>(){

                    @Override
                    protected void onSuccess(UploadResponse value) {
                        // The listener field is read when the result arrives, not when the upload
                        // started, so whichever listener is set at that moment is notified.
                        if(uploadListener!=null){
                            uploadListener.onSuccess(value);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, String errorMsg) {
                        if(uploadListener!=null){
                            // Unlike the other upload methods, appends the throwable's message
                            // after the BaseObserver text, joined by a colon.
                            uploadListener.onError(errorMsg+":"+e.getMessage());
                        }
                    }
                }));
    }

    //上传附件方法
    public void upload(String fileName) {
        // Decoding and re-encoding a photo over 3 MB takes long, so from the main thread this
        // method runs again on an IO thread; the listener still hears on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper() && new File(fileName).length() > 3145728L) {
            mCompositeSubscription.add(Observable.just(fileName).observeOn(Schedulers.io()).subscribe(this::upload));
            return;
        }
        // Only IOException is caught, thrown by temp-file creation or writing; other exceptions
        // propagate to the caller.
        try {
            File originalFile = new File(fileName);
            // Directories and missing paths are rejected before length() is read, since length()
            // gives 0 for a missing file.
            if (!originalFile.exists() || !originalFile.isFile()) {
                if (uploadListener != null) {
                    uploadListener.onError("文件不存在或不是有效文件");
                }
                return;
            }

            long originalSize = originalFile.length();
            Log.d(TAG, "upload: 原始图片大小 = " + formatSize(originalSize));

            File finalFile;
            MultipartBody.Part part;

            // 3145728 is 3 × 1024 × 1024; a file of exactly that size is still sent unchanged,
            // e.g. a 2,500,000-byte photo skips decoding entirely.
            if (originalSize <= 3145728L) { // 3MB
                // 原图已足够小，直接上传原图
                Log.d(TAG, "upload: 图片小于3MB，直接上传原图");
                finalFile = originalFile;
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), finalFile);
                part = MultipartBody.Part.createFormData("file", finalFile.getName(), requestBody);
            } else {
                // 大图执行压缩
                Log.d(TAG, "upload: 图片超过3MB，开始压缩...");
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel instead of four and drops alpha, which JPEG
                // cannot store anyway; the image is still decoded at full resolution, so only
                // quality, not pixel size, is reduced.
                options.inPreferredConfig = Bitmap.Config.RGB_565; // 减少内存占用
                // decodeFile returns null when the file is not a decodable image, which triggers
                // the fallback below.
                Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
                if (bitmap == null) {
                    // 解码失败，降级为上传原图
                    Log.w(TAG, "upload: Bitmap解码失败，将上传原图");
                    finalFile = originalFile;
                } else {
                    File tempFile = createTempFile(); // 确保一定唯一
                    // Try-with-resources closes the stream before the finally block runs;
                    // recycling in finally frees the large pixel buffer even if compress throws.
                    try (FileOutputStream os = new FileOutputStream(tempFile)) {
                        int quality = calculateQuality(originalSize);
                        Log.d(TAG, "upload: 使用压缩质量 = " + quality);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                    }
                    finally {
                        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
                    }
                    // Read after the stream has been closed, so the length covers every written
                    // byte.
                    long compressedSize = tempFile.length();
                    Log.d(TAG, "upload: 压缩后图片大小 = " + formatSize(compressedSize));
                    // Example: 4,000,000 bytes compressed to 1,000,000 gives (1 − 0.25) × 100 =
                    // 75.00%; originalSize exceeds 3 MB on this branch, so the divisor is never
                    // zero.
                    Log.d(TAG, "upload: 压缩率 = " + String.format("%.2f%%", (1 - (double) compressedSize / originalSize) * 100));

                    finalFile = tempFile;
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), finalFile);
                // The part carries the original file name even when the body is the temp JPEG, so
                // the form filename stays the user's name.
                part = MultipartBody.Part.createFormData("file", originalFile.getName(), requestBody);
            }

            // RxJava 上传逻辑
            mCompositeSubscription.add(
                    uploadManager.doUpload(part)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<UploadResponse>() {
                                @Override
                                protected void onSuccess(UploadResponse value) {
                                    if (uploadListener != null) {
                                        uploadListener.onSuccess(value);
                                    }
                                }

                                @Override
                                protected void onFailure(Throwable e, String errorMsg) {
                                    if (uploadListener != null) {
                                        // Forwards only the BaseObserver message, without the
                                        // throwable's text.
                                        uploadListener.onError(errorMsg);
                                    }
                                }
                            })
            );

        } catch (IOException e) {
            // Reached before any subscription is added, so on this path no upload starts and the
            // listener receives exactly one error, on the main thread.
            Log.e(TAG, "压缩或上传文件时出错", e);
            if (uploadListener != null) {
                UploadListener listener = uploadListener;
                AndroidSchedulers.mainThread().createWorker().schedule(() -> listener.onError("文件处理出错: " + e.getMessage()));
            }
        }
    }
    // === 辅助方法 ===
    /**
     * 格式化文件大小（KB/MB）
     */
    private String formatSize(long size) {
        // Binary units: 1536 gives "1.50 KB" and 3145728 gives "3.00 MB"; String.format uses the
        // default locale, so the decimal separator can be a comma.
        if (size < 1024) return size + " 字节";
        if (size < 1024 * 1024) return String.format("%.2f KB", size / 1024.0);
        return String.format("%.2f MB", size / (1024.0 * 1024.0));
    }

    /**
     * 创建唯一的临时文件
     */
    private File createTempFile() throws IOException {
        // The per-second timestamp alone can repeat; File.createTempFile inserts its own generated
        // characters between prefix and suffix, and that makes each name unique.
        String timeStamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(new java.util.Date());
        String fileName = "JPEG_" + timeStamp + "_";
        // If this returns null, File.createTempFile falls back to the system temporary directory.
        File storageDir = mContext.getExternalFilesDir(null);
        Log.d(TAG, "createTempFile: storageDir=" + storageDir);
        return File.createTempFile(fileName, ".jpg", storageDir);
    }

    /**
     * 根据原图大小计算压缩质量
     */
    private int calculateQuality(long originalSize) {
        // Checked from the largest band down with exclusive bounds: 25 MB gives 20; exactly
        // 10485760 and 8,388,608 both give 50. Callers pass only sizes above 3 MB, so 70 covers
        // the 3–5 MB band.
        if (originalSize > 20971520L) return 20; // >20MB
        if (originalSize > 10485760L) return 35; // >10MB
        if (originalSize > 5242880L)  return 50; // >5MB
        return 70; // 3~5MB
    }

    //上传PDF附件方法
    public void uploadPdfFile(String businessType) { // businessType=filePath
        // Sends a PDF unchanged as application/pdf; any other file is treated as an image and,
        // when larger than 3 MB and decodable, is replaced by a JPEG re-encode. From the main
        // thread a file over 3 MB is handled on an IO thread, as in upload.
        if (Looper.myLooper() == Looper.getMainLooper() && new File(businessType).length() > 3145728L) {
            mCompositeSubscription.add(Observable.just(businessType).observeOn(Schedulers.io()).subscribe(this::uploadPdfFile));
            return;
        }
        try {
            File sourceFile = new File(businessType);
            if (!sourceFile.exists() || !sourceFile.isFile()) {
                if (uploadListener != null) {
                    uploadListener.onError("文件不存在，请重新选择");
                }
                return;
            }

            String fileName = sourceFile.getName();
            // Matching is case-insensitive, so "Scan.PDF" counts as PDF; a name without a dot
            // yields "" and takes the image path.
            String fileSuffix = getFileLowerSuffix(fileName);
            long fileSize = sourceFile.length();

            Log.d(TAG, "uploadPdfFile: 待上传文件=" + fileName +
                    " 后缀=" + fileSuffix +
                    " 大小=" + formatSize(fileSize));

            RequestBody requestFile;
            String uploadName;

            // 判断是否为 PDF 文件
            boolean isPdf = "pdf".equals(fileSuffix);

            if (isPdf) {
                // PDF文件不需要压缩，直接上传原文件
                requestFile = RequestBody.create(MediaType.parse("application/pdf"), sourceFile);
                uploadName = fileName;
                Log.d(TAG, "uploadPdfFile: 当前为PDF文档，跳过压缩直接上传");
            } else {
                // 图片文件进行压缩
                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), sourceFile);
                uploadName = fileName;

                // 压缩逻辑：仅对大于3MB的图片进行压缩
                if (fileSize > 3145728L) {
                    Log.d(TAG, "uploadPdfFile: 图片超过3MB，执行压缩");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeFile(businessType, options);
                    if (bitmap != null) {
                        File tempFile = createTempFile();
                        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                            int quality = calculateQuality(fileSize);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                            Log.d(TAG, "uploadPdfFile: 压缩后大小=" + formatSize(tempFile.length()));
                            Log.d(TAG, "uploadPdfFile: 压缩质量=" + quality);
                        } finally {
                            // bitmap is known non-null in this branch, so only its recycled state
                            // is checked.
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                        requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
                        // Here the form filename becomes the generated temp name ending in .jpg,
                        // whereas upload keeps the original name.
                        uploadName = tempFile.getName();
                    } else {
                        Log.w(TAG, "uploadPdfFile: 图片解码失败，上传原图");
                    }
                } else {
                    Log.d(TAG, "uploadPdfFile: 图片小于3MB，原图上传");
                }
            }

            // Every branch uses the form key "file"; only the part's filename and body media type
            // differ.
            MultipartBody.Part body = MultipartBody.Part.createFormData(
                    "file",
                    uploadName,
                    requestFile
            );

            mCompositeSubscription.add(
                    uploadManager.doUpload(body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<UploadResponse>() {
                                @Override
                                protected void onSuccess(UploadResponse value) {
                                    if (uploadListener != null) {
                                        uploadListener.onSuccess(value);
                                    }
                                }

                                @Override
                                protected void onFailure(Throwable e, String errorMsg) {
                                    Log.e(TAG, "uploadPdfFile 上传失败", e);
                                    if (uploadListener != null) {
                                        uploadListener.onError("上传失败：" + errorMsg);
                                    }
                                }
                            })
            );
        } catch (IOException e) {
            Log.e(TAG, "uploadPdfFile 文件处理异常", e);
            if (uploadListener != null) {
                UploadListener listener = uploadListener;
                AndroidSchedulers.mainThread().createWorker().schedule(() -> listener.onError("文件读取异常：" + e.getMessage()));
            }
        }
    }

    /**
     * 获取文件后缀（小写）
     */
    private String getFileLowerSuffix(String fileName) {
        // Takes the text after the last dot: "a.b.PDF" gives "pdf", while "README" and "x." both
        // give "". Lowercasing uses the default locale.
        if (fileName == null || !fileName.contains(".")) return "";
        return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
    }

    /**
     * Sends an audio file unchanged, choosing the part's media type from its lowercase suffix.
     */
    public void uploadAudio(String businessType) {
        // Catches any Exception, so runtime failures while building the request, including a null
        // field before onCreate, reach onError instead of being thrown.
        try {
            File file = new File(businessType);
            if (!file.exists() || !file.isFile()) {
                if (uploadListener != null) {
                    uploadListener.onError("音频文件不存在或不是有效文件");
                }
                return;
            }

            String fileName = file.getName();
            String ext = getFileLowerSuffix(fileName);
            Log.d(TAG, "uploadAudio: fileName=" + fileName + " suffix=" + ext + " size=" + file.length());

            MediaType mediaType;
            switch (ext) {
                case "mp3":
                    mediaType = MediaType.parse("audio/mpeg");
                    break;
                case "wav":
                    mediaType = MediaType.parse("audio/wav");
                    break;
                case "m4a":
                    mediaType = MediaType.parse("audio/mp4");
                    break;
                case "amr":
                    mediaType = MediaType.parse("audio/amr");
                    break;
                default:
                    mediaType = MediaType.parse("audio/*"); // fallback
                    break;
            }

            // The suffix-based media type goes on the body itself, unlike the image paths, which
            // label bodies multipart/form-data.
            RequestBody requestFile = RequestBody.create(mediaType, file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, requestFile);

            mCompositeSubscription.add(
                    uploadManager.doUpload(body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<UploadResponse>() {
                                @Override
                                protected void onSuccess(UploadResponse value) {
                                    if (uploadListener != null) {
                                        uploadListener.onSuccess(value);
                                    }
                                }

                                @Override
                                protected void onFailure(Throwable e, String errorMsg) {
                                    // Logged with the throwable before the listener check, so
                                    // failures are recorded even when no listener is set.
                                    Log.e(TAG, "uploadAudio 失败 msg:" + errorMsg, e);
                                    if (uploadListener != null) {
                                        uploadListener.onError("音频上传失败：" + errorMsg);
                                    }
                                }
                            })
            );

        } catch (Exception e) {
            // Covers only failures before or during subscription; upload errors arrive later
            // through onFailure instead.
            Log.e(TAG, "uploadAudio 异常", e);
            if (uploadListener != null) {
                uploadListener.onError("音频文件读取异常：" + e.getMessage());
            }
        }
    }
}
