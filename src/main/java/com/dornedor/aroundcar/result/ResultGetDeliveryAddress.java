/*
 * Server answer whose data field holds a list of delivery addresses, which getData returns and
 * setData replaces.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.DeliveryAddress;

import java.util.List;

public class ResultGetDeliveryAddress extends Result {

    private List<DeliveryAddress> data;

    public List<DeliveryAddress> getData() {
        return data;
    }

    public void setData(List<DeliveryAddress> data) {
        this.data = data;
    }
}
