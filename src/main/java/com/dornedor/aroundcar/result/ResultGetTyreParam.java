/*
 * Extends Result with a two-dimensional TyreParam array in data; each row is a separate array, and
 * rows may differ in length.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.TyreParam;

public class ResultGetTyreParam extends Result {
	private TyreParam[][] data;

	public TyreParam[][] getData() {
		return data;
	}

	public void setData(TyreParam[][] data) {
		this.data = data;
	}
}
