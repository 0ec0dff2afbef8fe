package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

/**
 * The newest app version and where to download it.
 */
public class Version {
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("download_url")
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
