/*
 * Extends Result with one GoodsDetail; SerializedName makes Gson bind the JSON key data to the
 * field goodsDetail.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.GoodsDetail;
import com.google.gson.annotations.SerializedName;

public class ResultGoodsDetail extends Result {
	@SerializedName("data")
	private GoodsDetail goodsDetail;

	public GoodsDetail getGoodsDetail() {
		return goodsDetail;
	}
}
