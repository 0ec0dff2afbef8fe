/*
 * Extends Result with one ImService in data, read only through getImService.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.ImService;

public class ResultImService extends Result {

	private ImService data;

	public ImService getImService() {
		return data;
	}
}
