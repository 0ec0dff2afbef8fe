/*
 * Endpoints of an external delivery lookup service, each a method path appended to a base URL.
 */
package com.dornedor.aroundcar.constants;

public enum JHAPI {

    /**
     * 快递公司编号
     */
    DELIVERY_COMPANY("exp/com"),
    /**
     * 快递查询
     */
    DELIVERY_QUERY("exp/index");

    private static final String JUHE_DOMAIN = "http://v.juhe.cn/";
    String method;

    JHAPI(String method) {
        this.method = method;
    }

    /**
     * When the juhe.domain system property is set, it replaces JUHE_DOMAIN as the base.
     */
    public String getUrl() {
        return System.getProperty("juhe.domain", JUHE_DOMAIN) + method;
    }
}
