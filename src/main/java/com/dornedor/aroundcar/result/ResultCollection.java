/*
 * Response listing Collections entries from the "data" key, exposed read-only with no setter.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Collections;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultCollection extends Result {

    @SerializedName("data")
    private List<Collections> listCollections;

    public List<Collections> getListCollections() {
        return listCollections;
    }
}
