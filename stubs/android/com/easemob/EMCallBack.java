package com.easemob;

/**
 * Stand-in for the Easemob IM SDK (a sign-in and chat service that can't be reached from here):
 * the answer to an IM call such as EMChatManager.login.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
