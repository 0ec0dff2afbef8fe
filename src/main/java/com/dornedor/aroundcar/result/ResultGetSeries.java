/*
 * Server answer whose data field holds a list of car series, which getData returns and setData
 * replaces.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Series;

import java.util.List;

public class ResultGetSeries extends Result {

    private List<Series> data;

    public List<Series> getData() {
        return data;
    }

    public void setData(List<Series> data) {
        this.data = data;
    }
}
