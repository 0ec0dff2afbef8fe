/*
 * Extends Result with a list of RefundOrder that Gson fills into orderList from the JSON key data.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.RefundOrder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultRefundList extends Result {
	@SerializedName("data")
	private List<RefundOrder> orderList;

	public List<RefundOrder> getOrderList() {
		return orderList;
	}
}
