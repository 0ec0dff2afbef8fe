package com.dornedor.aroundcar.result;

/**
 * data is the user's coin balance, shown as it comes.
 */
public class ResultGetCoinAmount extends Result {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
