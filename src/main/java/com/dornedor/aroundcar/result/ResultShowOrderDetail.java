/*
 * Extends Result with one ShowOrderDetail that Gson binds from the JSON key data.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.ShowOrderDetail;
import com.google.gson.annotations.SerializedName;

public class ResultShowOrderDetail extends Result {
	@SerializedName("data")
	private ShowOrderDetail showOrderDetail;

	public ShowOrderDetail getShowOrderDetail() {
		return showOrderDetail;
	}
}
