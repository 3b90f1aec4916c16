/*
 * Checks the account, pay, exit and extension calls of sdk. Each answer lands in results as a
 * callback name, a space and a payload, and the calls that channels and the data agent receive are
 * read back from their kept records. In the configuration strings given to restart, the part
 * before the semicolon names the login channel and the part after lists channels in load order.
 */
package com.syverio.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.unity3d.IUnity3DAdapter;
import com.syverio.client.api.unity3d.SYVERIOUnity3DCallBack;
import com.syverio.client.inner.callback.UserCallBackWrapper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyverioAccountPayTest extends SyverioTestBase {

    /**
     * Drops the callback name up to the first space and returns the authInfo field. That field
     * holds JSON itself, which callers parse a second time.
     */
    private String authInfo(String result) throws Exception {
        return new JSONObject(result.substring(result.indexOf(' ') + 1)).getString("authInfo");
    }

    /**
     * Builds a PayInfo with only the product and the game's trade number set.
     */
    private PayInfo payInfo(String productId, String tradeNo) {
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId(productId);
        payInfo.setGameTradeNo(tradeNo);
        return payInfo;
    }

    /** C3 */
    @Test
    public void accountCallsAnswerTheCallbackSetAfterStart() throws Exception {
        // Answers go to the callback set here, so it must be set before login.
        sdk.setUserCallBack(callBack);
        sdk.login(activity, "p1");
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("onLoginSuccess {\"code\":0,"));
        assertEquals("p1", new JSONObject(authInfo(results.get(0))).getString("customParams"));
        // User state is 1 after login and 0 after logout.
        assertEquals(1, sdk.getUserState());
        assertEquals("login[p1]", agent().kept.last("login"));

        sdk.logout(activity, "p2");
        assertEquals("onLogoutFinish {\"code\":0,\"msg\":\"logout p2\"}", results.get(1));
        assertEquals(0, sdk.getUserState());
        assertTrue(agent().kept.last("event").startsWith("event[XGPlayerLogoutEvent[p2"));

        // Switching answers twice: a logout first, then a login whose action is switch, which puts
        // them at indexes 2 and 3.
        sdk.switchAccount(activity, "p3");
        assertTrue(results.get(2).startsWith("onLogoutFinish"));
        assertEquals("switch", new JSONObject(authInfo(results.get(3))).getString("action"));
        assertTrue(agent().kept.last("event").startsWith("event[XGPlayerSwitchAccountEvent[p3"));
        // Binding answers once, at index 4, with action bind.
        sdk.bindAccount(activity, "p4");
        assertEquals("bind", new JSONObject(authInfo(results.get(4))).getString("action"));
        sdk.openUserCenter(activity, "p5");
        // Opening the user center adds no answer; it only reaches the channel with its argument.
        assertEquals("openUserCenter[p5]", channel("standin").kept.last("openUserCenter"));

        // A callback set later takes the results from then on; the channel keeps the same wrapper.
        List<String> later = new ArrayList<>();
        // This callback sends each answer by name through the adapter, and later keeps only those
        // names.
        sdk.setUserCallBack(new SYVERIOUnity3DCallBack(new IUnity3DAdapter() {
            @Override
            public android.app.Activity getCurrentActivity() {
                return activity;
            }

            @Override
            public void sendMessage(String name, String payload) {
                later.add(name);
            }
        }));
        sdk.login(activity, "p6");
        assertEquals(Arrays.asList("onLoginSuccess"), later);
        // results stays at 5, so the first callback hears nothing after being replaced.
        assertEquals(5, results.size());
        assertTrue(channel("standin").getUserCallBack() instanceof UserCallBackWrapper);
    }

    @Test
    public void loginChannelIsTheOneWithTheConfiguredLoginId() throws Exception {
        // standinpay is the login channel, and both channels are loaded.
        restart("standinpay;standin,standinpay");
        sdk.setUserCallBack(callBack);
        sdk.login(activity, "x");
        assertEquals("standinpay", new JSONObject(authInfo(results.get(0))).getString("channelId"));
        // standin is loaded but is neither asked to log in nor given a callback.
        assertNull(channel("standin").kept.last("login"));
        assertNull(channel("standin").getUserCallBack());
        // getChannelId returns the whole configured string, not just the login channel.
        assertEquals("standinpay;standin,standinpay", sdk.getChannelId());
    }

    /** C4 */
    @Test
    public void payWithOnePayChannelAnswersUnpaidWithTheGamesTradeNumber() throws Exception {
        // With product gold the channel cancels the pay; with a null product it fails. Both
        // answers carry the game's trade number.
        sdk.pay(activity, payInfo("gold", "T1"), callBack);
        sdk.pay(activity, payInfo(null, "T2"), callBack);

        // The JSON begins after the callback name and one space.
        JSONObject cancel = new JSONObject(results.get(0).substring("onPayCancel ".length()));
        assertTrue(results.get(0).startsWith("onPayCancel "));
        assertEquals("T1", cancel.getString("gameTradeNo"));
        assertEquals("cancelled on standin", cancel.getString("msg"));
        JSONObject fail = new JSONObject(results.get(1).substring("onPayFail ".length()));
        assertEquals("T2", fail.getString("gameTradeNo"));

        // The data agent hears of the pay with the trade number and the null product. The pay
        // result carries code "1" as a string and the message no product.
        assertEquals("onPay[T2, null]", agent().kept.last("onPay"));
        assertTrue(agent().kept.last("onPayResult").contains("\"code\":\"1\",\"msg\":\"no product\",\"gameTradeNo\":\"T2\""));
        assertTrue(agent().kept.last("event").startsWith("event[XGPlayerPayEvent[PayInfo [uid=null, productId=null"));
    }

    @Test
    public void severalPayChannelsPayThroughXGPayInTheLoadedOrder() throws Exception {
        // standin is the login channel, and standinpay is loaded before standin.
        restart("standin;standinpay,standin");
        sdk.pay(activity, payInfo("gold", "T3"), callBack);
        // XGPay takes the first pay channel in load order, here the configured order.
        assertTrue(results.get(0).contains("\"msg\":\"cancelled on standinpay\""));
        assertTrue(results.get(0).contains("\"gameTradeNo\":\"T3\""));

        // Channels loaded before keep their place ahead of the configured pay order.
        restart("standin");
        writeConfig("standin;standinpay,standin");
        // Loading again on the running sdk adds standinpay after the standin already loaded, so
        // the pay goes to standin.
        SDKFactory.load(app);
        sdk.pay(activity, payInfo("gold", "T4"), callBack);
        assertTrue(results.get(0).contains("\"msg\":\"cancelled on standin\""));
    }

    /** C5 */
    @Test
    public void exitAnswersNoChannelExiter() {
        // Exit answers onNoChannelExiter with an empty payload, and the channel still gets exit
        // with the argument.
        sdk.exit(activity, callBack, "bye");
        assertEquals(Arrays.asList("onNoChannelExiter "), results);
        assertEquals("exit[bye]", channel("standin").kept.last("exit"));
    }

    /** C7 */
    @Test
    public void extensionMethodsAnswerOnlyForWhatTheChannelSupports() {
        // For a supported method, callXGMethod returns the channel's result and also answers the
        // callback with code 0, the custom info and that result.
        assertTrue(sdk.isMethodSupport("getChannelName"));
        assertEquals("standin:arg", sdk.callXGMethod("getChannelName", "arg", callBack, "ext"));
        assertEquals("onXGGenericCallBack {\"code\":0,\"customInfo\":\"ext\",\"result\":\"standin:arg\"}",
                results.get(0));

        assertFalse(sdk.isMethodSupport("other"));
        // An unsupported method returns null and adds no answer, so results keeps only its first
        // entry.
        assertNull(sdk.callXGMethod("other", "arg", callBack, "ext"));
        assertEquals(1, results.size());
        // An empty method name throws IllegalArgumentException instead of returning null.
        try {
            sdk.callXGMethod("", "arg", callBack, "ext");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
