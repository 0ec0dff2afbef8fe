/*
 * Response holding one CarOrderDetail read from the "data" key and exposed through getOrderDetail;
 * status comes from Result.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.CarOrderDetail;
import com.google.gson.annotations.SerializedName;

public class ResultCarOrderDetail extends Result {

    @SerializedName("data")
    private CarOrderDetail orderDetail;

    public CarOrderDetail getOrderDetail() {
        return orderDetail;
    }

}
