/*
 * Mutable record for one oil gun at a station: ids, branch, list and discount prices, customer
 * discount and platform subsidy rates, the gun number, and a selection flag. Prices and rates are
 * stored as primitive doubles but exposed through boxed Double accessors.
 */
package com.example.androidxtbdproject.bean;

public class OilGunItem {
    private String oilId;
    private double listingPrice;
    private String customerId;
    private String oilBranch;
    private double discountPrice;
    private double customerDiscountRate;
    private double platformSubsidyRate;
    /**
     * Gun number is a primitive int, defaulting to 0 when never set.
     */
    private int oilGun;
    private String stationId;

    /**
     * Selection state kept alongside the other fields; it defaults to false and is toggled through
     * setSelect.
     */
    private boolean isSelect;

    public String getOilId() {
        return oilId;
    }

    public void setOilId(String oilId) {
        this.oilId = oilId;
    }

    /**
     * Autoboxes the primitive field, so this never returns null; an unset price reads as 0.0.
     */
    public Double getListingPrice() {
        return listingPrice;
    }

    /**
     * Unboxes the argument on assignment, so passing null throws NullPointerException.
     */
    public void setListingPrice(Double listingPrice) {
        this.listingPrice = listingPrice;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getOilBranch() {
        return oilBranch;
    }

    public void setOilBranch(String oilBranch) {
        this.oilBranch = oilBranch;
    }

    public Double getDiscountPrice() {
        return discountPrice;
    }

    /**
     * The same null unboxing rule as setListingPrice applies to this setter and the two rate
     * setters below.
     */
    public void setDiscountPrice(Double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Double getCustomerDiscountRate() {
        return customerDiscountRate;
    }

    public void setCustomerDiscountRate(Double customerDiscountRate) {
        this.customerDiscountRate = customerDiscountRate;
    }

    public Double getPlatformSubsidyRate() {
        return platformSubsidyRate;
    }

    public void setPlatformSubsidyRate(Double platformSubsidyRate) {
        this.platformSubsidyRate = platformSubsidyRate;
    }

    public int getOilGun() {
        return oilGun;
    }

    public void setOilGun(int oilGun) {
        this.oilGun = oilGun;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        // Includes every field, the selection flag among them, so logs show the full state.
        return "OilGunItem{" +
                "oilId='" + oilId + '\'' +
                ", listingPrice=" + listingPrice +
                ", customerId='" + customerId + '\'' +
                ", oilBranch='" + oilBranch + '\'' +
                ", discountPrice=" + discountPrice +
                ", customerDiscountRate=" + customerDiscountRate +
                ", platformSubsidyRate=" + platformSubsidyRate +
                ", oilGun=" + oilGun +
                ", stationId='" + stationId + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
