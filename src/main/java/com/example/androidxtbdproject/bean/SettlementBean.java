/*
 * Selectable option pairing a mode key with a model value and a flag marking whether it is chosen.
 */
package com.example.androidxtbdproject.bean;

import androidx.annotation.NonNull;

public class SettlementBean {
    private String modeKey;
    private String modelValue;
    /**
     * Selection state defaults to false for a new instance.
     */
    private boolean isSelect;

    public String getModeKey() {
        return modeKey;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setModeKey(String modeKey) {
        this.modeKey = modeKey;
    }

    public String getModelValue() {
        return modelValue;
    }

    public void setModelValue(String modelValue) {
        this.modelValue = modelValue;
    }

    @NonNull
    @Override
    public String toString() {
        // Unlike TaxableBean, the text omits isSelect, so selection changes do not show in logs.
        return "SettlementBean{" +
                "modeKey='" + modeKey + '\'' +
                ", modelValue='" + modelValue + '\'' +
                '}';
    }
}
