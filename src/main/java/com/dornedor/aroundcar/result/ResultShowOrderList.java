/*
 * Extends Result with a list of ShowOrder, bound from the JSON key data into orderList; it has a
 * getter but no setter.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.ShowOrder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultShowOrderList extends Result {
	@SerializedName("data")
	private List<ShowOrder> orderList;

	public List<ShowOrder> getOrderList() {
		return orderList;
	}

}
