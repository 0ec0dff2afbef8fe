/*
 * Extends Result with a data list of InsuranceCity entries, stored and returned by reference
 * without copying.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.InsuranceCity;

import java.util.List;

public class ResultInsuranceCity extends Result {
	private List<InsuranceCity> data;

	public List<InsuranceCity> getData() {
		return data;
	}

	public void setData(List<InsuranceCity> data) {
		this.data = data;
	}

}
