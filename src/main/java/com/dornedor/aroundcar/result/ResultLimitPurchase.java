/*
 * Extends Result with one LimitPurchase in data, held as it is by the getter and setter.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.LimitPurchase;

public class ResultLimitPurchase extends Result {
	private LimitPurchase data;

	public LimitPurchase getData() {
		return data;
	}

	public void setData(LimitPurchase data) {
		this.data = data;
	}
}
