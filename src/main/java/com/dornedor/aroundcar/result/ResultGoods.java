/*
 * Extends Result with a data list of Goods; its accessors are named getGoodsList and setGoodsList,
 * not getData and setData.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Goods;

import java.util.List;

public class ResultGoods extends Result {
	private List<Goods> data;

	public List<Goods> getGoodsList() {
		return data;
	}

	public void setGoodsList(List<Goods> data) {
		this.data = data;
	}
}
