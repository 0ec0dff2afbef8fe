/*
 * Extends Result with a data list of ManufactureYear entries; getData on a new instance returns
 * null until the field is assigned.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.ManufactureYear;

import java.util.List;

public class ResultGetManufactureYear extends Result {
	private List<ManufactureYear> data;

	public List<ManufactureYear> getData() {
		return data;
	}

	public void setData(List<ManufactureYear> data) {
		this.data = data;
	}
}
