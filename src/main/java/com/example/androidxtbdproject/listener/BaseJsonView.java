/*
 * Receiver of NetWorkPresenter's area lookups: the reply bean, or the failure message.
 */
package com.example.androidxtbdproject.listener;

import com.example.androidxtbdproject.bean.JsonDataBean;

public interface BaseJsonView {
    void onSuccess(JsonDataBean jsonDataBean);

    void onError(String result);
}
