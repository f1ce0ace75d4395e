/*
 * Plain holder pairing a waybill id with its JSON item object and an integer transportation
 * status, all set and read through accessors.
 */
package com.example.androidxtbdproject.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

public class CurrentModel {
    private String waybillId;
    private JSONObject itemObj;
    private int transportationStatus;

    public String getWaybillId() {
        return waybillId;
    }

    public void setWaybillId(String waybillId) {
        this.waybillId = waybillId;
    }

    public JSONObject getItemObj() {
        return itemObj;
    }

    public void setItemObj(JSONObject itemObj) {
        this.itemObj = itemObj;
    }

    public int getTransportationStatus() {
        return transportationStatus;
    }

    public void setTransportationStatus(int transportationStatus) {
        this.transportationStatus = transportationStatus;
    }

    @NonNull
    @Override
    public String toString() {
        // Falls back to Object's default class-name-and-hash form, so the fields do not appear in
        // the output.
        return super.toString();
    }
}
