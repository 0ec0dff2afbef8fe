/*
 * Extends Result with a data list of MaintenanceRecommendedGoods; on a new instance getData
 * returns null until the list is assigned.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.MaintenanceRecommendedGoods;

import java.util.List;

public class ResultGetRecommendedGoods extends Result {
	private List<MaintenanceRecommendedGoods> data;

	public List<MaintenanceRecommendedGoods> getData() {
		return data;
	}

	public void setData(List<MaintenanceRecommendedGoods> data) {
		this.data = data;
	}
}
