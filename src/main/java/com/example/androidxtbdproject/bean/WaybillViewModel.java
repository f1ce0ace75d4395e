/*
 * ViewModel that keeps the current waybill JSON in LiveData so observers see each new value.
 */
package com.example.androidxtbdproject.bean;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSONObject;

public class WaybillViewModel extends ViewModel {
    private final MutableLiveData<JSONObject> waybillData = new MutableLiveData<>();

    public void setWaybillData(JSONObject waybillData) {
        // setValue dispatches to observers synchronously and must be called on the main thread.
        this.waybillData.setValue(waybillData);
    }

    public MutableLiveData<JSONObject> getWaybillData() {
        return waybillData;
    }
}
