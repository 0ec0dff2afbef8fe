/*
 * Response holding CarOrder entries read from "data"; the list stays null when the key is absent.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.CarOrder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultCarOrderList extends Result {

    @SerializedName("data")
    private List<CarOrder> orderList;

    public List<CarOrder> getOrderList() {
        return orderList;
    }

}
