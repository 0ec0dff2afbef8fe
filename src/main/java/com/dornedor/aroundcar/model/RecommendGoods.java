package com.dornedor.aroundcar.model;

/**
 * A recommended goods of a maintenance category. The app reads no field of it yet.
 */
public class RecommendGoods {
}
