package com.easemob.chatuidemo;

/**
 * Stand-in for the Easemob chat UI kit's application object (the IM service can't be reached
 * from here): a plain holder of the IM account, made on first use together with the IM helper.
 */
public class DemoApplication {

    /** The IM nickname; never null. */
    public static String currentUserNick = "";

    private static DemoApplication sInstance;

    private String mUserName;
    private String mPassword;

    private DemoApplication() {
        DemoHXSDKHelper.getInstance();
    }

    public static synchronized DemoApplication getInstance() {
        if (sInstance == null) {
            sInstance = new DemoApplication();
        }
        return sInstance;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
