package com.dornedor.common.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for money: doubles go through BigDecimal of their decimal text, so
 * 0.1 + 0.2 gives 0.3 and not 0.30000000000000004.
 */
public class Arith {

    /**
     * Scale of a division that does not end.
     */
    private static final int DIV_SCALE = 10;

    private Arith() {
    }

    public static double add(double... values) {
        BigDecimal sum = BigDecimal.ZERO;
        for (double v : values) {
            sum = sum.add(decimal(v));
        }
        return sum.doubleValue();
    }

    public static double sub(double v1, double v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    /**
     * v1 / v2 rounded half up to 10 decimals. v2 must not be 0.
     */
    public static double div(double v1, double v2) {
        return decimal(v1).divide(decimal(v2), DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * v rounded half up to scale decimals, e.g. round(1, 4.45) is 4.5.
     */
    public static double round(int scale, double v) {
        return decimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * v cut down to scale decimals, e.g. roundDown(0, 9.99) is 9.0.
     */
    public static double roundDown(int scale, double v) {
        return decimal(v).setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * A price text with two decimals, rounded half up, e.g. 12.5 gives "12.50".
     */
    public static String convert2Price(double v) {
        return decimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static BigDecimal decimal(double v) {
        return new BigDecimal(Double.toString(v));
    }
}
