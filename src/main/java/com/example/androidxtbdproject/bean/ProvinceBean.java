/*
 * A province short name (苏, 京, ...) for the plate-number picker and whether it is picked.
 */
package com.example.androidxtbdproject.bean;

public class ProvinceBean {
    private String name;
    private boolean isSelect;

    public ProvinceBean(String name, boolean isSelect) {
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
