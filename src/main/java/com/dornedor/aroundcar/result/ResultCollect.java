/*
 * Reads action_type to tell whether a collect toggle ended as collected or as cancelled.
 */
package com.dornedor.aroundcar.result;

import com.google.gson.annotations.SerializedName;

public class ResultCollect extends Result {

	@SerializedName("action_type")
	private String actionType;

	/**
	 * 是否是取消收藏成功
	 */
	public boolean isCancelCollectSuccess() {
		// Both checks are exact, case-sensitive matches; a null actionType makes either check
		// throw NullPointerException.
		return this.actionType.equals("CANCL_COLLECT");
	}

	/**
	 * 是否是收藏成功
	 */
	public boolean isCollectSuccess() {
		return this.actionType.equals("COLLECT");
	}

}
