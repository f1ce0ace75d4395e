/*
 * A platform with the driver's fuel balance on it, parsed by fastjson from the list FourFragment
 * passes to PlatformActivity; the setters are how fastjson fills it.
 */
package com.example.androidxtbdproject.bean;

public class PlatformBeanData {
    private String platformId;
    private String platformName;
    private double oilAmount;
    private boolean isSelect;

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public double getOilAmount() {
        return oilAmount;
    }

    public void setOilAmount(double oilAmount) {
        this.oilAmount = oilAmount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
