/*
 * Extends Result with a data list of PeccancyProvince entries; callers share the same list
 * instance that setData received.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.PeccancyProvince;

import java.util.List;

public class ResultGetPeccancyConfig extends Result {
	private List<PeccancyProvince> data;

	public List<PeccancyProvince> getData() {
		return data;
	}

	public void setData(List<PeccancyProvince> data) {
		this.data = data;
	}
}
