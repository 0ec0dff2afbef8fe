/*
 * Extends Result with a data list of StoreRegion entries, returned by reference, so changes to the
 * list reach this object.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.StoreRegion;

import java.util.List;

public class ResultGetStoreRegion extends Result {
	private List<StoreRegion> data;

	public List<StoreRegion> getData() {
		return data;
	}

	public void setData(List<StoreRegion> data) {
		this.data = data;
	}
}
