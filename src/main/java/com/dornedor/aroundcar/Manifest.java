package com.dornedor.aroundcar;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name prefixed with the application id, for JPush messages.
     */
    public static final String JPUSH_MESSAGE="com.dornedor.aroundcar.permission.JPUSH_MESSAGE";
  }
}
