/*
 * Holds a money-to-gold exchange ratio decoded from JSON. getGoldUnit divides the parsed amount by
 * the parsed gold count, so values parsing to 10 and 100 give 0.1 per coin.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.common.util.NumberParser;
import com.google.gson.annotations.SerializedName;

/**
 * 金币兑换单位
 */

public class GoldCoinUnit {

    /**
     * 人民币金额
     */
    @SerializedName("money")
    private String amount;

    /**
     * 兑换金币数
     */
    @SerializedName("gold")
    private String goldNum;

    /**
     * 按照比例计算得到金币单位价格
     */
    public double getGoldUnit() {
        return NumberParser.parseDouble(amount) / NumberParser.parseInt(goldNum,1);
    }
}
