package com.dornedor.aroundcar;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name prefixed with the application id, for JPush messages.
     */
    public static final String JPUSH_MESSAGE="com.dornedor.aroundcar.permission.JPUSH_MESSAGE";
    /**
     * Held by this app alone (signature level), so only it can send WECHAT_PAY to the pay screens
     * where the receiver can't be registered as not exported.
     */
    public static final String WECHAT_PAY="com.dornedor.aroundcar.permission.WECHAT_PAY";
  }
}
