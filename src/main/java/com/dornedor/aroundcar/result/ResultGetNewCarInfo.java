/*
 * Extends Result with a single NewCar in data, the one-item counterpart of the list in
 * ResultGetNewCars.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.NewCar;

public class ResultGetNewCarInfo extends Result{
	
	private NewCar data;

	public NewCar getData() {
		return data;
	}

	public void setData(NewCar data) {
		this.data = data;
	}
}
