/*
 * One label of OilUtils' fixed option lists (fuel grade, gun number, platform) and whether it is
 * chosen.
 */
package com.example.androidxtbdproject.bean;

public class OilBean {
    private String name;
    private boolean isSelect;

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
