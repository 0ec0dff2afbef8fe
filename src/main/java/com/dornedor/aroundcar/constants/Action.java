/*
 * Holds one action name for WeChat payment, prefixed with the app's package name.
 */
package com.dornedor.aroundcar.constants;

public class Action {

    public static final String WECHAT_PAY = "com.dornedor.aroundcar.WECHAT_PAY";
}
