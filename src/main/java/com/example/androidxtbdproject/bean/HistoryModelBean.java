/*
 * One row of DBManager's HISTORY table: a station the user (customId) looked at, by id, number and
 * name.
 */
package com.example.androidxtbdproject.bean;

public class HistoryModelBean {
    private String customId;
    private String stationId;
    private String stationNumber;
    private String stationName;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationNumber() {
        return stationNumber;
    }

    public void setStationNumber(String stationNumber) {
        this.stationNumber = stationNumber;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
