/*
 * Builds a new list of three unselected SettlementBean options on each call, with the display text
 * in modeKey and the values "0", "1" and "2" in modelValue.
 */
package com.example.androidxtbdproject.utils;

import com.example.androidxtbdproject.bean.SettlementBean;

import java.util.ArrayList;

public class SettlementBeanUtils {
    public static ArrayList<SettlementBean> getRemarkType(){
        ArrayList<SettlementBean>typeList = new ArrayList<>();
        SettlementBean bean1 = new SettlementBean();
        bean1.setSelect(false);
        bean1.setModeKey("距离太远");
        bean1.setModelValue("0");

        SettlementBean bean2 = new SettlementBean();
        bean2.setSelect(false);
        bean2.setModeKey("价格太低");
        bean2.setModelValue("1");

        SettlementBean bean3 = new SettlementBean();
        bean3.setSelect(false);
        bean3.setModeKey("时间冲突");
        bean3.setModelValue("2");

        // The beans are added only after all three are set up, and the list order matches their
        // values 0, 1, 2.
        typeList.add(bean1);
        typeList.add(bean2);
        typeList.add(bean3);
        return typeList;
    }
}
