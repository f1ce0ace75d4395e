/*
 * Districts (区/县) of a city for the area dialog; a district entry has the same fields as a
 * city entry, so its DataDTO is DivisionName's.
 */
package com.example.androidxtbdproject.bean;

public class DivisionQuName {

    public static class DataDTO extends DivisionName.DataDTO {
    }
}
