/*
 * Extends Result with a data list of CoinRecord entries; getData returns the same list instance
 * that setData stored.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.CoinRecord;

import java.util.List;

public class ResultGetCoinHistory extends Result {
	private List<CoinRecord> data;

	public List<CoinRecord> getData() {
		return data;
	}

	public void setData(List<CoinRecord> data) {
		this.data = data;
	}
}
