/*
 * Turns any value into a display string, mapping null and the empty string to "" and everything
 * else to its toString().
 */
package com.example.androidxtbdproject.utils;

public class JsonUtil {
    public static String strCheckNull(Object obj){
        if(obj==null) return "";
        if(obj.equals("")) return "";
        return obj.toString();
    }
}
