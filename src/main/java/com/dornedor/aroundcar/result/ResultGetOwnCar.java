/*
 * Extends Result with a data list of OwnCar entries, stored and returned by reference without
 * copying.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.OwnCar;

import java.util.List;

public class ResultGetOwnCar extends Result{
	
	private List<OwnCar> data;

	public List<OwnCar> getData() {
		return data;
	}

	public void setData(List<OwnCar> data) {
		this.data = data;
	}
}
