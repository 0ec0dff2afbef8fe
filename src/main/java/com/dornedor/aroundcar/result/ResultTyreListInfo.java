/*
 * Extends Result with one TyreSearch, bound by Gson from the JSON key data and exposed read-only.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.TyreSearch;
import com.google.gson.annotations.SerializedName;

public class ResultTyreListInfo extends Result {

	@SerializedName("data")
	private TyreSearch tyreSearch;

	public TyreSearch getTyreSearch() {
		return tyreSearch;
	}
}
