/*
 * A server row (fastjson object) in a selectable list, with whether it is selected.
 */
package com.example.androidxtbdproject.bean;

import com.alibaba.fastjson.JSONObject;

public class ModelBean {
    private JSONObject jsonObject;
    private boolean isSelect;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
