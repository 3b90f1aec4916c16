/*
 * Buys coins from a started game and checks what reaches JS and the analytics services. Game.start
 * leaves two scripts in JS, the second being the catalogue, and each later purchase or history
 * query adds more, so the test reads each result by its position in the order the calls were made.
 * All calls go through one shared IAPWrapper, so the billing info and the test flags set partway
 * through apply to every purchase after them.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.Game.COINS;
import static org.cocos2dx.javascript.Game.awaitJs;
import static org.cocos2dx.javascript.Game.call;
import static org.cocos2dx.javascript.Game.idle;
import static org.cocos2dx.javascript.Game.parts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.GoogleIAP.IAPWrapper;
import org.cocos2dx.javascript.analytics.AdjustManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AnalyticsServer;
import standin.VerificationServer;

@RunWith(RobolectricTestRunner.class)
public class GamePurchasesTest {
    @Test
    public void purchaseResultsReachJsAndAPaidOneReachesTheAnalytics() throws Exception {
        AppActivity game = Game.start().get();
        List<String> reached = Game.js(game);
        assertEquals("getSkuDetails", parts(reached.get(1))[0]);
        assertEquals(COINS, new JSONArray(parts(reached.get(1))[1]).getJSONObject(0).getString("id"));

        // payForTests is not set yet, so the store does not charge and this first purchase reaches
        // JS as iap_cancel with code 1.
        IAPWrapper.purchase(COINS, 50);
        idle();
        BillingClient.payForTests = true;
        IAPWrapper.purchase(COINS, 50);
        idle();
        Map<String, Object> adjust = AnalyticsServer.received("adjust", AdjustManager.iap_success).get(0).values;
        String orderId = (String) adjust.get("orderId");
        // The catalogue's price of 1990000 micros reaches Adjust as 1.99, and the data agent's
        // onPayFinish below sees the same price as 199 cents.
        assertEquals(1.99, adjust.get("revenue"));
        assertEquals("USD", adjust.get("currency"));
        assertEquals(Game.ANDROID_ID, adjust.get("callback.iap_success_user"));
        Map<String, Object> request = AnalyticsServer.received("talkingdata", "charge_request").get(0).values;
        assertEquals(orderId, request.get("orderId"));
        assertEquals(COINS, request.get("iapId"));
        assertEquals(50.0, request.get("virtualCurrencyAmount"));
        assertEquals(orderId, AnalyticsServer.received("talkingdata", "charge_success").get(0).values.get("orderId"));
        String payFinish = Game.agent().last("onPayFinish");
        assertTrue(payFinish, payFinish.contains("productId=" + COINS) && payFinish.contains("productUnitPrice=199")
                && payFinish.endsWith("gameTradeNo=" + orderId + "]]"));

        IAPWrapper.enableUserSideVerification(false);
        IAPWrapper.setBillingInfo("solitaire", VerificationServer.start());
        VerificationServer.acceptForTests = true;
        IAPWrapper.purchase(COINS, 50);
        // Waits for six scripts: the two from start, the cancel, the paid iap, and this purchase's
        // iap_verify followed by its iap.
        awaitJs(game, 6);
        IAPWrapper.getPurchaseHistory();
        idle();
        IAPWrapper.getSubPurchaseHistory();
        reached = awaitJs(game, 8);
        assertEquals(Arrays.asList(call("iap_cancel", "1 user canceled"), call("iap", COINS),
                call("iap_verify", "true"), call("iap", COINS)), reached.subList(2, 6));
        assertEquals("getPurchaseHistory", parts(reached.get(6))[0]);
        assertEquals(COINS, new JSONObject(parts(reached.get(6))[1]).getJSONArray("purchaseHistory")
                .getJSONObject(0).getString("productId"));
        // No subscription has been bought in this test, so the subscription history reaches JS
        // with an empty payload.
        assertEquals(call("getSubPurchaseHistory", ""), reached.get(7));
    }
}
