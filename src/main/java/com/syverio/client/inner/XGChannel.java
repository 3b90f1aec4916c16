package com.syverio.client.inner;

import android.app.Activity;

import com.syverio.client.api.IAndroidLifeCycle;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;

/**
 * A channel (login and/or pay), loaded by SDKFactory under the class name
 * com.syverio.client.CHANNEL_ID.impl.XGChannelImpl. getChannelId must not return null. It gets the
 * application's and the activity's lifecycle; in onKeyDown and
 * onActivityResultWithPropagationStopRet, true means the channel consumed the event, so no later
 * channel sees it.
 */
public interface XGChannel extends IAndroidLifeCycle {

    String getChannelId();

    boolean isMethodSupported(String methodName);

    Object handleOpenCall(String methodName, Object arg, XGGenericCallBack callBack, String userExtension);

    void setUserCallBack(UserCallBack callBack);

    void login(Activity activity, String customParams);

    void logout(Activity activity, String customParams);

    void switchAccount(Activity activity, String customParams);

    void bindAccount(Activity activity, String customParams);

    void openUserCenter(Activity activity, String customParams);

    int getUserState();

    void pay(Activity activity, PayInfo payInfo, PayCallBack callBack);

    void exit(Activity activity, ExitCallBack callBack, String customParams);

    void releaseResource(Activity activity, String customParams);

    void onCreateRole(RoleInfo roleInfo);

    void onEnterGame(RoleInfo roleInfo);

    void onRoleLevelup(RoleInfo roleInfo);

    /**
     * True when this channel started the share; the SDK then asks no other channel.
     */
    boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack callBack);
}
