package com.syverio.xgshare.client;

import android.app.Activity;

import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.inner.XGShare;

import java.util.HashMap;
import java.util.Map;

import standin.KeptCalls;

/**
 * Stand-in for the SDK's share module (WeChat, Weibo, QQ), loaded by SDKFactory by this class
 * name. Nothing is posted anywhere: a share to "wechat", "weibo" or "qq" succeeds when init gave
 * that network an app id, with the network and the link as result, and fails otherwise. The share
 * panel of openXgShare takes the network named in the ShareInfo. Each call is kept in kept.
 */
public class XGShareFactory implements XGShare {
    public final KeptCalls kept = new KeptCalls("StandinShare");
    private final Map<String, String> appIds = new HashMap<>();

    @Override
    public void xgShareinit(Activity activity, Map<String, String> options) {
        kept.keep("xgShareinit", options);
        appIds.put("wechat", options.get("wechatappid"));
        appIds.put("weibo", options.get("weiboappid"));
        appIds.put("qq", options.get("qqappid"));
    }

    @Override
    public void xgShare(ShareInfo shareInfo, ShareCallBack callBack) {
        kept.keep("xgShare", shareInfo);
        share(shareInfo, callBack);
    }

    @Override
    public void openXgShare(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
        kept.keep("openXgShare", shareInfo);
        share(shareInfo, callBack);
    }

    private void share(ShareInfo shareInfo, ShareCallBack callBack) {
        String network = shareInfo.getShareChannel();
        String appId = appIds.get(network);
        if (appId == null || appId.isEmpty()) {
            callBack.onShareFail("no app id for " + network);
        } else {
            callBack.onShareSuccess(network + " " + shareInfo.getShareLinkUrl());
        }
    }
}
