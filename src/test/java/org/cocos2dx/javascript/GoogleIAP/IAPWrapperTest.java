/*
 * Checks IAPWrapper and IABBillingClient against a BillingClient whose catalogue each test fills,
 * with PurchaseListener callbacks gathered as strings in heard. A test calls start to set the
 * listener and init the wrapper, then makes purchases and idles the main looper so that the
 * store's answers turn into callbacks, and checks their order and text. The tests also read what
 * the store still owns and the requests that VerificationServer received, and they call two
 * private IABBillingClient methods through reflection. IAPConst.ProductMap is static, so entries a
 * test adds are removed again after the test.
 */
package org.cocos2dx.javascript.GoogleIAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.VerificationServer;

@RunWith(RobolectricTestRunner.class)
public class IAPWrapperTest {
    /**
     * PACK and COINS are both listed in IAPConst, so init offers them, unlike the catalogue's
     * unlisted.test.
     */
    private static final String PACK = "pkg099.com.belvalin.solitaire.treasure.master.mint";
    private static final String COINS = "coin199.com.belvalin.solitaire.treasure.master.mint";
    private static final String NOADS = "noads.test";
    private static final String VIP = "vip.test";

    /**
     * Each listener callback appends one "kind:arguments" string here, so a test can compare the
     * whole sequence with one assertEquals.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // The wrapper keeps its connection flag and billing info in statics that outlive a test,
        // so they are reset before every one.
        IAPWrapper.IAP_Connect_Success = false;
        IAPWrapper.setBillingInfo("", "");
        BillingClient.reset();
        VerificationServer.reset();
        BillingClient.addProduct(PACK, "inapp", "Pack", "A pack", 990000, "USD");
        BillingClient.addProduct(COINS, "inapp", "Coins", "Some coins", 1990000, "USD");
        // This product is in the store's catalogue but not in IAPConst, which lets the tests check
        // that only products IAPConst names are offered and launched.
        BillingClient.addProduct("unlisted.test", "inapp", "Unlisted", "Not in IAPConst", 500000, "USD");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Removes the entries that listNonConsumableAndSubscription puts into the shared static
        // map, so later tests see only the default products.
        IAPConst.ProductMap.remove(NOADS);
        IAPConst.ProductMap.remove(VIP);
    }

    /**
     * Registers one product for each of the other two IAPConst types and adds both to the
     * catalogue, with VIP as a "subs" product.
     */
    private void listNonConsumableAndSubscription() {
        IAPConst.ProductMap.put(NOADS, IAPConst.NON_CONSUMABLE);
        IAPConst.ProductMap.put(VIP, IAPConst.SUBSCRIPTION);
        BillingClient.addProduct(NOADS, "inapp", "No ads", "Removes ads", 2990000, "USD");
        BillingClient.addProduct(VIP, "subs", "VIP", "Monthly", 4990000, "USD");
    }

    private void start() {
        IAPWrapper.getInstance().setPurchaseListener(new IAPWrapper.PurchaseListener() {
            public void onInitialized(boolean ok) { heard.add("init:" + ok); }
            public void onProductsRequest(String products) { heard.add("products:" + products); }
            public void onPurchaseRequest(String orderId, String id, double price, String currency, double amount) {
                heard.add("request:" + orderId + "," + id + "," + price + "," + currency + "," + amount);
            }
            public void onPurchaseCancel(String msg) { heard.add("cancel:" + msg); }
            public void onPurchaseSuccess(String sku, String orderId) { heard.add("success:" + sku + "," + orderId); }
            public void onPurchaseVerify(boolean valid) { heard.add("verify:" + valid); }
            public void onPurchaseHistory(String history) { heard.add("history:" + history); }
            public void onSubPurchaseHistory(String history) { heard.add("sub:" + history); }
        });
        IAPWrapper.getInstance().init(activity);
        // Idling the main looper delivers the init result and the product list, so heard holds
        // init and products before start returns.
        ShadowLooper.idleMainLooper();
    }

