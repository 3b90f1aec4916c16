/*
 * Checks the Unity side of the SDK in two ways: script calls on SYVERIOUnity3DWrapper with the
 * JSON each result sends back to Unity, and how SYVERIOUnity3DCallBack shapes payloads for null,
 * empty and escaped values. UnityPlayer keeps each message it is sent as {game object, method,
 * payload}. unityMessages reads those added since a given index and asserts they all target the
 * adapter's game object. The first test marks the message count before its calls, then compares
 * the messages in order. The second uses the base class's callback, whose results list receives
 * "name payload" strings directly.
 */
package com.syverio.client.api.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syverio.client.api.SyverioTestBase;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.XGLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SYVERIOUnity3DWrapperTest extends SyverioTestBase {

    /**
     * from is the message count taken before the calls under test; each message becomes "method
     * payload" so it compares the same way as the base class's results.
     */
    private List<String> unityMessages(int from) {
        List<String> messages = new ArrayList<>();
        for (String[] m : UnityPlayer.messages.subList(from, UnityPlayer.messages.size())) {
            assertEquals(SYVERIOUnity3DAdapter.GAME_OBJECT, m[0]);
            messages.add(m[1] + " " + m[2]);
        }
        return messages;
    }

    /** C15 */
    @Test
    public void unityScriptCallsAnswerUnityWithTheCallbackPayloads() throws Exception {
        UnityPlayer.currentActivity = activity;
        sdk.onCreate(activity);
        SYVERIOUnity3DWrapper wrapper = SYVERIOUnity3DWrapper.getInstance();
        wrapper.setCallback();
        int from = UnityPlayer.messages.size();

        wrapper.login("u");
        wrapper.pay("{\"productId\":\"gold\",\"gameTradeNo\":\"T7\",\"productUnitPrice\":99}");
        // A payload that is not JSON still gets an answer: a pay failure with code "1", msg "no
        // product" and an empty game trade number.
        wrapper.pay("not json");
        wrapper.exit("");
        // roleCreateTime is read from the JSON as a number; the standin channel's log later shows
        // roleCreateTime=1000.
        wrapper.onCreateRole("{\"uid\":\"u1\",\"roleId\":\"r1\",\"roleCreateTime\":1000}");
        wrapper.onEnterGame("{\"uid\":\"u1\",\"roleId\":\"r1\"}");
        wrapper.xgShare("{\"shareChannel\":\"weibo\",\"shareLinkUrl\":\"l\"}");
        wrapper.sendCaptcha("{\"mobile\":\"13700000002\",\"uid\":\"u1\"}");
        // callXGMethod returns the result directly and also sends it through onXGGenericCallBack,
        // with the third argument echoed as customInfo.
        assertEquals("standin:a", wrapper.callXGMethod("getChannelName", "a", "e"));

        List<String> got = unityMessages(from);
        // Only the start of the login payload is fixed; authInfo is itself a JSON string, escaped
        // and nested inside the outer object.
        assertTrue(got.get(0).startsWith("onLoginSuccess {\"code\":0,\"authInfo\":\"{\\\"channelId\\\":\\\"standin\\\""));
        String authInfo = new JSONObject(got.get(0).substring("onLoginSuccess ".length())).getString("authInfo");
        // No line logged under the SDK's tag may contain authInfo, either raw or in its quoted
        // JSON form.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(XGLog.XG_LOG_TAG)) {
            assertFalse(log.msg, log.msg.contains(authInfo) || log.msg.contains(JSONObject.quote(authInfo)));
        }
        // Everything after the login message is compared, which also fixes the order. The list
        // shows that onCreateRole sends no message of its own, while onEnterGame sends exactly
        // one.
        assertEquals(Arrays.asList(
                "onPayCancel {\"code\":\"2\",\"msg\":\"cancelled on standin\",\"gameTradeNo\":\"T7\",\"xgTradeNo\":\"\",\"channelCode\":\"\",\"channelMsg\":\"\"}",
                "onPayFail {\"code\":\"1\",\"msg\":\"no product\",\"gameTradeNo\":\"\",\"xgTradeNo\":\"\",\"channelCode\":\"\",\"channelMsg\":\"\"}",
                "onNoChannelExiter ",
                // The questionnaire refresh that onEnterGame runs.
                "doFreshQuestionnaire RoleInfo [uid=u1, roleId=r1, roleName=null, roleLevel=null, roleVipLevel=null,"
                        + " serverId=null, serverName=null, zoneId=null, roleCreateTime=null]",
                "onShareSuccess {\"result\":\"weibo l\"}",
                "onSendCaptchaFinish {\"code\":0,\"msg\":\"captcha sent to 13700000002\"}",
                "onXGGenericCallBack {\"code\":0,\"customInfo\":\"e\",\"result\":\"standin:a\"}"), got.subList(1, got.size()));
        assertTrue(channel("standin").kept.last("onCreateRole").contains("uid=u1, roleId=r1,"));
        assertTrue(channel("standin").kept.last("onCreateRole").endsWith("roleCreateTime=1000]]"));
        // The agent's latest onPay entry starts with null as its first argument.
        assertTrue(agent().kept.last("onPay").startsWith("onPay[null"));
        assertTrue(agent().kept.last("onEnterGame").startsWith("onEnterGame[RoleInfo [uid=u1, roleId=r1"));
    }

    @Test
    public void payloadsLeaveOutEmptyChannelCodesAndKeepNullResultsAsEmpty() throws Exception {
        // Pins down the payload rules by calling the callback directly. An empty channelCode is
        // left out while a non-empty one such as "ch9" is kept. Null share and generic results
        // become "", and a null questionnaire sends an empty payload. Null PayResult fields print
        // as "". Pay codes are quoted strings, while login, init and generic codes are JSON
        // numbers.
        callBack.onLoginCancel(1, "c");
        callBack.onLogoutFinish(0, "o");
        callBack.onInitFail(2, "f", "ch9");
        callBack.onLoginFail(3, "l", "");
        callBack.onShareSuccess(null);
        callBack.onShareFail(null);
        callBack.onXGGenericCallBack(4, null, null);
        callBack.doFreshQuestionnaire(null);
        callBack.onPaySuccess(null, new PayResult(0, null, null));
        callBack.onXgLiveStatusEvent(5, 6);
        assertEquals(Arrays.asList("onLoginCancel {\"code\":1,\"msg\":\"c\"}", "onLogoutFinish {\"code\":0,\"msg\":\"o\"}",
                "onInitFail {\"code\":2,\"msg\":\"f\",\"channelCode\":\"ch9\"}", "onLoginFail {\"code\":3,\"msg\":\"l\"}",
                "onShareSuccess {\"result\":\"\"}", "onShareFail {\"result\":\"\"}",
                "onXGGenericCallBack {\"code\":4,\"result\":\"\"}", "doFreshQuestionnaire ",
                "onPaySuccess {\"code\":\"0\",\"msg\":\"\",\"gameTradeNo\":\"\",\"xgTradeNo\":\"\",\"channelCode\":\"\",\"channelMsg\":\"\"}",
                "onXgLiveStatusEvent {\"delayMs\":5,\"netBand\":6}"), results);

        // A channel's message text may hold quotes, backslashes and line breaks.
        callBack.onPayFail(null, new PayResult(1, "card \"x\" declined\n", "T9", null, null, "c:\\pay"));
        // Parsing the payload back shows the quotes, line break and backslash survive as escaped
        // JSON; the third PayResult argument becomes gameTradeNo and the sixth becomes channelMsg.
        JSONObject fail = new JSONObject(results.get(results.size() - 1).substring("onPayFail ".length()));
        assertEquals("card \"x\" declined\n", fail.getString("msg"));
        assertEquals("c:\\pay", fail.getString("channelMsg"));
        assertEquals("T9", fail.getString("gameTradeNo"));
    }
}
