package com.dornedor.aroundcar.model;

/**
 * A goods category (ResultGoodsCategory). The app reads no field of it yet.
 */
public class GoodsCategory {
}
