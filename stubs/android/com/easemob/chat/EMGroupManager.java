package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's group manager (the IM service can't be reached from here).
 * The stand-in keeps no groups on the device, so loading them finds nothing.
 */
public class EMGroupManager {

    private static EMGroupManager sInstance;

    public static synchronized EMGroupManager getInstance() {
        if (sInstance == null) {
            sInstance = new EMGroupManager();
        }
        return sInstance;
    }

    public void loadAllGroups() {
    }
}
