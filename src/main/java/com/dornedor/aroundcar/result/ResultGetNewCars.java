/*
 * Extends Result with a data list of NewCar entries, the list form of the single car in
 * ResultGetNewCarInfo.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.NewCar;

import java.util.List;

public class ResultGetNewCars extends Result {
	private List<NewCar> data;

	public List<NewCar> getData() {
		return data;
	}

	public void setData(List<NewCar> data) {
		this.data = data;
	}
}
