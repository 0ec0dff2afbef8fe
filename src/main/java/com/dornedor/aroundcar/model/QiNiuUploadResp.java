package com.dornedor.aroundcar.model;

/**
 * The answer of a Qiniu upload: the key under which the file is stored.
 */
public class QiNiuUploadResp {
    private String key;

    public String getKey() {
        return key;
    }
}
