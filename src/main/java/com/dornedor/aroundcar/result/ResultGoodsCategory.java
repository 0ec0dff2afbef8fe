/*
 * Extends Result with a data list of GoodsCategory; the accessors use the name categoryList, while
 * the field is still named data.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.GoodsCategory;

import java.util.List;

public class ResultGoodsCategory extends Result {
	private List<GoodsCategory> data;

	public List<GoodsCategory> getCategoryList() {
		return data;
	}

	public void setCategoryList(List<GoodsCategory> data) {
		this.data = data;
	}
}
