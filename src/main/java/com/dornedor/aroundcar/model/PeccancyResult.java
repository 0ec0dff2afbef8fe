package com.dornedor.aroundcar.model;

/**
 * One traffic violation (违章): when, where, what, the points (fen) and the fine (money).
 */
public class PeccancyResult {
    private String date;
    private String area;
    private String act;
    private String fen;
    private String money;

    public String getDate() {
        return date;
    }

    public String getArea() {
        return area;
    }

    public String getAct() {
        return act;
    }

    public String getFen() {
        return fen;
    }

    public String getMoney() {
        return money;
    }
}
