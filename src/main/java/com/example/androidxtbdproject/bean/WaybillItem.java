/*
 * Mutable record for one waybill: id and number, goods name, start and end addresses, creation
 * time as a string, an oil money amount and a selection flag.
 */
package com.example.androidxtbdproject.bean;

public class WaybillItem {
    private String waybillId;
    private String goodsName;
    /**
     * Unlike the other beans, the flag is named selected, so its accessors are isSelected and
     * setSelected.
     */
    private boolean selected;
    private String startAdress;
    private String endAdress;
    /**
     * Kept as raw text; no parsing or format check happens here.
     */
    private String createTime;
    /**
     * Primitive double, so an unset amount reads as 0.0 rather than null.
     */
    private double oilMoney;

    private String waybillNumber;
    public String getEndAdress() {
        return endAdress;
    }

    public void setEndAdress(String endAdress) {
        this.endAdress = endAdress;
    }

    public String getWaybillNumber() {
        return waybillNumber;
    }

    public void setWaybillNumber(String waybillNumber) {
        this.waybillNumber = waybillNumber;
    }

    public double getOilMoney() {
        return oilMoney;
    }

    public void setOilMoney(double oilMoney) {
        this.oilMoney = oilMoney;
    }

    public String getStartAdress() {
        return startAdress;
    }

    public void setStartAdress(String startAdress) {
        this.startAdress = startAdress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getWaybillId() {
        return waybillId;
    }

    public void setWaybillId(String waybillId) {
        this.waybillId = waybillId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
