/*
 * Stand-in for the freight-monitoring location SDK's OnResultListener: the answer, on the main
 * looper, to LocationOpenApi.auth, start, pause and stop.
 */
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnResultListener {
    void onSuccess(List<ShippingNoteInfo> list);

    void onFailure(String errorCode, String errorMsg);
}
