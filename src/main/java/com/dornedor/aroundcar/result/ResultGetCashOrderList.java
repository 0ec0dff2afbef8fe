/*
 * Response holding a list of CashOrder entries in data, with a plain getter and setter.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.CashOrder;

import java.util.List;

public class ResultGetCashOrderList extends Result {

	private List<CashOrder> data;

	public List<CashOrder> getData() {
		return data;
	}

	public void setData(List<CashOrder> data) {
		this.data = data;
	}

}
