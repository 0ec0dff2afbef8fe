package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;

/**
 * Stand-in for the Easemob IM SDK's chat manager (the IM service can't be reached from here).
 * login succeeds for a non-empty name and password and fails otherwise; the answer comes on the
 * main looper, after login() has returned, as the service's would.
 */
public class EMChatManager {

    public static final int ERROR_INVALID_ACCOUNT = 1;

    private static EMChatManager sInstance;

    private String mUserName;
    private String mNick;

    public static synchronized EMChatManager getInstance() {
        if (sInstance == null) {
            sInstance = new EMChatManager();
        }
        return sInstance;
    }

    public void login(final String userName, final String password, final EMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    callback.onError(ERROR_INVALID_ACCOUNT, "用户名或密码为空");
                } else {
                    mUserName = userName;
                    callback.onSuccess();
                }
            }
        });
    }

    /** Signs the current user out; called by HXSDKHelper.logout. */
    public void logout() {
        mUserName = null;
        mNick = null;
    }

    /** False when nobody is signed in. */
    public boolean updateCurrentUserNick(String nick) {
        if (mUserName == null) {
            return false;
        }
        mNick = nick;
        return true;
    }

    /** The stand-in keeps no conversations on the device, so there is nothing to load. */
    public void loadAllConversations() {
    }
}
