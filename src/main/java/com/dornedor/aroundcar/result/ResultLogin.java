/*
 * Extends Result with one User in data, exposed as a user property through getUser and setUser.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.User;

public class ResultLogin extends Result {

	private User data;

	public User getUser() {
		return data;
	}

	public void setUser(User user) {
		data = user;
	}
}
