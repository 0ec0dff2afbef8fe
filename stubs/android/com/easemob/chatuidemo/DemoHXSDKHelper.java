package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;

/**
 * Stand-in for the Easemob chat UI kit's helper (the IM service can't be reached from here): the
 * one HXSDKHelper of the app, made on first use, with the current user's profile.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private static DemoHXSDKHelper sHelper;

    private UserProfileManager mUserProfileManager = new UserProfileManager();

    public static synchronized DemoHXSDKHelper getInstance() {
        if (sHelper == null) {
            sHelper = new DemoHXSDKHelper();
        }
        return sHelper;
    }

    public UserProfileManager getUserProfileManager() {
        return mUserProfileManager;
    }

    /** Keeps the signed-in user's avatar URL. */
    public static class UserProfileManager {

        private String mAvatarUrl;

        public void setCurrentUserAvatar(String avatarUrl) {
            mAvatarUrl = avatarUrl;
        }
    }
}
