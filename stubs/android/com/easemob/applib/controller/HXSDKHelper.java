package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Stand-in for the Easemob IM SDK's app helper (the IM service can't be reached from here). The
 * app's helper (DemoHXSDKHelper) registers itself as the instance when it is made.
 */
public class HXSDKHelper {

    private static HXSDKHelper sInstance;

    protected HXSDKHelper() {
        sInstance = this;
    }

    public static HXSDKHelper getInstance() {
        return sInstance;
    }

    /** Signs out of the IM service; the callback, if any, hears of it at once. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
