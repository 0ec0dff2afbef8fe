/*
 * Extends Result with one GoldCoinUnit in data, exposed read-only through getData.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.GoldCoinUnit;

public class ResultGoldCoinUnit extends Result {

	private GoldCoinUnit data;

	public GoldCoinUnit getData() {
		return data;
	}
}
