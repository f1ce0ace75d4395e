/*
 * Selectable tax option pairing a name with a taxable type string and a flag marking whether it is
 * chosen.
 */
package com.example.androidxtbdproject.bean;

import androidx.annotation.NonNull;

public class TaxableBean {
    private String name;
    private String taxableType;
    /**
     * Defaults to false, so a fresh instance starts unselected.
     */
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaxableType() {
        return taxableType;
    }

    public void setTaxableType(String taxableType) {
        this.taxableType = taxableType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @NonNull
    @Override
    public String toString() {
        // Text includes the selection flag alongside name and taxableType, so logs show the
        // current choice.
        return "TaxableBean{" +
                "name='" + name + '\'' +
                ", taxableType='" + taxableType + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
