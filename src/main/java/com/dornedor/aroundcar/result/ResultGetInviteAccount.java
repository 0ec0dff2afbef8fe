/*
 * Extends Result with one InviteAccount in data; the accessors pass the reference through without
 * copying it.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.InviteAccount;

public class ResultGetInviteAccount extends Result {
	private InviteAccount data;

	public InviteAccount getData() {
		return data;
	}

	public void setData(InviteAccount data) {
		this.data = data;
	}
}
