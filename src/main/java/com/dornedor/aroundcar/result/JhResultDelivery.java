/*
 * Extends JhResult with one Delivery payload kept in the result field, which can be set and read.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Delivery;

public class JhResultDelivery extends JhResult {

    private Delivery result;

    public Delivery getResult() {
        return result;
    }

    public void setResult(Delivery result) {
        this.result = result;
    }

}
