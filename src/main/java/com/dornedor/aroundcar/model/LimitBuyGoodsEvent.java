package com.dornedor.aroundcar.model;

/**
 * 限购商品数量变化：通知
 */

public class LimitBuyGoodsEvent {
}
