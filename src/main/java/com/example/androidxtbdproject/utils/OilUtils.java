/*
 * Supplies three fixed option lists of OilBean objects, each entry a label plus a selected flag.
 * getOilData, getGunData and getFlatData build a new ArrayList on every call, with entries in a
 * set order and every entry unselected, so marking a selection in one result never carries into
 * later calls. The lists share no state and differ only in their labels.
 */
package com.example.androidxtbdproject.utils;

import com.example.androidxtbdproject.bean.OilBean;

import java.util.ArrayList;

public class OilUtils {
    /**
     * Six labels in this order: 5, 35, -30, -20, -10, 0. The list is not sorted, so index
     * positions follow insertion order.
     */
    public static ArrayList<OilBean> getOilData(){
        ArrayList<OilBean> oilList = new ArrayList<>();
        OilBean oilBean1 = new OilBean();
        oilBean1.setSelect(false);
        oilBean1.setName("5");
        oilList.add(oilBean1);

        OilBean oilBean2 = new OilBean();
        oilBean2.setSelect(false);
        oilBean2.setName("35");
        oilList.add(oilBean2);

        OilBean oilBean3 = new OilBean();
        oilBean3.setSelect(false);
        oilBean3.setName("-30");
        oilList.add(oilBean3);

        OilBean oilBean4 = new OilBean();
        oilBean4.setSelect(false);
        oilBean4.setName("-20");
        oilList.add(oilBean4);


        OilBean oilBean5 = new OilBean();
        oilBean5.setSelect(false);
        oilBean5.setName("-10");
        oilList.add(oilBean5);


        OilBean oilBean6 = new OilBean();
        oilBean6.setSelect(false);
        oilBean6.setName("0");
        oilList.add(oilBean6);

        return oilList;
    }

    /**
     * Eight labels from 90 to 97 in ascending order, one per consecutive integer, all starting
     * unselected.
     */
    public static ArrayList<OilBean> getGunData(){
        ArrayList<OilBean> gunList = new ArrayList<>();
        OilBean oilBean1 = new OilBean();
        oilBean1.setSelect(false);
        oilBean1.setName("90");
        gunList.add(oilBean1);

        OilBean oilBean2 = new OilBean();
        oilBean2.setSelect(false);
        oilBean2.setName("91");
        gunList.add(oilBean2);

        OilBean oilBean3 = new OilBean();
        oilBean3.setSelect(false);
        oilBean3.setName("92");
        gunList.add(oilBean3);

        OilBean oilBean4 = new OilBean();
        oilBean4.setSelect(false);
        oilBean4.setName("93");
        gunList.add(oilBean4);

        OilBean oilBean5 = new OilBean();
        oilBean5.setSelect(false);
        oilBean5.setName("94");
        gunList.add(oilBean5);

        OilBean oilBean6 = new OilBean();
        oilBean6.setSelect(false);
        oilBean6.setName("95");
        gunList.add(oilBean6);

        OilBean oilBean7 = new OilBean();
        oilBean7.setSelect(false);
        oilBean7.setName("96");
        gunList.add(oilBean7);

        OilBean oilBean8 = new OilBean();
        oilBean8.setSelect(false);
        oilBean8.setName("97");
        gunList.add(oilBean8);
        return gunList;
    }

    /**
     * Five named entries in fixed order. As with the other lists, each call returns new objects,
     * so calling setSelect on one result leaves other results untouched.
     */
    public static ArrayList<OilBean> getFlatData(){
        ArrayList<OilBean>flatList = new ArrayList<>();
        OilBean oilBean1 = new OilBean();
        oilBean1.setSelect(false);
        oilBean1.setName("示例平台甲");
        flatList.add(oilBean1);

        OilBean oilBean2 = new OilBean();
        oilBean2.setSelect(false);
        oilBean2.setName("示例平台乙");
        flatList.add(oilBean2);

        OilBean oilBean3 = new OilBean();
        oilBean3.setSelect(false);
        oilBean3.setName("示例平台丙");
        flatList.add(oilBean3);

        OilBean oilBean4 = new OilBean();
        oilBean4.setSelect(false);
        oilBean4.setName("示例平台甲分公司");
        flatList.add(oilBean4);

        OilBean oilBean5 = new OilBean();
        oilBean5.setSelect(false);
        oilBean5.setName("示例平台丁");
        flatList.add(oilBean5);
        return flatList;
    }
}
