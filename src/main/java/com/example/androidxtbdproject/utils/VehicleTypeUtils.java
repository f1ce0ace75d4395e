/*
 * The vehicle types and lengths ChoiceVehicleTypeActivity offers, by tab. Each method is named
 * after the initials of the types it serves: PB..FY = 平板 高低板 高栏 厢式 冷藏车 集装箱 保温车 棉被车
 * 爬梯车 飞翼 (left tab), MBC_YWK_WXMB = 面包车 依维柯 微型面包 (middle tab, never longer than
 * Constants.VEHICLE_SIZE's default 9.6 m), ZXC_DJQY = 自卸车 大件牵引 (right tab). Lengths are in
 * metres. Every call builds new, unselected entries, so a selection never carries over.
 */
package com.example.androidxtbdproject.utils;

import com.example.androidxtbdproject.bean.VehicleLengthBean;
import com.example.androidxtbdproject.bean.VehicleTypeBean;

import java.util.ArrayList;

public class VehicleTypeUtils {

    public static ArrayList<VehicleTypeBean> get_PB_GDB_GL_XS_LCC_JZX_BWC_MBC_PTC_FY_DATA() {
        return types("平板", "高低板", "高栏", "厢式", "冷藏车", "集装箱", "保温车", "棉被车", "爬梯车", "飞翼");
    }

    public static ArrayList<VehicleLengthBean> get_PB_GDB_GL_XS_LCC_JZX_BWC_MBC_PTC_FY_LENGTH() {
        return lengths(4.2, 5.0, 6.2, 6.8, 7.7, 8.2, 8.7, 9.6, 11.7, 12.5, 13.0, 13.7, 15.0, 16.0, 17.5);
    }

    public static ArrayList<VehicleTypeBean> get_MBC_YWK_WXMB_DATA() {
        return types("面包车", "依维柯", "微型面包");
    }

    /** 面包车 and 依维柯. */
    public static ArrayList<VehicleLengthBean> get_MBC_YWK_LENGTH() {
        return lengths(1.8, 2.7, 3.8, 4.2);
    }

    /** 微型面包. */
    public static ArrayList<VehicleLengthBean> get_WXMB_LENGTH() {
        return lengths(1.5, 1.8);
    }

    public static ArrayList<VehicleTypeBean> get_ZXC_DJQY_DATA() {
        return types("自卸车", "大件牵引");
    }

    /** 自卸车. */
    public static ArrayList<VehicleLengthBean> get_ZXC_LENGTH() {
        return lengths(4.2, 5.6, 6.8, 7.6, 8.6, 9.6, 11.5, 13.0);
    }

    /** 大件牵引: tractor units with a trailer, all above 9.6 m. */
    public static ArrayList<VehicleLengthBean> get_DJQY_LENGTH() {
        return lengths(13.0, 13.7, 15.0, 16.0, 17.5);
    }

    private static ArrayList<VehicleTypeBean> types(String... names) {
        ArrayList<VehicleTypeBean> list = new ArrayList<>();
        for (String name : names) {
            list.add(new VehicleTypeBean(name, false));
        }
        return list;
    }

    private static ArrayList<VehicleLengthBean> lengths(double... values) {
        ArrayList<VehicleLengthBean> list = new ArrayList<>();
        for (double value : values) {
            list.add(new VehicleLengthBean(value, false));
        }
        return list;
    }
}
