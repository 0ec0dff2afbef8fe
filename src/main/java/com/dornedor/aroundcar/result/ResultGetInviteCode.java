/*
 * Extends Result with one InviteData object in data, held as it is by the getter and setter.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.InviteData;

public class ResultGetInviteCode extends Result {
	private InviteData data;

	public InviteData getData() {
		return data;
	}

	public void setData(InviteData data) {
		this.data = data;
	}
}
