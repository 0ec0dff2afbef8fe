/*
 * Mutable pair of a list of IndexModule tags and one SystemParam; both stay null until set.
 */
package com.dornedor.aroundcar.model;

import java.util.List;

public class TagAndParam {

	private List<IndexModule> tag;

	private SystemParam param;

	public List<IndexModule> getTag() {
		return tag;
	}

	public void setTag(List<IndexModule> tag) {
		this.tag = tag;
	}

	public SystemParam getParam() {
		return param;
	}

	public void setParam(SystemParam param) {
		this.param = param;
	}

}
