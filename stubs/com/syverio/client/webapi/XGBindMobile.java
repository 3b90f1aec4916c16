package com.syverio.client.webapi;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.utils.ResponseInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's mobile binding web service, loaded by SYVERIO by this class name. There
 * is no server or SMS: a captcha is "sent" to any mobile of digits; a mobile binds to its uid
 * once a captcha was sent to it and one is given; the queries answer from the bindings (code 0
 * with "mobile uid", else code 1). Each answer goes to the callback and back to the caller.
 */
public class XGBindMobile {
    private static final Set<String> captchaSent = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> uidByMobile = new ConcurrentHashMap<>();

    public ResponseInfo sendCaptcha(BindMobileInfo bindInfo, ActivityCallBack callBack) {
        String mobile = bindInfo.getMobile();
        ResponseInfo response;
        if (mobile != null && mobile.matches("\\d+")) {
            captchaSent.add(mobile);
            response = new ResponseInfo(0, "captcha sent to " + mobile);
        } else {
            response = new ResponseInfo(1, "bad mobile " + mobile);
        }
        callBack.onSendCaptchaFinish(response);
        return response;
    }

    public ResponseInfo bindMobile(BindMobileInfo bindInfo, String captcha, ActivityCallBack callBack) {
        String mobile = bindInfo.getMobile();
        ResponseInfo response;
        if (mobile != null && captchaSent.contains(mobile) && captcha != null && !captcha.isEmpty()) {
            uidByMobile.put(mobile, bindInfo.getUid());
            response = new ResponseInfo(0, mobile + " " + bindInfo.getUid());
        } else {
            response = new ResponseInfo(1, "no captcha for " + mobile);
        }
        callBack.onBindMobileFinish(response);
        return response;
    }

    public ResponseInfo getBindInfoByUid(String appId, String uid, QueryMobileInfoCallBack callBack) {
        ResponseInfo response = new ResponseInfo(1, "uid " + uid + " not bound");
        for (Map.Entry<String, String> binding : uidByMobile.entrySet()) {
            if (binding.getValue().equals(uid)) {
                response = new ResponseInfo(0, binding.getKey() + " " + uid);
            }
        }
        callBack.onGetBindInfoByUid(response);
        return response;
    }

    public ResponseInfo getBindInfo(String appId, String mobile, QueryMobileInfoCallBack callBack) {
        ResponseInfo response = byMobile(mobile);
        callBack.onGetBindInfo(response);
        return response;
    }

    public ResponseInfo getBindInfoByMobile(String appId, String mobile, QueryMobileInfoCallBack callBack) {
        ResponseInfo response = byMobile(mobile);
        callBack.onGetBindInfoByMobile(response);
        return response;
    }

    private ResponseInfo byMobile(String mobile) {
        String uid = mobile == null ? null : uidByMobile.get(mobile);
        return uid == null ? new ResponseInfo(1, mobile + " not bound") : new ResponseInfo(0, mobile + " " + uid);
    }
}
