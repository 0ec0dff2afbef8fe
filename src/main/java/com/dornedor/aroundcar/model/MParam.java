package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.constants.API;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to the server: which API it calls, whether a loading dialog shows, and its POST
 * fields.
 */
public class MParam {

    private API api;
    private boolean loadHint;
    private Map<String, String> params = new HashMap<String, String>();

    public MParam(API api, boolean loadHint) {
        this.api = api;
        this.loadHint = loadHint;
    }

    public API getApi() {
        return api;
    }

    public boolean isLoadHint() {
        return loadHint;
    }

    /**
     * Adds a POST field; a null value is sent as an empty text.
     */
    public void addParam(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getRequestUrl() {
        return api.getUrl();
    }
}
