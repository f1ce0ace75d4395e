/*
 * Result of an UploadPresenter upload: the server's reply with the stored path, or the failure
 * message.
 */
package com.example.androidxtbdproject.listener;

import com.example.androidxtbdproject.bean.UploadResponse;

public interface UploadListener {
    void onSuccess(UploadResponse uploadResponse);

    void onError(String result);
}
