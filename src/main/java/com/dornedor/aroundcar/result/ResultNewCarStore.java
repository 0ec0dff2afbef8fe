/*
 * Extends Result with a NewCarStore list in newCarStoreList; Gson maps it from the JSON key data,
 * so renaming the field is harmless, but changing the annotation breaks the mapping.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.NewCarStore;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultNewCarStore extends Result{
	
	@SerializedName("data")
	private List<NewCarStore> newCarStoreList;

	public List<NewCarStore> getNewCarStoreList() {
		return newCarStoreList;
	}

	public void setNewCarStoreList(List<NewCarStore> newCarStoreList) {
		this.newCarStoreList = newCarStoreList;
	}
}
