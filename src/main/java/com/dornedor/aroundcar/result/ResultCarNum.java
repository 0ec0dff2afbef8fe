/*
 * Reads the response's data string and exposes it through getNum, with no setter.
 */
package com.dornedor.aroundcar.result;

public class ResultCarNum extends Result {

	private String data;

	public String getNum() {
		return data;
	}
}
