/*
 * Extends Result with a string data value that has a getter but no setter.
 */
package com.dornedor.aroundcar.result;

public class ResultGoldCoinNum extends Result {

	private String data;

	public String getData() {
		return data;
	}
}
