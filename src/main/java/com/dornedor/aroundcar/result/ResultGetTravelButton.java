/*
 * Extends Result with a data list of TravelButton entries, stored and returned by reference
 * without copying.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.TravelButton;

import java.util.List;

public class ResultGetTravelButton extends Result {
	private List<TravelButton> data;

	public List<TravelButton> getData() {
		return data;
	}

	public void setData(List<TravelButton> data) {
		this.data = data;
	}
}
