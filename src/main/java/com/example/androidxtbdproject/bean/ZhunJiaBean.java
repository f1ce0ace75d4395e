/*
 * A dictionary option shown as a chip (permitted vehicle class, plate colour, fuel grade, bank,
 * ...): its label, its key value and whether it is picked.
 */
package com.example.androidxtbdproject.bean;

public class ZhunJiaBean {
    private String name;
    private String key;
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
