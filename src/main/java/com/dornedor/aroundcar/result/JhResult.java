package com.dornedor.aroundcar.result;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of every Juhe answer: error_code 0 means success, reason tells why not.
 */
public class JhResult {

    private String reason;
    @SerializedName("error_code")
    private int errorCode;

    public String getReason() {
        return reason;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
