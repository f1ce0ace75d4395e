/*
 * Checks only the shape of an 18-character identity number: seventeen digits followed by a digit
 * or an uppercase X. Lowercase x, any other length and null all return false.
 */
package com.example.androidxtbdproject.utils;

/**
 * 前端校验显示
 * 身份证号校验工具类
 */
public class IdCardValidator {
    public static boolean validate(String idCard) {
        if (idCard == null || idCard.length() != 18) return false;
        for (int i = 0; i < 17; i++) {
            if (!Character.isDigit(idCard.charAt(i))) return false;
        }
        char last = idCard.charAt(17);
        return Character.isDigit(last) || last == 'X';
    }
}
