/*
 * Extends Result with a single TagAndParam object in data, read and written through plain
 * accessors.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.TagAndParam;

public class ResultGetIndexModule extends Result {
	private TagAndParam data;

	public TagAndParam getData() {
		return data;
	}

	public void setData(TagAndParam data) {
		this.data = data;
	}
}
