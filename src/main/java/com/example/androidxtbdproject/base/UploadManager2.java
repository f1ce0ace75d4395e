/*
 * Wraps the upload endpoint of RetrofitService2: the constructor gets the service through
 * RetrofitHelper, and doUpload returns its Observable unchanged, so nothing is sent until
 * something subscribes.
 */
package com.example.androidxtbdproject.base;

import android.content.Context;

import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.network.RetrofitHelper;

import okhttp3.MultipartBody;

import rx.Observable;

public class UploadManager2 {
    private RetrofitService2 mRetrofitService;

    public UploadManager2(Context context) {
        mRetrofitService = RetrofitHelper.getInstance(context).getServer2();
    }

    /**
     * 上传文件
     */

    public Observable<UploadResponse> doUpload(MultipartBody.Part part) {
        return mRetrofitService.doUpload(part);
    }


}
