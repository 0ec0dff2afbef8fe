/*
 * Defines integer codes that label different requests. Every value is distinct, so a code compared
 * against these constants matches at most one.
 */
package com.dornedor.aroundcar.constants;

public class RequestCode {
    /**
     * The values are neither contiguous nor in declaration order. 3 and 4 appear further down as
     * CROP and CROP_PICTURE, and 8, 10 to 16, 26 to 31 and 42 to 47 are not assigned here.
     */
    public static final int LOGIN_MAIN = 1;
    public static final int CAR_TYPE_ADD_OR_EDIT = 2;
    public static final int ADD_DELIVERY_ADDRESS = 5;
    public static final int SELECT_DELIVERY_ADDRESS = 6;
    public static final int EDIT_DELIVERY_ADDRESS = 7;
    public static final int SELECT_STORE = 9;

    public static final int SELECT_RED_ENVELOP = 17;
    public static final int GO_TO_ACCOUNT = 18;
    public static final int FROM_ORDER_LIST = 19;
    public static final int EVALUATE_GOODS = 20;
    public static final int CHECK_COLLECTION_DETAIL = 21;
    public static final int SUBMIT_MAINTENANCE_PROJECT_ORDER = 22;
    public static final int FILTER_CARS = 23;
    public static final int ADD_REFUND = 24;
    public static final int FROM_REFUND_ORDER_LIST = 25;

    public static final int CROP = 3;
    public static final int CROP_PICTURE = 4;
    public static final int CAPTURE_PICTURE = 32;
    public static final int SELECT_PICTURE = 33;
    public static final int SHOW_ORDER_LIST_TO_DETAIL = 34;
    public static final int SHOW_ORDER_LIST_TO_AVAILABLE = 35;
    public static final int AUTH_TOKEN_VALID_LOGIN = 36;

    public static final int EVALUATE_CAR = 37;
    public static final int EVALUATE_SERVICE = 38;
    public static final int EVALUATE_CAR_AND_SERVICE = 39;
    public static final int CAR_INSURANCE_INSURANCE_TYPE = 40;
    public static final int CAR_INSURANCE_SUBMIT_ORDER = 41;
    /**
     * A new code must differ from every value above, of which 48 is the largest.
     */
    public static final int INSURANCE_SELECT_CITY = 48;
}
