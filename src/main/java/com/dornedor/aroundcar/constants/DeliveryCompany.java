/*
 * Pairs each courier company's display name with a short code, and finds a code from text that
 * names a company.
 */
package com.dornedor.aroundcar.constants;

public enum DeliveryCompany {
    SF("顺丰", "sf"),
    STO("申通", "sto"),
    YT("圆通", "yt"),
    YD("韵达", "yd"),
    TT("天天", "tt"),
    EMS("EMS", "ems"),
    ZTO("中通", "zto"),
    HT("汇通", "ht"),
    QF("全峰", "qf"),
    DB("德邦", "db");

    String com;
    String no;

    DeliveryCompany(String companyName, String no) {
        this.com = companyName;
        this.no = no;
    }

    public String getCom() {
        return com;
    }

    public void setCom(String companyName) {
        this.com = companyName;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    /**
     * Returns the code of the first company, in declaration order, whose name occurs anywhere in
     * companyStr; for example, 顺丰速运 gives sf. Returns null when no name matches, and throws
     * NullPointerException if companyStr is null.
     */
    public static String getCompanyNo(String companyStr) {
        for (DeliveryCompany company : DeliveryCompany.values()) {
            if (companyStr.contains(company.getCom())) {
                return company.getNo();
            }
        }
        return null;
    }
}
