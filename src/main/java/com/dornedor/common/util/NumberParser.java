/*
 * Converts strings to long, int or double without throwing: any parse failure is logged under the
 * class tag and replaced by 0 or a caller-given default.
 */
package com.dornedor.common.util;

/**
 * @Description 数字转换类
 * @Filename NumberParser
 */
public class NumberParser {
    private static final String TAG = "NumberParser";

    /**
     * 字符串转Long类型
     *
     * @param str
     * @return
     */
    public static long parseLong(String str) {
        // Stays 0 when parsing fails, so "abc", null or an out-of-range "9223372036854775808" all
        // return 0, indistinguishable from a real "0".
        long temp = 0;
        try {
            temp = Long.parseLong(str);
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
        return temp;
    }

    /**
     * 字符串转Long类型，如果失败将使用默认值
     *
     * @param str
     * @param defaultValue
     * @return
     */
    public static long parseLong(String str, long defaultValue) {
        // The initial 0 is always overwritten: by the parsed value on success or by defaultValue
        // in the catch.
        long temp = 0;
        try {
            temp = Long.parseLong(str);
        } catch (Exception e) {
            temp = defaultValue;
            L.e(TAG, e.toString());
        }
        return temp;
    }

    /**
     * 字符串转Int类型
     *
     * @param str
     * @return
     */
    public static int parseInt(String str) {
        int temp = 0;
        try {
            // Overflow counts as failure, so "2147483648" gives 0; decimals such as "12.5" fail
            // too.
            temp = Integer.parseInt(str);
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
        return temp;
    }

    /**
     * 字符串转Int类型，如果失败将使用默认值
     *
     * @param str
     * @param defaultValue
     * @return
     */
    public static int parseInt(String str, int defaultValue) {
        int temp = 0;
        try {
            temp = Integer.parseInt(str);
        } catch (Exception e) {
            temp = defaultValue;
            L.e(TAG, e.toString());
        }
        return temp;
    }

    /**
     * 字符串转double类型
     *
     * @param str
     * @return
     */
    public static double parseDouble(String str) {
        double temp = 0;
        try {
            // Double.parseDouble accepts forms like " 3.5 ", "1e3" and "NaN", so those succeed
            // rather than falling back to 0.
            temp = Double.parseDouble(str);
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
        return temp;
    }

    /**
     * 字符串转double类型，如果失败将使用默认值
     *
     * @param str
     * @param defaultValue
     * @return
     */
    public static double parseDouble(String str, double defaultValue) {
        double temp = 0;
        try {
            temp = Double.parseDouble(str);
        } catch (Exception e) {
            temp = defaultValue;
            L.e(TAG, e.toString());
        }
        return temp;
    }
}
