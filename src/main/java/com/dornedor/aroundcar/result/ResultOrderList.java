/*
 * Server answer whose data field holds a list of orders, returned by getOrderList.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Order;

import java.util.List;

public class ResultOrderList extends Result {

    private List<Order> data;

    public List<Order> getOrderList() {
        return data;
    }
}
