package com.dornedor.aroundcar.model;

/**
 * 车险支付成功事件
 */
public class CarInsurancePaySuccessEvent {
}