    private void awaitHeard(int count) throws InterruptedException {
        // Polls for up to 750 rounds of 20 ms, about 15 seconds, idling the looper each round,
        // because verification answers come back asynchronously. The count check afterwards also
        // fails if more callbacks arrived than expected.
        for (int i = 0; i < 750 && heard.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(heard.toString(), count, heard.size());
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the order id from a "request:" entry, which is the text up to its first comma.
     */
    private static String orderIdOf(String request) {
        return request.substring("request:".length(), request.indexOf(','));
    }

    /**
     * Asks a fresh BillingClient what the store still owns, which shows whether a purchase was
     * consumed.
     */
    private List<Purchase> owned(String type) {
        return BillingClient.newBuilder(activity).build().queryPurchases(type).getPurchasesList();
    }

    private static JSONObject byId(JSONArray products, String id) throws Exception {
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("id").equals(id)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void initConnectsAndListsTheCatalogueProductsThatIAPConstNames() throws Exception {
        // Purchasing before init launches nothing, gives an empty JSON object for the product's
        // details, and logs a load failure under IAP/IAPWrapper.
        IAPWrapper.purchase(PACK, 2);
        assertEquals(0, IAPWrapper.getSkuDetailBySku(PACK).length());
        assertTrue(logged("IAP/IAPWrapper", "支付服务装载失败！"));

        start();
        assertEquals("init:true", heard.get(0));
        JSONArray products = new JSONArray(heard.get(1).substring("products:".length()));
        // Three products are in the catalogue, but only the two that IAPConst names are listed.
        assertEquals(2, products.length());
        JSONObject pack = IAPWrapper.getSkuDetailBySku(PACK);
        assertEquals(pack.toString(), byId(products, PACK).toString());
        assertEquals("Pack", pack.getString("title"));
        assertEquals("A pack", pack.getString("desc"));
        // 990000 micros become the price text "USD 0.99" and the priceValue 0.99.
        assertEquals("USD 0.99", pack.getString("price"));
        assertEquals("USD", pack.getString("currencyCode"));
        assertEquals(0.99, pack.getDouble("priceValue"), 1e-9);
        assertEquals(1.99, byId(products, COINS).getDouble("priceValue"), 1e-9);
    }

    @Test
    public void anUnpaidPurchaseIsCancelledAndAnUnlistedSkuIsNotLaunched() {
        start();
        heard.clear();
        IAPWrapper.purchase(PACK, 2);
        ShadowLooper.idleMainLooper();
        // Without payForTests the store does not charge, and the wrapper reports the cancel with
        // code 1 and its description.
        assertEquals(Arrays.asList("cancel:1 user canceled"), heard);

        // A product that IAPConst does not name is never sent to the store, so heard gains no
        // callback and only the client's log records the failure.
        IAPWrapper.purchase("unlisted.test", 2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
        assertTrue(logged("IABBillingClient", "can't find product:unlisted.test type"));
    }

    @Test
    public void aPaidPurchaseIsRequestedConsumedAndReported() {
        start();
        heard.clear();
        BillingClient.payForTests = true;
        IAPWrapper.purchase(COINS, 2);
        ShadowLooper.idleMainLooper();

        String orderId = orderIdOf(heard.get(0));
        // The store issues order ids that start with "GPA.", and the request callback carries the
        // same id as the success callback.
        assertTrue(orderId.startsWith("GPA."));
        assertEquals(Arrays.asList("request:" + orderId + "," + COINS + ",1.99,USD,2.0",
                "success:" + COINS + "," + orderId), heard);
        // COINS is consumable, so after a successful purchase the store no longer lists it as
        // owned.
        assertTrue(owned("inapp").isEmpty());
    }

    @Test
    public void serverVerificationDecidesAndTheLocalCheckWithTheGivenKeyDoesNotPass() throws Exception {
        start();
        // Turns the local signature check off and gives a verification URL, so the server's answer
        // alone decides each purchase.
        IAPWrapper.enableUserSideVerification(false);
        IAPWrapper.setBillingInfo("solitaire", VerificationServer.start());
        IAPWrapper.setUserId("user-7");
        BillingClient.payForTests = true;
        VerificationServer.acceptForTests = true;
        heard.clear();
        IAPWrapper.purchase(PACK, 2);
        // Each verified purchase gives three callbacks in order: request, verify and then success
        // or cancel.
        awaitHeard(3);
        String orderId = orderIdOf(heard.get(0));
        assertEquals("verify:true", heard.get(1));
        assertEquals("success:" + PACK + "," + orderId, heard.get(2));
        // The request body holds a data object with the package name, the product, the user id set
        // above and a purchase token that is not empty.
        JSONObject data = new JSONObject(VerificationServer.requests.get(0)).getJSONObject("data");
        assertEquals(activity.getPackageName(), data.getString("pkg"));
        assertEquals(PACK, data.getString("productId"));
        assertEquals("user-7", data.getString("userId"));
        assertFalse(data.getString("purchaseToken").isEmpty());

        VerificationServer.acceptForTests = false;
        heard.clear();
        IAPWrapper.purchase(PACK, 2);
        awaitHeard(3);
        // When the server rejects the purchase, the third callback is a cancel that names the
        // product and the server's error.
        assertEquals("cancel:Signature verification failed for " + PACK + ", error:purchase not verified",
                heard.get(2));

        // No server path: the local check runs with IAPConst's key, which throws before any verdict.
        IAPWrapper.setBillingInfo("solitaire", "");
        heard.clear();
        IAPWrapper.purchase(PACK, 2);
        // The IllegalArgumentException escapes from the looper task that runs the check, so the
        // first idle rethrows it.
        assertThrows(IllegalArgumentException.class, ShadowLooper::idleMainLooper);
        ShadowLooper.idleMainLooper();
        // The second idle runs the tasks that were still queued and delivers verify:false, giving
        // request and verify, with no success and no cancel.
        assertEquals(2, heard.size());
        assertEquals("verify:false", heard.get(1));
        assertTrue(logged("IABUtil/Security", "Invalid key specification."));
    }

    @Test
    public void historyHoldsOwnedAndPastPurchasesOnceAndSubscriptionsApart() throws Exception {
        listNonConsumableAndSubscription();
        start();
        // With nothing bought, the subscription history answers at once, without looper idling,
        // with an empty payload.
        IAPWrapper.getSubPurchaseHistory();
        assertEquals("sub:", heard.get(heard.size() - 1));

        BillingClient.payForTests = true;
        for (String sku : new String[] {COINS, NOADS, VIP}) {
            IAPWrapper.purchase(sku, 1);
            ShadowLooper.idleMainLooper();
        }
        heard.clear();
        IAPWrapper.getPurchaseHistory();
        ShadowLooper.idleMainLooper();
        IAPWrapper.getSubPurchaseHistory();
        JSONArray all = new JSONObject(heard.get(0).substring("history:".length())).getJSONArray("purchaseHistory");
        // Lists each of the three purchases once: the owned NOADS and VIP first, in the order they
        // were bought, then COINS, which was consumed and no longer owned.
        assertEquals(3, all.length());
        assertEquals(NOADS, all.getJSONObject(0).getString("productId"));
        assertEquals(VIP, all.getJSONObject(1).getString("productId"));
        assertEquals(COINS, all.getJSONObject(2).getString("productId"));
        // Only the product bought as "subs" appears in the subscription history.
        JSONArray subs = new JSONArray(heard.get(1).substring("sub:".length()));
        assertEquals(1, subs.length());
        assertEquals(VIP, subs.getJSONObject(0).getString("productId"));
    }

    @Test
    public void skuTypesChooseTheQueryAndWhetherAPurchaseIsConsumed() throws Exception {
        listNonConsumableAndSubscription();
        start();
        JSONArray products = new JSONArray(heard.get(1).substring("products:".length()));
        // With the two extra IAPConst entries, four products are listed, and VIP's price is read
        // from the "subs" query.
        assertEquals(4, products.length());
        assertEquals(4.99, byId(products, VIP).getDouble("priceValue"), 1e-9);

        BillingClient.payForTests = true;
        IAPWrapper.purchase(NOADS, 1);
        ShadowLooper.idleMainLooper();
        // NOADS is non-consumable, so it stays owned after the purchase.
        assertEquals(NOADS, owned("inapp").get(0).getSku());
        heard.clear();
        IAPWrapper.purchase(NOADS, 1);
        ShadowLooper.idleMainLooper();
        // Buying an owned non-consumable again is refused with code 7, and the store still holds
        // just one purchase.
        assertEquals(Arrays.asList("cancel:7 item already owned"), heard);
        assertEquals(1, owned("inapp").size());
    }

    @Test
    public void errorDescriptionsNameTheCode() throws Exception {
        Method describe = IABBillingClient.class.getDeclaredMethod("getDescriptionOfError", int.class);
        describe.setAccessible(true);
        IABBillingClient client = new IABBillingClient(activity);
        // Code 0 gives an empty description, and every other code gives the number followed by its
        // text; code 6 gives the plain word "error".
        assertEquals("", describe.invoke(client, 0));
        assertEquals("-2 feature not support", describe.invoke(client, -2));
        assertEquals("-1 service disconnected", describe.invoke(client, -1));
        assertEquals("4 item unavailable", describe.invoke(client, 4));
        assertEquals("8 item not owned", describe.invoke(client, 8));
        assertEquals("6 error", describe.invoke(client, 6));
    }

    @Test
    public void purchaseListIsNewestFirstAndReplacedByOrderId() throws Exception {
        Method add = IABBillingClient.class.getDeclaredMethod("addPurchaseList", List.class);
        add.setAccessible(true);
        Field list = IABBillingClient.class.getDeclaredField("mPurchaseList");
        list.setAccessible(true);
        IABBillingClient client = new IABBillingClient(activity);
        // Purchase times 100, 300 and 200 are sorted newest first to o2, o3, o1, and then o1 is
        // added again with time 400.
        add.invoke(client, Arrays.asList(purchase("o1", 100, "t1"), purchase("o2", 300, "t2"),
                purchase("o3", 200, "t3")));
        add.invoke(client, Arrays.asList(purchase("o1", 400, "t4")));
        List<String> tokens = new ArrayList<>();
        for (Object p : (List<?>) list.get(client)) {
            tokens.add(((Purchase) p).getPurchaseToken());
        }
        // The later o1 takes the place of the earlier one instead of being added twice, and as the
        // newest it comes first: t4, t2, t3.
        assertEquals(Arrays.asList("t4", "t2", "t3"), tokens);
    }

    /**
     * Builds a purchase for PACK from its JSON with the given order id, time and token, and a
     * fixed signature text.
     */
    private static Purchase purchase(String orderId, long time, String token) throws Exception {
        return new Purchase(new JSONObject().put("orderId", orderId).put("productId", PACK)
                .put("purchaseTime", time).put("purchaseToken", token).toString(), "sig");
    }
}
