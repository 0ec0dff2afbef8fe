/*
 * Extends Result with one OrderNew, which Gson binds into newOrder from the JSON key data and
 * which setNewOrder can replace.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.OrderNew;
import com.google.gson.annotations.SerializedName;

public class ResultSubmitOrder extends Result {
	@SerializedName("data")
	private OrderNew newOrder;

	public OrderNew getNewOrder() {
		return newOrder;
	}

	public void setNewOrder(OrderNew newOrder) {
		this.newOrder = newOrder;
	}
}
