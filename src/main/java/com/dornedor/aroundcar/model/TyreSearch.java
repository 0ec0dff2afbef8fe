/*
 * Tyre search response that inherits status and message from Result and adds brand names and
 * matching goods, read from "brands" and "goods_list".
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.result.Result;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TyreSearch extends Result {

	@SerializedName("brands")
	private List<String> brandList;

	@SerializedName("goods_list")
	private List<Goods> goodsList;

	public List<String> getBrandList() {
		return brandList;
	}

	public List<Goods> getGoodsList() {
		return goodsList;
	}

}
