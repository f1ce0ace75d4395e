/*
 * A vehicle type (平板, 面包车, 自卸车, ...) in ChoiceVehicleTypeActivity's grid and whether it is
 * picked.
 */
package com.example.androidxtbdproject.bean;

public class VehicleTypeBean {
    private String name;
    private boolean isSelect;

    public VehicleTypeBean(String name, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
