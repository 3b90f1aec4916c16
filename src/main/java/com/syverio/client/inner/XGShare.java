package com.syverio.client.inner;

import android.app.Activity;

import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.entity.ShareInfo;

import java.util.Map;

/**
 * The share module, loaded as com.syverio.xgshare.client.XGShareFactory.
 */
public interface XGShare {

    /**
     * options holds "wechatappid", "weiboappid" and "qqappid".
     */
    void xgShareinit(Activity activity, Map<String, String> options);

    void xgShare(ShareInfo shareInfo, ShareCallBack callBack);

    void openXgShare(Activity activity, ShareInfo shareInfo, ShareCallBack callBack);
}
