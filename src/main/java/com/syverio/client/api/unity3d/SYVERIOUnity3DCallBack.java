/*
 * Forwards the SDK's callbacks to a Unity game by turning each one into adapter.sendMessage(name,
 * payload), where name is the callback's own method name and payload is a string. A payload is
 * JSON built by the private helpers or inline, PayResult.toJson output, a raw string passed
 * through as received, or an empty string for events that carry no data. Every send goes through
 * sendUnityMessage, which drops the message and logs an error when no adapter was supplied. JSON
 * errors are caught and logged, and whatever the object held at that point is still sent.
 */
package com.syverio.client.api.unity3d;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.MessageCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.callback.XgLiveCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SYVERIOUnity3DCallBack implements ActivityCallBack, ExitCallBack, MessageCallBack, PayCallBack
        , QueryMobileInfoCallBack, QuestionnaireCallBack, ShareCallBack, UserCallBack, XGGenericCallBack, XgLiveCallback {
    /**
     * Set once by the constructor and never replaced here. It may be null, in which case every
     * callback only logs an error.
     */
    private IUnity3DAdapter adapter;

    public SYVERIOUnity3DCallBack(IUnity3DAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInitSuccess(int code, String msg, String channelCode) {
        sendUnityMessage("onInitSuccess", toResultJson(code, msg, channelCode));
    }

    @Override
    public void onInitFail(int code, String msg, String channelCode) {
        sendUnityMessage("onInitFail", toResultJson(code, msg, channelCode));
    }

    @Override
    public void onLoginSuccess(int code, String authInfo) {
        sendUnityMessage("onLoginSuccess", authInfoToJson(code, authInfo));
    }

    @Override
    public void onLoginFail(int code, String msg, String channelCode) {
        sendUnityMessage("onLoginFail", toResultJson(code, msg, channelCode));
    }

    @Override
    public void onLoginCancel(int code, String msg) {
        // Passing null as channelCode makes toResultJson leave out the channelCode key, so cancel
        // and logout payloads hold only code and msg.
        sendUnityMessage("onLoginCancel", toResultJson(code, msg, null));
    }

    @Override
    public void onLogoutFinish(int code, String msg) {
        sendUnityMessage("onLogoutFinish", toResultJson(code, msg, null));
    }

    @Override
    public void onPaySuccess(PayInfo payInfo, PayResult result) {
        // result must be non-null, since toJson is called on it directly. payInfo is not
        // forwarded, so Unity sees only the PayResult fields.
        sendUnityMessage("onPaySuccess", result.toJson());
    }

    @Override
    public void onPayFail(PayInfo payInfo, PayResult result) {
        sendUnityMessage("onPayFail", result.toJson());
    }

    @Override
    public void onPayCancel(PayInfo payInfo, PayResult result) {
        sendUnityMessage("onPayCancel", result.toJson());
    }

    @Override
    public void onPayOthers(PayInfo payInfo, PayResult result) {
        sendUnityMessage("onPayOthers", result.toJson());
    }

    @Override
    public void onPayProgress(PayInfo payInfo, PayResult result) {
        sendUnityMessage("onPayProgress", result.toJson());
    }

    @Override
    public void dealWithNotificationMessage(String message) {
        XGLog.i("Unity dealWithNotificationMessage");

        // The message string is passed through unchanged: it is not wrapped in JSON, and a null is
        // not replaced.
        sendUnityMessage("dealWithNotificationMessage", message);
    }

    @Override
    public void dealWithCustomMessage(String message) {
        XGLog.i("Unity dealWithCustomMessage");
        sendUnityMessage("dealWithCustomMessage", message);
    }

    @Override
    public void dealWithDeviceToken(String token) {
        XGLog.i("Unity dealWithDeviceToken");

        sendUnityMessage("dealWithDeviceToken", token);
    }

    @Override
    public void onNoChannelExiter() {
        // Events without data send an empty string rather than null as the payload.
        sendUnityMessage("onNoChannelExiter", "");
    }

    @Override
    public void doExit() {
        sendUnityMessage("doExit", "");
    }

    /**
     * responseInfo must be non-null. Calling getCode on null throws a NullPointerException, which
     * the JSONException catch does not handle.
     */
    private String toResponseInfoJson(ResponseInfo responseInfo) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", responseInfo.getCode());
            jsonObject.put("msg", responseInfo.getMsg());
        } catch (JSONException e) {
            XGLog.e("toResponseInfoJson error.", e);
        }

        return jsonObject.toString();
    }

    private String toResultJson(int code, String msg, String channelCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", code);
            // Android's org.json removes the key when put is given a null value, so a null msg
            // leaves msg out instead of writing null.
            jsonObject.put("msg", msg);

            // channelCode is added only when non-empty, so code 1, msg ok and channelCode "" give
            // {"code":1,"msg":"ok"}. code stays a JSON number here, unlike in PayResult.toJson.
            if (channelCode != null && channelCode.length() != 0) {
                jsonObject.put("channelCode", channelCode);
            }
        } catch (JSONException e) {
            XGLog.e("toResultJson error.", e);
        }

        return jsonObject.toString();
    }

    private String authInfoToJson(int code, String authInfo) {
        JSONObject json = new JSONObject();

        try {
            json.put("code", code);
            // authInfo is sent as a plain string field. A null authInfo is dropped by put, which
            // leaves only code.
            json.put("authInfo", authInfo);
        } catch (JSONException e) {
            XGLog.e("toResultJson error.", e);
        }

        return json.toString();
    }

    /**
     * Logs the function name at info level before sending it; the payload, which may carry the
     * login credential, stays out of the log.
     */
    private void sendUnityMessage(String name, String result) {
        if (adapter != null) {
            XGLog.i("begin to send message to unity, function name is " + name);
            adapter.sendMessage(name, result);
        } else {
            XGLog.e("unity adapter is null, please check if com.syverio.client.api.unity3d.SYVERIOUnity3DAdapter exist in your classpath");
        }
    }

    @Override
    public void launchApp(String param) {
        XGLog.i("Unity launchApp");

        sendUnityMessage("launchApp", param);
    }

    @Override
    public void openUrl(String url) {
        XGLog.i("Unity openUrl");

        sendUnityMessage("openUrl", url);
    }

    @Override
    public void openActivity(String param) {
        XGLog.i("Unity openActivity");

        sendUnityMessage("openActivity", param);
    }

    @Override
    public void dealWithCustomAction(String action) {
        XGLog.i("Unity dealWithCustomAction");

        sendUnityMessage("dealWithCustomAction", action);
    }

    /**
     * Gift-code, captcha, bind-mobile and bind-info results all use toResponseInfoJson, so Unity
     * gets only code and msg from each ResponseInfo.
     */
    @Override
    public void onExchangeGiftCodeFinish(ResponseInfo result) {
        sendUnityMessage("onExchangeGiftCodeFinish", toResponseInfoJson(result));
    }

    @Override
    public void onSendCaptchaFinish(ResponseInfo result) {
        sendUnityMessage("onSendCaptchaFinish", toResponseInfoJson(result));
    }

    @Override
    public void onBindMobileFinish(ResponseInfo result) {
        sendUnityMessage("onBindMobileFinish", toResponseInfoJson(result));
    }

    @Override
    public void onShareSuccess(Object result) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null result is replaced by an empty string so the result key is always present;
            // put with null would remove the key instead.
            if (result != null) {
                // A non-null result is stored as given, so a JSONObject or JSONArray is nested as
                // structured JSON rather than as text.
                jsonObject.put("result", result);
            } else {
                jsonObject.put("result", "");
            }
        } catch (Exception e) {
            XGLog.e("onXGGenericCallBack toJson error.", e);
        }
        sendUnityMessage("onShareSuccess", jsonObject.toString());
    }

    @Override
    public void onShareFail(Object result) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (result != null) {
                jsonObject.put("result", result);
            } else {
                jsonObject.put("result", "");
            }
        } catch (Exception e) {
            XGLog.e("onShareFail toJson error.", e);
        }
        sendUnityMessage("onShareFail", jsonObject.toString());
    }

    @Override
    public void onXGGenericCallBack(int stateCode, String customInfo, Object result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", stateCode);
            // customInfo is written as given, so a null customInfo drops the key, while result is
            // always present.
            jsonObject.put("customInfo", customInfo);
            if (result != null) {
                jsonObject.put("result", result);
            } else {
                jsonObject.put("result", "");
            }
        } catch (Exception e) {
            XGLog.e("onXGGenericCallBack toJson error.", e);
        }

        sendUnityMessage("onXGGenericCallBack", jsonObject.toString());
    }

    @Override
    public void doFreshQuestionnaire(String jsonData) {
        // Null data becomes an empty string, so Unity never receives null for the questionnaire
        // events.
        jsonData = jsonData == null ? "" : jsonData;
        sendUnityMessage("doFreshQuestionnaire", jsonData);
    }

    @Override
    public void doFinishQuestionnaire(String jsonData) {
        jsonData = jsonData == null ? "" : jsonData;
        sendUnityMessage("doFinishQuestionnaire", jsonData);
    }

    @Override
    public void onGetBindInfoByUid(ResponseInfo result) {
        sendUnityMessage("onGetBindInfoByUid", toResponseInfoJson(result));
    }

    @Override
    public void onGetBindInfo(ResponseInfo result) {
        sendUnityMessage("onGetBindInfo", toResponseInfoJson(result));
    }

    @Override
    public void onGetBindInfoByMobile(ResponseInfo result) {
        sendUnityMessage("onGetBindInfoByMobile", toResponseInfoJson(result));
    }

    @Override
    public void onXgLiveConnected() {
        sendUnityMessage("onXgLiveConnected", "");
    }

    @Override
    public void onXgLiveReconnecting(int reconnectCount) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The reconnect count goes under the key times, which is the name the Unity side must
            // read.
            jsonObject.put("times", reconnectCount);
        } catch (Exception e) {
            XGLog.e("onXgLiveReconnecting toJson error.", e);
        }
        sendUnityMessage("onXgLiveReconnecting", jsonObject.toString());
    }

    @Override
    public void onXgLiveDisconnect() {
        sendUnityMessage("onXgLiveDisconnect", "");
    }

    @Override
    public void onXgLiveStatusEvent(int delayMs, int netLoss) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("delayMs", delayMs);
            // The netLoss argument is sent under the key netBand, so Unity reads the loss value by
            // that name.
            jsonObject.put("netBand", netLoss);
        } catch (Exception e) {
            XGLog.e("onXgLiveStatusEvent toJson error.", e);
        }
        sendUnityMessage("onXgLiveStatusEvent", jsonObject.toString());
    }
}
