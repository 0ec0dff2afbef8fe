/*
 * Server answer whose data field holds a list of stores, which getData returns and setData
 * replaces.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Store;

import java.util.List;

public class ResultGetStoreList extends Result {

    private List<Store> data;

    public List<Store> getData() {
        return data;
    }

    public void setData(List<Store> data) {
        this.data = data;
    }
}
