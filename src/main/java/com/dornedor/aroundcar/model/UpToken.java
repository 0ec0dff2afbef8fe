/*
 * Wraps the single upload token read from the JSON key "token" into upToken.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

public class UpToken {

	@SerializedName("token")
	private String upToken;

	public String getUpToken() {
		return upToken;
	}

	public void setUpToken(String upToken) {
		this.upToken = upToken;
	}

}
