/*
 * Declares the calls for web activities, gift codes and mobile binding. None of them returns a
 * value, so each service answer reaches the game only through the ActivityCallBack or
 * QueryMobileInfoCallBack that is passed in.
 */
package com.syverio.client.api;

import android.content.Context;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.entity.BindMobileInfo;

/**
 * Web activities, gift codes and mobile binding.
 */
public interface IActivity {

    void openWebActivity(Context context, String uid, String type, String roleId, String zoneId, String recommendCode);

    void exchangeGiftCode(String uid, String roleId, String zoneId, String serverId, String giftCode, ActivityCallBack callBack);

    void sendCaptcha(BindMobileInfo bindInfo, ActivityCallBack callBack);

    void bindMobile(BindMobileInfo bindInfo, String captcha, ActivityCallBack callBack);

    void getBindInfoByUid(String uid, QueryMobileInfoCallBack callBack);

    void getBindInfo(String mobile, QueryMobileInfoCallBack callBack);

    void getBindInfoByMobile(String mobile, QueryMobileInfoCallBack callBack);
}
