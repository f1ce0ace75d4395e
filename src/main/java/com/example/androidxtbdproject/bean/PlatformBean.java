/*
 * A platform in the invoice and withdrawal pickers: its id, name and whether it is picked.
 */
package com.example.androidxtbdproject.bean;

public class PlatformBean {
    private String id;
    private String platformName;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
