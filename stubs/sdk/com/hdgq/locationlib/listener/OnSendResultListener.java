/*
 * Stand-in for the freight-monitoring location SDK's OnSendResultListener: the answer, on the
 * main looper, to LocationOpenApi.send. A failure also carries the shipping notes concerned.
 */
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnSendResultListener {
    void onSuccess(List<ShippingNoteInfo> list);

    void onFailure(String errorCode, String errorMsg, List<ShippingNoteInfo> list);
}
