/*
 * Server answer whose data field holds one order's details, returned by getOrderDetail.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.OrderDetail;

public class ResultOrderDetail extends Result {

    private OrderDetail data;

    public OrderDetail getOrderDetail() {
        return data;
    }
}
