/*
 * Extends Result with a data list of PeccancyResult entries, exposed through plain getData and
 * setData accessors.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.PeccancyResult;

import java.util.List;

public class ResultGetPeccancyInfo extends Result {
	private List<PeccancyResult> data;

	public List<PeccancyResult> getData() {
		return data;
	}

	public void setData(List<PeccancyResult> data) {
		this.data = data;
	}
}
