/*
 * Cities of a province as the area dialog lists them: each DataDTO holds the division's id, its
 * parent id (pid), code, name and whether it is the picked one.
 */
package com.example.androidxtbdproject.bean;

public class DivisionName {

    public static class DataDTO {
        private String id;
        private String pid;
        private String divisionCode;
        private String divisionName;
        private boolean isSelect;

        public void setId(String id) {
            this.id = id;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getDivisionCode() {
            return divisionCode;
        }

        public void setDivisionCode(String divisionCode) {
            this.divisionCode = divisionCode;
        }

        public String getDivisionName() {
            return divisionName;
        }

        public void setDivisionName(String divisionName) {
            this.divisionName = divisionName;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
