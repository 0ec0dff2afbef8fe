/*
 * Extends Result with a data list of LimitBuyGoods; the field is declared after its accessors,
 * which has no effect.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.LimitBuyGoods;

import java.util.List;

public class ResultGetLimitBuyGoods extends Result {
	public List<LimitBuyGoods> getData() {
		return data;
	}

	public void setData(List<LimitBuyGoods> data) {
		this.data = data;
	}

	private List<LimitBuyGoods> data;
}
