package com.dornedor.aroundcar.model;

/**
 * One value of a tyre size part (tread width, flat ratio or diameter): its id and the text shown.
 */
public class TyreParam {
    private String id;
    private String param;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
