/*
 * Response whose "data" key becomes a list of RedEnvelope objects, read through getListCoupons and
 * replaced through setListCoupons.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.RedEnvelope;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultCoupon extends Result {

    @SerializedName("data")
    private List<RedEnvelope> listCoupons;

    public List<RedEnvelope> getListCoupons() {
        return listCoupons;
    }

    public void setListCoupons(List<RedEnvelope> listCoupons) {
        this.listCoupons = listCoupons;
    }

}
