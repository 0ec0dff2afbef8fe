/*
 * Accepts exactly six digits, such as "100000"; null, empty, "12345", or any input containing a
 * letter or space gives false.
 */
package com.dornedor.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Zip Code工具类
 */
public class ZipCodeUtil {

    public static boolean isValidZipCode(String inputZipCode) {
        if (TextUtils.isEmpty(inputZipCode)) {
            return false;
        } else {
            return Pattern.compile("^\\d{6}$").matcher(inputZipCode).matches();
        }
    }
}
