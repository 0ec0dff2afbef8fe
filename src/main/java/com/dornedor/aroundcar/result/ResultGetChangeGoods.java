/*
 * Extends Result with a data list of RecommendGoods, returned unchanged by getData and replaced
 * whole by setData.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.RecommendGoods;

import java.util.List;

public class ResultGetChangeGoods extends Result {
	private List<RecommendGoods> data;

	public List<RecommendGoods> getData() {
		return data;
	}

	public void setData(List<RecommendGoods> data) {
		this.data = data;
	}
}
