/*
 * Formats timestamps and dates with SimpleDateFormat in the device's default time zone and locale,
 * and shifts dates by whole days. Each call builds a fresh formatter, so no formatter instance is
 * shared between threads.
 */
package com.dornedor.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    public static String DATE_FORMAT_YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_FORMAT_HMS = "HH:mm:ss";
    public static String DATE_FORMAT_MD_HM = "MM-dd HH:mm";
    public static String DATE_FORMAT_MD_E = "MM月dd日 E";
    public static String DATE_FORMAT_YMD_HM = "yyyy-MM-dd HH:mm";

    public static final String convertLong2String(long result) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YMD_HMS);// 设置日期格式
        // Ten-digit values are read as seconds and scaled to milliseconds, so 1500000000 becomes
        // 1500000000000; every other length is taken as milliseconds already.
        result = String.valueOf(result).length() == 10 ? result * 1000 : result;
        return sdf.format(new Date(result)); // 时间戳转换成时间
    }

    public static final String convertLong2Date(long result) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");// 设置日期格式
        result = String.valueOf(result).length() == 10 ? result * 1000 : result;
        return sdf.format(new Date(result)); // 时间戳转换成时间
    }

    public static String getTimeByFormat(long result, String stringFmt) {
        SimpleDateFormat sdf = new SimpleDateFormat(stringFmt);// 设置日期格式
        result = String.valueOf(result).length() == 10 ? result * 1000 : result;
        return sdf.format(new Date(result));
    }

    public static String getTimeByFormat(Date date, String stringFmt) {
        SimpleDateFormat sdf = new SimpleDateFormat(stringFmt);// 设置日期格式
        return sdf.format(date);
    }

    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Calendar is lenient by default, so going before the 1st rolls into the previous month:
        // March 1 minus 1 day gives the last day of February.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    public static Date getDateAfter(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // The same rollover works forward: January 31 plus 1 day gives February 1.
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return now.getTime();
    }
}
