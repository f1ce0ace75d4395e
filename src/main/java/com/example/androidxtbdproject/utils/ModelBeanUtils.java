/*
 * Supplies fixed lookup data for selection lists: a map from grade labels to a type code, the
 * province short names as ProvinceBean entries, and four TaxableBean options. Every call builds
 * new collections, so a caller can change selection flags or add entries without affecting other
 * callers or later calls. All entries start unselected, and nothing is cached or shared between
 * methods.
 */
package com.example.androidxtbdproject.utils;

import com.example.androidxtbdproject.bean.ProvinceBean;
import com.example.androidxtbdproject.bean.TaxableBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModelBeanUtils {
    /**
     * 获取油品型号与类型的对应关系
     */
    public static Map<String, String> getDataType() {
        // Lookup is by exact key including the "#" suffix, so get("92") or an unlisted grade
        // returns null rather than a type.
        Map<String, String> dataType = new HashMap<>();
        // "92#", "95#" and "98#" map to "1"; all the remaining keys map to "2".
        dataType.put("92#", "1");
        dataType.put("95#", "1");
        dataType.put("98#", "1");
        dataType.put("0#", "2");
        dataType.put("5#", "2");
        dataType.put("10#", "2");
        // Negative grades are separate keys, so "-10#" and "10#" are distinct entries that both
        // give "2".
        dataType.put("-10#", "2");
        dataType.put("-20#", "2");
        dataType.put("-35#", "2");
        dataType.put("-50#", "2");
        return dataType;
    }

    /**
     * 获取省份简称实体类集合
     */
    public static  ArrayList<ProvinceBean> getListProvinceBeanTypes(){
        // ArrayList keeps insertion order, so indexes follow the add calls below: 苏 is at index 0
        // and 吉 is last at index 32, 33 entries in all.
        ArrayList<ProvinceBean> listProvinceBeanTypes = new ArrayList<>();
        // The second argument is false for every entry, so no province starts preselected.
        listProvinceBeanTypes.add(new ProvinceBean("苏",false));
        listProvinceBeanTypes.add(new ProvinceBean("京",false));
        listProvinceBeanTypes.add(new ProvinceBean("津",false));
        listProvinceBeanTypes.add(new ProvinceBean("沪",false));
        listProvinceBeanTypes.add(new ProvinceBean("渝",false));
        listProvinceBeanTypes.add(new ProvinceBean("冀",false));
        listProvinceBeanTypes.add(new ProvinceBean("辽",false));
        listProvinceBeanTypes.add(new ProvinceBean("黑",false));
        listProvinceBeanTypes.add(new ProvinceBean("浙",false));
        listProvinceBeanTypes.add(new ProvinceBean("皖",false));
        listProvinceBeanTypes.add(new ProvinceBean("闽",false));
        listProvinceBeanTypes.add(new ProvinceBean("鲁",false));
        listProvinceBeanTypes.add(new ProvinceBean("赣",false));
        listProvinceBeanTypes.add(new ProvinceBean("豫",false));
        listProvinceBeanTypes.add(new ProvinceBean("鄂",false));
        listProvinceBeanTypes.add(new ProvinceBean("湘",false));
        listProvinceBeanTypes.add(new ProvinceBean("粤",false));
        listProvinceBeanTypes.add(new ProvinceBean("琼",false));
        listProvinceBeanTypes.add(new ProvinceBean("川",false));
        listProvinceBeanTypes.add(new ProvinceBean("贵",false));
        listProvinceBeanTypes.add(new ProvinceBean("云",false));
        listProvinceBeanTypes.add(new ProvinceBean("陕",false));
        listProvinceBeanTypes.add(new ProvinceBean("甘",false));
        listProvinceBeanTypes.add(new ProvinceBean("青",false));
        listProvinceBeanTypes.add(new ProvinceBean("晋",false));
        listProvinceBeanTypes.add(new ProvinceBean("桂",false));
        listProvinceBeanTypes.add(new ProvinceBean("藏",false));
        listProvinceBeanTypes.add(new ProvinceBean("宁",false));
        listProvinceBeanTypes.add(new ProvinceBean("新",false));
        listProvinceBeanTypes.add(new ProvinceBean("蒙",false));
        listProvinceBeanTypes.add(new ProvinceBean("港",false));
        listProvinceBeanTypes.add(new ProvinceBean("澳",false));
        listProvinceBeanTypes.add(new ProvinceBean("吉",false));
        return listProvinceBeanTypes;
    }

    /**
     * 获取应税地实体类集合
     */
    public static  ArrayList<TaxableBean> getTaxableData(){
        // The type codes are strings "1" to "4", and the add order below makes index i hold code
        // i+1, so index 2 holds "3".
        ArrayList<TaxableBean> listTaxableBeanTypes = new ArrayList<>();
        TaxableBean taxableBean01 = new TaxableBean();
        // Each option starts unselected, matching the province list.
        taxableBean01.setSelect(false);
        taxableBean01.setName("装货地");
        taxableBean01.setTaxableType("1");

        TaxableBean taxableBean02 = new TaxableBean();
        taxableBean02.setSelect(false);
        taxableBean02.setName("卸货地");
        taxableBean02.setTaxableType("2");

        TaxableBean taxableBean03 = new TaxableBean();
        taxableBean03.setSelect(false);
        taxableBean03.setName("户籍所在地");
        taxableBean03.setTaxableType("3");

        TaxableBean taxableBean04 = new TaxableBean();
        taxableBean04.setSelect(false);
        taxableBean04.setName("平台应税地");
        taxableBean04.setTaxableType("4");
        // List order comes from these add calls, not from the order the beans were built in.
        listTaxableBeanTypes.add(taxableBean01);
        listTaxableBeanTypes.add(taxableBean02);
        listTaxableBeanTypes.add(taxableBean03);
        listTaxableBeanTypes.add(taxableBean04);
        return listTaxableBeanTypes;
    }

}
