/*
 * Extends Result with a string that Gson reads from the JSON key new_addr_id, not from data.
 */
package com.dornedor.aroundcar.result;

import com.google.gson.annotations.SerializedName;

public class ResultNewAddress extends Result{
	
	@SerializedName("new_addr_id")
	private String newAddressId;

	public String getNewAddressId() {
		return newAddressId;
	}

	public void setNewAddressId(String newAddressId) {
		this.newAddressId = newAddressId;
	}	
}
