/*
 * Init and login failures carry the channel code. A successful login instead delivers the auth
 * info string along with its code.
 */
package com.syverio.client.api.callback;

/**
 * Account results of the login channel.
 */
public interface UserCallBack {

    void onInitSuccess(int code, String msg, String channelCode);

    void onInitFail(int code, String msg, String channelCode);

    void onLoginSuccess(int code, String authInfo);

    void onLoginFail(int code, String msg, String channelCode);

    void onLoginCancel(int code, String msg);

    void onLogoutFinish(int code, String msg);
}
