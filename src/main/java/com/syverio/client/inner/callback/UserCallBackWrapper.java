package com.syverio.client.inner.callback;

import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.utils.XGLog;

/**
 * The login channel's one callback for the app's whole life. It hands each result to the game's
 * callback of the moment, which the game may set or replace at any time; a result that comes
 * while the game has none is logged and dropped.
 */
public class UserCallBackWrapper implements UserCallBack {
    private volatile UserCallBack userCallBack;

    public void setUserCallBack(UserCallBack userCallBack) {
        this.userCallBack = userCallBack;
    }

    private UserCallBack target(String result) {
        UserCallBack callBack = userCallBack;
        if (callBack == null) {
            XGLog.e("no user callback set, " + result + " dropped");
        }
        return callBack;
    }

    @Override
    public void onInitSuccess(int code, String msg, String channelCode) {
        UserCallBack callBack = target("onInitSuccess");
        if (callBack != null) {
            callBack.onInitSuccess(code, msg, channelCode);
        }
    }

    @Override
    public void onInitFail(int code, String msg, String channelCode) {
        UserCallBack callBack = target("onInitFail");
        if (callBack != null) {
            callBack.onInitFail(code, msg, channelCode);
        }
    }

    @Override
    public void onLoginSuccess(int code, String authInfo) {
        UserCallBack callBack = target("onLoginSuccess");
        if (callBack != null) {
            callBack.onLoginSuccess(code, authInfo);
        }
    }

    @Override
    public void onLoginFail(int code, String msg, String channelCode) {
        UserCallBack callBack = target("onLoginFail");
        if (callBack != null) {
            callBack.onLoginFail(code, msg, channelCode);
        }
    }

    @Override
    public void onLoginCancel(int code, String msg) {
        UserCallBack callBack = target("onLoginCancel");
        if (callBack != null) {
            callBack.onLoginCancel(code, msg);
        }
    }

    @Override
    public void onLogoutFinish(int code, String msg) {
        UserCallBack callBack = target("onLogoutFinish");
        if (callBack != null) {
            callBack.onLogoutFinish(code, msg);
        }
    }
}
