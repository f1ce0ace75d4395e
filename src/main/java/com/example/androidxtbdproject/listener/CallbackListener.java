/*
 * Per-call result listener of NetWorkPresenter: the parsed reply, or the failure message.
 */
package com.example.androidxtbdproject.listener;

public interface CallbackListener<T> {
    void onSuccess(T t);

    void onError(String result);
}
