/*
 * Server answer whose data field holds a list of Info news items, which getData returns and
 * setData replaces.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Info;

import java.util.List;

public class ResultGetNews extends Result {

    private List<Info> data;

    public List<Info> getData() {
        return data;
    }

    public void setData(List<Info> data) {
        this.data = data;
    }
}
