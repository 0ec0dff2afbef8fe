/*
 * Extends Result with a data list of MaintenanceP1 entries, stored and returned by reference
 * without copying.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.MaintenanceP1;

import java.util.List;

public class ResultGetMaintenanceList extends Result {
	private List<MaintenanceP1> data;

	public List<MaintenanceP1> getData() {
		return data;
	}

	public void setData(List<MaintenanceP1> data) {
		this.data = data;
	}
}
