/*
 * Accepts only 11-digit strings made of 1, then a digit from 3 to 9, then nine more digits. For
 * example, 13812345678 passes and 12812345678 fails; null or empty returns false.
 */
package com.example.androidxtbdproject.utils;

import android.text.TextUtils;

public class PhoneValidator {
    /**
     * 校验手机号是否合法
     * @param phone 手机号字符串
     * @return true=合法国内手机号 false=不合法
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        // 正则表达式：以1开头，第二位是3-9，后面9位数字
        String regex = "^1[3-9]\\d{9}$";

        return phone.matches(regex);
    }
}
