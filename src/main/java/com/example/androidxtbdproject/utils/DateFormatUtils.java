/*
 * Normalizes a date string in one of three fixed shapes to yyyy-MM-dd and returns an empty string
 * for anything else. Each regex in INPUT_PATTERNS is paired by index with the SimpleDateFormat
 * pattern in INPUT_FORMATS, so both arrays must keep the same length and order. The regex chooses
 * the shape, and the strict parse checks that the date actually exists.
 */
package com.example.androidxtbdproject.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期格式转换工具类
 * 将输入的各种日期格式统一转换为 yyyy-MM-dd 格式
 */
public class DateFormatUtils {

    // 输出格式：yyyy-MM-dd
    private static final String OUTPUT_FORMAT = "yyyy-MM-dd";

    // 输入格式列表及其对应的正则表达式
    private static final String[] INPUT_FORMATS = {
            "yyyyMMdd",           // 20250505
            "yyyy年MM月dd日",       // 2025年05月05日
            "yyyy-MM-dd"          // 2025-05-05 (已经是目标格式，但需要验证)
    };

    // 对应的正则表达式模式
    private static final Pattern[] INPUT_PATTERNS = {
            Pattern.compile("^\\d{8}$"),                    // yyyyMMdd
            Pattern.compile("^\\d{4}年\\d{2}月\\d{2}日$"),  // yyyy年MM月dd日
            Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$")       // yyyy-MM-dd
    };

    /**
     * 将输入的日期字符串转换为 yyyy-MM-dd 格式
     *
     * @param input 输入的日期字符串，可以是以下格式：
     *              - yyyyMMdd: 20250505
     *              - yyyy年MM月dd日: 2025年05月05日
     *              - yyyy-MM-dd: 2025-05-05
     * @return 标准化后的日期字符串，或空字符串（如果输入无效）
     */
    public static  String convertDateFormat(String input) {


        // 按不同格式尝试解析
        for (int i = 0; i < INPUT_PATTERNS.length; i++) {
            // input must not be null, since matcher throws on null. The first regex that matches
            // decides the format: "2025年05月05日" fails index 0, matches index 1 and becomes
            // "2025-05-05", while "2025-5-5" matches none and falls through to "".
            Matcher matcher = INPUT_PATTERNS[i].matcher(input);
            if (matcher.matches()) {
                try {
                    SimpleDateFormat inputFormat = new SimpleDateFormat(INPUT_FORMATS[i]);
                    // Example: "20250230" passes the eight-digit regex, but there is no 30
                    // February, so the non-lenient parse throws and "" is returned.
                    inputFormat.setLenient(false); // 严格验证日期有效性
                    Date date = inputFormat.parse(input);

                    SimpleDateFormat outputFormat = new SimpleDateFormat(OUTPUT_FORMAT);
                    return outputFormat.format(date);
                } catch (ParseException e) {
                    // 解析失败，返回空字符串
                    return "";
                }
            }
        }

        // 所有格式都不匹配
        return "";
    }
}
