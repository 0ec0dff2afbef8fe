package com.dornedor.aroundcar.result;

/**
 * data is the UnionPay transaction number (tn) that starts the payment.
 */
public class ResultGetTn extends Result {

    private String data;

    public String getTn() {
        return data;
    }
}
