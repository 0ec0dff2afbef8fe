package com.dornedor.aroundcar.model;

import android.net.Uri;

import com.dornedor.aroundcar.constants.JHAPI;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One Juhe request: the API, whether a loading hint shows, and the parameters, which go into the
 * query string of the request address.
 */
public class JhParam {
    private JHAPI api;
    private boolean loadHint;
    private Map<String, String> params = new LinkedHashMap<String, String>();

    public JhParam(JHAPI api, boolean loadHint) {
        this.api = api;
        this.loadHint = loadHint;
    }

    public JHAPI getApi() {
        return api;
    }

    public boolean isLoadHint() {
        return loadHint;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * The API address with the parameters URL-encoded, e.g. ".../exp/index?key=k&com=sf&no=123".
     */
    public String getRequestUrl() {
        Uri.Builder builder = Uri.parse(api.getUrl()).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
