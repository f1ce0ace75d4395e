/*
 * Provinces for the area dialog's first column; a province entry (BaseBean) is a division entry
 * like DivisionName's, filled with its code and name.
 */
package com.example.androidxtbdproject.bean;

public class RegistAreaDistrictDataBean {

    public static class BaseBean extends DivisionName.DataDTO {
    }
}
