/*
 * Selectable vehicle length option, created either empty with zero length and no selection or with
 * both values given.
 */
package com.example.androidxtbdproject.bean;

public class VehicleLengthBean {
    /**
     * Stored as a primitive double; no unit or range is enforced.
     */
    private double length;
    private boolean isSelect;

    public VehicleLengthBean(){}

    public VehicleLengthBean(double length, boolean isSelect) {
        this.length = length;
        this.isSelect = isSelect;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
