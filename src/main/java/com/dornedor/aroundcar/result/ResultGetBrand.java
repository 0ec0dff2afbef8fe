/*
 * Server answer whose data field holds a list of brands, which getData returns and setData
 * replaces.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Brand;

import java.util.List;

public class ResultGetBrand extends Result {

    private List<Brand> data;

    public List<Brand> getData() {
        return data;
    }

    public void setData(List<Brand> data) {
        this.data = data;
    }
}
