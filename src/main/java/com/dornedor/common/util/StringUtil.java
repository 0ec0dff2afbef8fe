/*
 * Masks strings for display by keeping a few leading and trailing characters around "***"; null
 * and empty input come back unchanged.
 */
package com.dornedor.common.util;

/**
 * 字符串操作工具类
 */
public class StringUtil {

    /**
     * 设置需要隐藏的数据
     */
    public static final String retainHeadTail(String string) {
        if (string != null && !"".equals(string)) {
            // One character gives "a***"; longer strings keep only the first and last characters,
            // so "abcd" becomes "a***d".
            if (string.length() == 1) {
                string += "***";
            } else {
                char header = string.charAt(0);
                char tail = string.charAt(string.length() - 1);
                string = header + "***" + tail;
            }
        }
        return string;
    }

    /**
     * 设置需要隐藏的数据
     */
    public static final String retainHeadTail(String string, int headNum, int tailNum) {
        if (string != null && !"".equals(string)) {
            // Strings too short to keep both ends fall back to one character each; otherwise
            // "13812345678" with 3 and 4 becomes "138***5678".
            if (string.length() <= (headNum + tailNum)) {
                string = retainHeadTail(string);
            } else {
                String header = string.substring(0, headNum);
                String tail = string.substring(string.length() - tailNum, string.length());
                string = header + "***" + tail;
            }
        }
        return string;
    }
}
