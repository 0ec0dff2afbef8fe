/*
 * Extends Result with a data list of OutputVolume entries, passed through its accessors by
 * reference.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.OutputVolume;

import java.util.List;

public class ResultGetOutputVolume extends Result {
	private List<OutputVolume> data;

	public List<OutputVolume> getData() {
		return data;
	}

	public void setData(List<OutputVolume> data) {
		this.data = data;
	}

}
