/*
 * Order for a new car as read by Gson, together with the action strings used for its buttons.
 * Statuses, order and payment times, the deposit, the comment flags, the shop and the payment id
 * have getters only and no setters, so their values come from parsing.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

public class CarOrder {
	//订单按钮的操作类型： 确认   取消   删除   退款
	public static final String ACTION_TYPE_ORDER_CONFIRM = "NEWCAR_ORDER_CONFIRM";
	public static final String ACTION_TYPE_ORDER_CANCEL = "NEWCAR_ORDER_CANCEL";
	public static final String ACTION_TYPE_ORDER_DELETE = "NEWCAR_ORDER_DELETE";
	public static final String ACTION_TYPE_ORDER_REFUND = "NEWCAR_ORDER_RETURN";

	/**
	 * The status fields start at 0 and keep that value when the reply has no such key.
	 */
	@SerializedName("status")
	private int orderStatus = 0;
	@SerializedName("return_order_stat")
	private int refundStatus = 0;
	@SerializedName("order_no")
	private String orderNumber;
	@SerializedName("id")
	private String orderId;
	@SerializedName("car_id")
	private String carId;
	@SerializedName("store_id")
	private String storeId;
	@SerializedName("name")
	private String carName;
	@SerializedName("color")
	private String carColor;
	@SerializedName("img")
	private String carImage;
	@SerializedName("order_time")
	private long orderTime;
	@SerializedName("pay_time")
	private long payTime;
	/**
	 * The amount key is kept as a String, so no numeric parsing happens here.
	 */
	@SerializedName("amount")
	private String deposit;
	@SerializedName("comment_status")
	private int evaluateStatus = 0;
	@SerializedName("car_comment_status")
	private int evaluateCarStatus = 0;
	@SerializedName("store_comment_status")
	private int evaluateServiceStatus = 0;
	/**
	 * Nested store_info object, returned as is; it is null when the key is absent.
	 */
	@SerializedName("store_info")
	private ServiceShop serviceShop;
	@SerializedName("payment_id")
	private int payTypeId;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getCarId() {
		return carId;
	}

	public String getCarImage() {
		// Returns the F result for the stored img with 200 and 150, not the raw value.
		return F.getQiniuImageUrl(carImage, 200, 150);
	}

	public String getCarName() {
		return carName;
	}

	public String getCarColor() {
		return carColor;
	}

	public String getStoreId() {
		return storeId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public int getRefundStatus() {
		return refundStatus;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public long getPayTime() {
		return payTime;
	}

	public String getDeposit() {
		return deposit;
	}

	public int getEvaluateStatus() {
		return evaluateStatus;
	}

	public int getEvaluateCarStatus() {
		return evaluateCarStatus;
	}

	public int getEvaluateServiceStatus() {
		return evaluateServiceStatus;
	}

	public ServiceShop getServiceShop() {
		return serviceShop;
	}

	public int getPayTypeId() {
		return payTypeId;
	}
}
