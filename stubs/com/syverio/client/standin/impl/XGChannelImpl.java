/*
 * Answers each call at once on the calling thread. userState becomes 1 on login and 0 on logout;
 * switchAccount (onLogoutFinish, then onLoginSuccess) and bindAccount leave it unchanged.
 * handleOpenCall gives the callback code 0 and "standin:" plus its argument, and returns that same
 * string. share calls back only when the share channel is "standin"; otherwise it returns false.
 */
package com.syverio.client.standin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.inner.XGChannel;

import org.json.JSONException;
import org.json.JSONObject;

import standin.KeptCalls;

import java.util.Arrays;

/**
 * Stand-in for a channel SDK (login and pay), loaded by SDKFactory for the channel id "standin".
 * A local account: login answers onLoginSuccess with an auth info made from its input; pay
 * answers unpaid (onPayFail without a product, else onPayCancel) with the game's trade number;
 * exit answers onNoChannelExiter. It keeps each call in kept and logs it. Extension method:
 * "getChannelName". Back key and activity results whose data names this channel are consumed.
 */
public class XGChannelImpl implements XGChannel {
    public static final String EXTENSION_METHOD = "getChannelName";
    public static final String EXTRA_CHANNEL = "channel";
    public static final int PAY_FAIL = 1;
    public static final int PAY_CANCEL = 2;

    public final KeptCalls kept = new KeptCalls("StandinChannel-" + getChannelId());
    private UserCallBack userCallBack;
    private int userState;

    public UserCallBack getUserCallBack() {
        return userCallBack;
    }

    @Override
    public String getChannelId() {
        return "standin";
    }

    @Override
    public boolean isMethodSupported(String methodName) {
        return EXTENSION_METHOD.equals(methodName);
    }

    @Override
    public Object handleOpenCall(String methodName, Object arg, XGGenericCallBack callBack, String userExtension) {
        kept.keep("handleOpenCall", methodName, arg, userExtension);
        String result = getChannelId() + ":" + arg;
        callBack.onXGGenericCallBack(0, userExtension, result);
        return result;
    }

    private String authInfo(String customParams, String action) {
        try {
            return new JSONObject().put("channelId", getChannelId()).put("uid", getChannelId() + "-player")
                    .put("action", action).put("customParams", customParams).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setUserCallBack(UserCallBack callBack) {
        kept.keep("setUserCallBack", callBack);
        userCallBack = callBack;
    }

    @Override
    public void login(Activity activity, String customParams) {
        kept.keep("login", customParams);
        userState = 1;
        userCallBack.onLoginSuccess(0, authInfo(customParams, "login"));
    }

    @Override
    public void logout(Activity activity, String customParams) {
        kept.keep("logout", customParams);
        userState = 0;
        userCallBack.onLogoutFinish(0, "logout " + customParams);
    }

    @Override
    public void switchAccount(Activity activity, String customParams) {
        kept.keep("switchAccount", customParams);
        userCallBack.onLogoutFinish(0, "switch " + customParams);
        userCallBack.onLoginSuccess(0, authInfo(customParams, "switch"));
    }

    @Override
    public void bindAccount(Activity activity, String customParams) {
        kept.keep("bindAccount", customParams);
        userCallBack.onLoginSuccess(0, authInfo(customParams, "bind"));
    }

    @Override
    public void openUserCenter(Activity activity, String customParams) {
        kept.keep("openUserCenter", customParams);
    }

    @Override
    public int getUserState() {
        return userState;
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack callBack) {
        kept.keep("pay", payInfo.getGameTradeNo());
        if (payInfo.getProductId() == null) {
            callBack.onPayFail(payInfo, new PayResult(PAY_FAIL, "no product", payInfo.getGameTradeNo()));
        } else {
            callBack.onPayCancel(payInfo, new PayResult(PAY_CANCEL, "cancelled on " + getChannelId(),
                    payInfo.getGameTradeNo()));
        }
    }

    @Override
    public void exit(Activity activity, ExitCallBack callBack, String customParams) {
        kept.keep("exit", customParams);
        callBack.onNoChannelExiter();
    }

    @Override
    public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
        kept.keep("share", shareInfo.getShareChannel());
        if (!getChannelId().equals(shareInfo.getShareChannel())) {
            return false;
        }
        callBack.onShareSuccess(getChannelId() + ":" + shareInfo.getShareLinkUrl());
        return true;
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        kept.keep("onKeyDown", keyCode);
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data) {
        kept.keep("onActivityResultWithPropagationStopRet", requestCode);
        return data != null && getChannelId().equals(data.getStringExtra(EXTRA_CHANNEL));
    }

    @Override
    public void releaseResource(Activity activity, String customParams) {
        kept.keep("releaseResource", customParams);
    }

    @Override
    public void onCreateRole(RoleInfo roleInfo) {
        kept.keep("onCreateRole", roleInfo);
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        kept.keep("onEnterGame", roleInfo);
    }

    @Override
    public void onRoleLevelup(RoleInfo roleInfo) {
        kept.keep("onRoleLevelup", roleInfo);
    }

    @Override
    public void onApplicationAttachBaseContext(Context baseContext) {
        kept.keep("onApplicationAttachBaseContext", baseContext);
    }

    @Override
    public void onApplicationCreate(Context applicationContext) {
        kept.keep("onApplicationCreate", applicationContext);
    }

    @Override
    public void onApplicationTerminate(Context baseContext) {
        kept.keep("onApplicationTerminate", baseContext);
    }

    @Override
    public void onCreate(Activity activity) {
        kept.keep("onCreate", activity);
    }

    @Override
    public void onStart(Activity activity) {
        kept.keep("onStart", activity);
    }

    @Override
    public void onRestart(Activity activity) {
        kept.keep("onRestart", activity);
    }

    @Override
    public void onResume(Activity activity) {
        kept.keep("onResume", activity);
    }

    @Override
    public void onPause(Activity activity) {
        kept.keep("onPause", activity);
    }

    @Override
    public void onStop(Activity activity) {
        kept.keep("onStop", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        kept.keep("onDestroy", activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        kept.keep("onNewIntent", activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        kept.keep("onActivityResult", requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        kept.keep("onRequestPermissionsResult", requestCode, Arrays.toString(permissions));
    }

    @Override
    public void onBackPressed(Activity activity) {
        kept.keep("onBackPressed", activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        kept.keep("onConfigurationChanged", activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        kept.keep("onSaveInstanceState", activity);
    }
}
