/*
 * RxJava 1 subscriber for the Retrofit calls: a reply reaches onSuccess, and any error reaches
 * onFailure with the throwable and a short message saying what kind of failure it was.
 */
package com.example.androidxtbdproject.network;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import rx.Subscriber;

public abstract class BaseObserver<T> extends Subscriber<T> {

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(Throwable e, String errorMsg);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        String message;
        if (e instanceof HttpException) {
            message = "服务器异常(" + ((HttpException) e).code() + ")";
        } else if (e instanceof SocketTimeoutException) {
            message = "连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            message = "网络连接失败";
        } else if (e instanceof JsonParseException) {
            message = "数据解析错误";
        } else if (e instanceof IOException) {
            message = "网络异常";
        } else {
            message = "请求失败";
        }
        onFailure(e, message);
    }

    @Override
    public void onCompleted() {
        // Each call emits one reply, which onNext has already handed on.
    }
}
