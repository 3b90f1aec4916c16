/*
 * Adapts the Android billing library's BillingClient to the InterfaceIAP contract and reports
 * every outcome through static IAPWrapper callbacks. The constructor opens the billing connection.
 * initIAP must then copy IAPConst.ProductMap into mProductMap, because SKU lists, product types
 * and consumability are all looked up there. Product queries and restores chain asynchronous
 * requests through the queues mSkuDetailQueryList and mPurchaseHistoryQueryList, with this object
 * as the listener that sends the next queued entry. Purchases start with launchBillingFlow and
 * return through onPurchasesUpdated, where they are merged into mPurchaseList, optionally consumed
 * through toConsum, and reported either directly or after signature verification.
 */
package org.cocos2dx.javascript.GoogleIAP;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.javascript.util.LogUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own listener for history, purchase updates and SKU details, so the three
 * callbacks at the end of the class are what advance the request chains.
 */
public class IABBillingClient implements PurchaseHistoryResponseListener, PurchasesUpdatedListener, SkuDetailsResponseListener, InterfaceIAP {
    private static final String TAG = "IABBillingClient";
    private Context mContext = null;
    /**
     * Stays empty until setup fails or the service disconnects; callers read it through
     * getInitializedErrMsg after an onInitialized(false).
     */
    private String _initializedErrMsg = "";
    /**
     * When true, which is the default, purchaseVerifiAndNotify reports purchases straight away and
     * skips the Security signature check.
     */
    private boolean userSideVerification = true;
    /**
     * When true, consumable products are consumed after a successful purchase, and also when a
     * launch or update returns 7 ("item already owned").
     */
    private boolean autoConsume = true;

    private BillingClient billingClient = null;

    /**
     * Keyed by SKU and filled only by initIAP. While it is empty, getSkuType returns "" and
     * purchase aborts, and getSkuList yields nothing, so requestProducts sends no query.
     */
    private ConcurrentHashMap<String, EventLogger> mProductMap = new ConcurrentHashMap<>();

    /**
     * Pending detail requests. requestProducts enqueues them and onSkuDetailsResponse sends them
     * one at a time.
     */
    private List<SkuDetailsParams> mSkuDetailQueryList = new ArrayList<>();
    /**
     * Pending product types for the restore history queries, consumed front first by
     * restorePurchase and onPurchaseHistoryResponse.
     */
    private List<String> mPurchaseHistoryQueryList = new ArrayList<>();
    /**
     * Cached SKU details, one entry per SKU because addSkuDetailList replaces duplicates. purchase
     * launches directly when a SKU is found here.
     */
    private List<SkuDetails> mSkuDetailList = new ArrayList<>();
    /**
     * Known purchases, deduplicated by order id and kept sorted newest first by sortPurchaseList.
     */
    private List<Purchase> mPurchaseList = new ArrayList<>();
    private List<String> mConsumeToken = new ArrayList<>();
    /**
     * True while a consumeAsync call is outstanding; toConsum starts a new consume only while it
     * is false, and the consume listener resets it.
     */
    private boolean mConsumeing = false;

    private String mCurPurchaseItem = "";



    /**
     * Pairs a SKU with its IAPConst type constant (CONSUMABLE, NON_CONSUMABLE or SUBSCRIPTION).
     */
    private class EventLogger {
        public String sku;
        public int type;
    }

    /**
     * Builds the client with this object as the purchase listener and with pending purchases
     * enabled, then starts connecting. The outcome arrives later through IAPWrapper.onInitialized,
     * so callers must wait for it: each request method returns early while the client is not
     * ready. The context is later cast to Activity in purchase, so it must be one.
     */
    public IABBillingClient(Context context) {
        if (mContext != null) {
            Log.d(TAG, "IABBillingClient just need init once");
            return;
        }
        mContext = context;
        _initializedErrMsg = "";

        if (null == billingClient) {
            billingClient = BillingClient.newBuilder(mContext).setListener(this).enablePendingPurchases().build();
        } else {
            return;
        }

        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    Log.d(TAG, "onBillingSetupFinished: responseCode=" + responseCode);
                    // Code 0 is success, the same code that getDescriptionOfError maps to an empty
                    // description.
                    if (0 == responseCode) {
                        IAPWrapper.onInitialized(true);
                    } else {
                        _initializedErrMsg = "onBillingSetupFinished: responseCode=" + responseCode;
                        IAPWrapper.onInitialized(false);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconected");
                    _initializedErrMsg = "onBillingServiceDisconected";
                    IAPWrapper.onInitialized(false);
                }
            });
        }
    }

    @Override
    public void initIAP() {
        // Clearing first makes repeated calls replace the product set rather than merge into it.
        mProductMap.clear();
        for (Map.Entry<String, Integer> entry : IAPConst.ProductMap.entrySet()) {
            EventLogger logger = new EventLogger();
            logger.sku = entry.getKey();
            logger.type = entry.getValue();
            Log.d(TAG,logger.sku);
            mProductMap.put(logger.sku, logger);
        }
    }

    @Override
    public void requestProducts() {
        if (null == billingClient || !billingClient.isReady()) {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }
        List<String> inappList = getSkuList("inapp");
        if (inappList.size() > 0) {
            SkuDetailsParams skuRequestInapp = SkuDetailsParams.newBuilder().setSkusList(inappList).setType("inapp").build();
            mSkuDetailQueryList.add(skuRequestInapp);
        }

        List<String> subList = getSkuList("subs");
        if (subList.size() > 0) {
            SkuDetailsParams skuRequestSubs = SkuDetailsParams.newBuilder().setSkusList(subList).setType("subs").build();
            mSkuDetailQueryList.add(skuRequestSubs);
        }

        if (0 == mSkuDetailQueryList.size()) {
            Log.w(TAG, "sku detail query list size is 0");
        } else {
            try {
                // remove(0) takes the inapp request first whenever both were queued.
                SkuDetailsParams skuRequest = mSkuDetailQueryList.remove(0);
                billingClient.querySkuDetailsAsync(skuRequest, this);
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void purchase(final String productId) {
        if (null == billingClient || !billingClient.isReady()) {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }

        String purchasedSkuType = getSkuType(productId);
        if (0 == purchasedSkuType.length()) {
            Log.e(TAG, "can't find product:" + productId + " type");
            return;
        }

        SkuDetails purchasedSkuDetail = getIAPSkuDetailsBySku(productId);
        if (null != purchasedSkuDetail) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(purchasedSkuDetail)
                    .build();

            int result = billingClient.launchBillingFlow((Activity) mContext, flowParams).getResponseCode();
            Log.d(TAG, "launchBillingFlow result code:" + result);
            if (result != 0) {
                // 7 is "item already owned" in getDescriptionOfError. Consuming a consumable
                // clears that ownership so a later attempt can go through, but this attempt is
                // still reported as a failure.
                if (7 == result) {
                    if (true == isAutoConsume() && isConsumable(productId)) {
                        consumeProduct(productId);
                    }
                }

                IAPWrapper.onPayResult(this, IAPWrapper.PAYRESULT_FAIL, getDescriptionOfError(result));
            }
        } else {
            // Details fetched on this path are not added to mSkuDetailList, so each purchase of an
            // uncached SKU runs this query again.
            List<String> skuList = new ArrayList<>();
            skuList.add(productId);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(purchasedSkuType);

            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // A null list or result ends silently, without any pay result.
                    if (null == skuDetailsList || null == billingResult) {
                        return;
                    }

                    // Launches one flow per returned detail; an empty list launches nothing and
                    // reports nothing.
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(i))
                                .build();

                        int result = billingClient.launchBillingFlow((Activity) mContext, flowParams).getResponseCode();
                        Log.d(TAG, "launchBillingFlow result code:" + result);
                        if (result != 0) {
                            if (7 == result) {
                                if (true == isAutoConsume() && isConsumable(productId)) {
                                    consumeProduct(productId);
                                }
                            }
                            IAPWrapper.onPayResult(IABBillingClient.this, IAPWrapper.PAYRESULT_FAIL, getDescriptionOfError(result));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void restorePurchase() {
        if (null == billingClient || !billingClient.isReady()) {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }

        mPurchaseHistoryQueryList.add("inapp");
        mPurchaseHistoryQueryList.add("subs");
        if (mPurchaseHistoryQueryList.size() > 0) {
            String skuType = mPurchaseHistoryQueryList.get(0);
            mPurchaseHistoryQueryList.remove(0);
            billingClient.queryPurchaseHistoryAsync(skuType, this);
        }
    }

    @Override
    public String getVersion() {
        return "3.0.0";
    }

    public String getInitializedErrMsg() { return _initializedErrMsg; }

    /**
     * Only read by purchaseVerifiAndNotify, so it affects purchases reported after the change.
     */
    public void enableUserSideVerification(boolean isEnable) {
        userSideVerification = isEnable;
    }

    public boolean isAutoConsume() {
        return autoConsume;
    }

    public void setAutoConsume(boolean autoConsume) {
        this.autoConsume = autoConsume;
    }

    /**
     * Refreshes mPurchaseList from the synchronous inapp purchase query before the lookup, so
     * inapp purchases not yet seen in this session can still be consumed. Unknown or
     * non-consumable SKUs are ignored. Because the list is kept newest first, only the newest
     * matching purchase is consumed.
     */
    public void consumeProduct(String productId) {
        if (null == billingClient || !billingClient.isReady()) {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }

        if (null == productId || 0 == productId.length()) {
            return;
        }

        addPurchaseList(billingClient.queryPurchases("inapp").getPurchasesList());
        if (!isConsumable(productId)) {
            Log.d(TAG, productId + " is not consumeable");
            return;
        }

        Purchase targetPurchase = findPurchaseBySku(productId);
        if (null == targetPurchase) {
            Log.d(TAG, "can't find purchase");
        } else {
            toConsum(targetPurchase.getPurchaseToken());
        }
    }

    /**
     * Shared by getPurchaseHistory and getIapSubHistory. Each call clears and refills it, and the
     * history callback synchronizes on it.
     */
    private List<Purchase> purchaseHistory;
    /**
     * Counts completed history callbacks since the last reset by either history method.
     */
    private int purchaseHistoryFlag;

    /**
     * Collects current inapp and subs purchases synchronously. In the async callback it adds the
     * inapp history records whose token is not already present, then reports the combined list as
     * JSON through IAPWrapper.onPurchaseHistory. Subscriptions contribute only their current
     * purchases, not their history.
     */
    public void getPurchaseHistory() {
        if (null == billingClient || !billingClient.isReady()) {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }

        if (purchaseHistory == null) {
            purchaseHistory = new ArrayList<>();
        }
        purchaseHistory.clear();

        purchaseHistoryFlag = 0;
        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("inapp");
        purchaseHistory.addAll(purchaseResult.getPurchasesList());

        purchaseResult = billingClient.queryPurchases("subs");
        purchaseHistory.addAll(purchaseResult.getPurchasesList());

        billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                // Locking the shared list keeps the merge and the report of the same contents
                // together.
                synchronized (purchaseHistory) {
                    purchaseHistoryAddIf(purchaseHistory, list);
                    purchaseHistoryFlag += 1;

                       if (purchaseHistoryFlag > 0) {
                            handlePurchaseHistory(purchaseHistory);
                        }
                }
            }
        });
    }

    /**
     * Reports only currently owned subscriptions, synchronously, through handleSubPurchaseHistory.
     * It returns without any callback if the client is not ready.
     */
    public void getIapSubHistory(){
        if (null == billingClient || !billingClient.isReady()) {
            return;
        }
        if (purchaseHistory == null) {
            purchaseHistory = new ArrayList<>();
        }
        purchaseHistory.clear();

        purchaseHistoryFlag = 0;

            Purchase.PurchasesResult subsResult = billingClient.queryPurchases("subs");
        LogUtils.Log("订阅信息 = "+subsResult.getPurchasesList());
            if (subsResult.getPurchasesList().size()>0) {
                LogUtils.Log("r.getPurchasesList().size()=" + subsResult.getPurchasesList().size());
            }
            purchaseHistory.addAll(subsResult.getPurchasesList());
            handleSubPurchaseHistory(subsResult.getPurchasesList());

    }

    /**
     * Matches by purchase token. A null list or purchase counts as already present, so the caller
     * adds nothing.
     */
    private boolean isPurchaseExistInHistory(List<Purchase> lists, Purchase purchase) {
        if (lists == null || purchase == null) {
            return true;
        }
        for (Purchase existing: lists) {
            if (existing.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds a Purchase from each record's JSON and signature. Records that fail to parse are
     * skipped, and records whose token is already listed are dropped, so passing the same records
     * twice adds them only once.
     */
    private synchronized void purchaseHistoryAddIf(List<Purchase> lists, List<PurchaseHistoryRecord> purchases) {
        if (lists == null || purchases == null) {
            return;
        }

        for (PurchaseHistoryRecord record : purchases) {
            Purchase purchase;
            try {
                purchase = new Purchase(record.getOriginalJson(), record.getSignature());
            } catch (JSONException e) {
                Log.w(TAG, e.toString());
                continue;
            }
            if (!isPurchaseExistInHistory(lists, purchase)) {
                lists.add(purchase);
            }
        }
    }

    /**
     * Wraps each purchase's original JSON in an object under "purchaseHistory". A purchase whose
     * JSON fails to parse is left out, and an empty list still reports an object holding an empty
     * array.
     */
    private synchronized void handlePurchaseHistory(List<Purchase> purchases) {
        JSONObject jObj = new JSONObject();
        JSONArray jArr = new JSONArray();
        Iterator<Purchase> it = purchases.iterator();
        LogUtils.Log("handlePurchaseHistory");
        while (it.hasNext()) {
            Purchase purchase = it.next();
            try {
                JSONObject jItem = new JSONObject(purchase.getOriginalJson());
                jArr.put(jItem);
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
        }

        try {
            jObj.put("purchaseHistory", jArr);
        } catch (JSONException e) {
            Log.w(TAG, e.toString());
        }

        LogUtils.Log("jObj = "+jObj.toString());

        IAPWrapper.onPurchaseHistory(jObj.toString());
    }



    /**
     * Unlike handlePurchaseHistory, sends a bare JSON array, or an empty string when no purchase
     * parsed.
     */
    private synchronized void handleSubPurchaseHistory(List<Purchase> purchases) {
        JSONArray jArr = new JSONArray();
        Iterator<Purchase> it = purchases.iterator();
        LogUtils.Log("handleSubPurchaseHistory");
        while (it.hasNext()) {
            Purchase purchase = it.next();
            try {
                JSONObject jItem = new JSONObject(purchase.getOriginalJson());
                jArr.put(jItem);
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
        }
        LogUtils.Log("jObj = "+jArr.toString());

        if (jArr.length()>0) {
            IAPWrapper.onSubPurchaseHistory(jArr.toString());
        }else {
            IAPWrapper.onSubPurchaseHistory("");
        }
    }

    /**
     * Turns a billing response code into text prefixed by the code. For example, 1 gives "1 user
     * canceled" and an unlisted 6 gives "6 error", while 0 gives an empty string with no prefix.
     */
    private String getDescriptionOfError(int errorCode) {
        String desc;
        switch (errorCode) {
            case 0:
                desc = "";
                break;
            case -2:
                desc = "feature not support";
                break;
            case -1:
                desc = "service disconnected";
                break;
            case 1:
                desc = "user canceled";
                break;
            case 2:
                desc = "service unavailable";
                break;
            case 3:
                desc = "billing unavailable";
                break;
            case 4:
                desc = "item unavailable";
                break;
            case 5:
                desc = "developer error";
                break;
            case 7:
                desc = "item already owned";
                break;
            case 8:
                desc = "item not owned";
                break;
            default:
                desc = "error";
        }
        if (errorCode != 0) {
            desc = errorCode + " " + desc;
        }

        return desc;
    }

    /**
     * Any type other than "inapp" (case-insensitive) selects subscriptions. For example, "subs"
     * and "SUBS" both return the SUBSCRIPTION SKUs.
     */
    private List<String> getSkuList(String type) {
        List<String> skuList = new ArrayList<>();
        for (EventLogger el : mProductMap.values()) {
            if (type.equalsIgnoreCase("inapp")) {
                if ((IAPConst.CONSUMABLE == el.type)
                        || (IAPConst.NON_CONSUMABLE == el.type)) {
                    skuList.add(el.sku);
                }
            } else if (IAPConst.SUBSCRIPTION == el.type) {
                skuList.add(el.sku);
            }
        }
        return skuList;
    }

    /**
     * Matches the SKU case-insensitively and returns "" for an unknown SKU, which purchase treats
     * as a reason to stop.
     */
    private String getSkuType(String productId) {
        Iterator<EventLogger> it = mProductMap.values().iterator();
        while (true) {
            Log.d(TAG,it.toString());
            if (!it.hasNext()) {
                return "";
            }
            EventLogger el = it.next();
            if (el.sku.equalsIgnoreCase(productId)) {
                return (IAPConst.CONSUMABLE == el.type)
                        || (IAPConst.NON_CONSUMABLE == el.type) ? "inapp" : "subs";
            }
        }
    }

    /**
     * Unknown SKUs count as non-consumable, so they are never auto-consumed.
     */
    private boolean isConsumable(String productId) {
        for (EventLogger el : mProductMap.values()) {
            if (el.sku.equalsIgnoreCase(productId)) {
                return IAPConst.CONSUMABLE == el.type;
            }
        }

        return false;
    }

    /**
     * Shared by new purchases (restoring false) and restores (restoring true). Code 0 merges the
     * purchases, then either reports everything in mPurchaseList as restored or verifies the new
     * ones. Code 1 reports a cancel. Code 7 consumes when autoConsume is on and then, like every
     * other code, falls through to the single failure report after the switch.
     */
    private void handlePurchaseResult(int responseCode, List<Purchase> purchases, boolean restoring) {
        Log.d(TAG, "handlePurchaseResult:" + responseCode);
        switch (responseCode) {
            case 0:
                Log.d(TAG, "billing response ok");
                addPurchaseList(purchases);
                if (restoring) {
                    // Iterates all of mPurchaseList, which includes the inapp purchases merged by
                    // the caller, not just the list passed in.
                    for (Purchase purchase : mPurchaseList) {
                        IAPWrapper.onPayResult(this, IAPWrapper.PAYRESULT_RESTORE, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());
                    }
                    IAPWrapper.onRestoreComplete(true, "");
                    return; // 调用onRestoreComplete结束，后面是支付结果回调，只能调用一次
                } else {
                    purchaseVerifiAndNotify(purchases);
                }
                return;
            case 7:
                if (isAutoConsume()) {
                    if (null != purchases) {
                        for (Purchase purchase : purchases) {
                            toConsum(purchase.getPurchaseToken());
                        }
                    }
                    consumeProduct(mCurPurchaseItem);
                }
                break;
            case 1:
                Log.i(TAG, "User canceled the purchase");
                if (restoring) {
                    IAPWrapper.onRestoreComplete(false, getDescriptionOfError(responseCode));
                    return; // 调用onRestoreComplete结束，后面是支付结果回调，只能调用一次
                } else {
                    if (null != purchases) {
                        for (Purchase purchase : purchases) {
                            IAPWrapper.onPayResult(this, IAPWrapper.PAYRESULT_CANCEL, getDescriptionOfError(responseCode), purchase.getSku() + ": " + purchase.getOrderId());
                        }
                    } else {
                        IAPWrapper.onPayResult(this, IAPWrapper.PAYRESULT_CANCEL, getDescriptionOfError(responseCode));
                    }
                }
                return;
            default:
                break;
        }

        // Reached by code 7 and by every code the switch does not list.
        if (restoring) {
            IAPWrapper.onRestoreComplete(false, getDescriptionOfError(responseCode));
        } else {
            IAPWrapper.onPayResult(this, IAPWrapper.PAYRESULT_FAIL, getDescriptionOfError(responseCode));
        }
    }

    /**
     * Removes any cached entry with the same SKU before appending, keeping one entry per SKU
     * ordered by most recent arrival.
     */
    private void addSkuDetailList(List<SkuDetails> skuDetailList) {
        if (null != skuDetailList) {
            for (SkuDetails skuDetail : skuDetailList) {
                for (int i = mSkuDetailList.size() - 1; i >= 0; i--) {
                    if (mSkuDetailList.get(i).getSku().equals(skuDetail.getSku())) {
                        mSkuDetailList.remove(i);
                    }
                }
                mSkuDetailList.add(skuDetail);
            }
        }
    }

    /**
     * Deduplicates by order id and then re-sorts newest first. A null list leaves the cache
     * untouched and unsorted.
     */
    private void addPurchaseList(List<Purchase> purchaseList) {
        if (null != purchaseList) {
            for (Purchase purchase : purchaseList) {
                for (int i = mPurchaseList.size() - 1; i >= 0; i--) {
                    if (mPurchaseList.get(i).getOrderId().equals(purchase.getOrderId())) {
                        mPurchaseList.remove(i);
                    }
                }
                mPurchaseList.add(purchase);
            }
            sortPurchaseList();
        }
    }

    private void sortPurchaseList() {
        Collections.sort(mPurchaseList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Purchase lhsPurchase = (Purchase) lhs;
                Purchase rhsPurchase = (Purchase) rhs;

                return compareByTime(lhsPurchase, rhsPurchase);
            }

            public int compareByTime(Purchase lhsPurchase, Purchase rhsPurchase) {
                // Compares in reverse so that a later time sorts first. For example, times 200 and
                // 100 give a diff of 100 and return -1, placing 200 ahead. Returning only the sign
                // avoids casting the long difference to int.
                long diff = lhsPurchase.getPurchaseTime() - rhsPurchase.getPurchaseTime();
                if (diff < 0) {
                    return 1;
                } else if (diff > 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * For each new purchase, starts a consume if auto-consume is on and the SKU is consumable,
     * then reports the purchase data. It then reports success directly, or verifies the signature
     * through Security and reports from its listener. The consume is started before the pay result
     * is reported.
     */
    private void purchaseVerifiAndNotify(List<Purchase> purchases) {
        if (null == purchases) {
            IAPWrapper.onPayResult(this, 1, "purchase failed");
            return;
        }

        for (Purchase purchase : purchases) {
            if ((true == autoConsume) && (true == isConsumable(purchase.getSku()))) {
                toConsum(purchase.getPurchaseToken());
            } else {
                Log.d(TAG, "skip consume product:" + purchase.getSku());
            }

            Log.d(TAG, "user side verification:" + userSideVerification);
            IAPWrapper.reportPurchaseData(purchase);

            // A null or empty apiKey forces the direct success path even when user-side
            // verification is off.
            if (userSideVerification || (IAPConst.apiKey == null || IAPConst.apiKey.isEmpty())) {
                Log.d(TAG, "user side verification enable");
                IAPWrapper.onPayResult(this, 0, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());
            } else {
                Log.d(TAG, "user side verification disable");
                IAPWrapper.onPurchaseVerify(!TextUtils.isEmpty(IAPWrapper.getIAPVerificationServerPath()));
                Security.verifyPurchase(IAPConst.apiKey, purchase.getOriginalJson(), purchase.getSignature(), new Security.VerificationListener(purchase) {
                    @Override
                    public void onSignatureVerificationFailed(Purchase purchase, String error) {
                        Log.d(TAG, "verify " + purchase.getSku() + " failed:" + error);
                        IAPWrapper.onPayResult(IABBillingClient.this, 1, "Signature verification failed for " + purchase.getSku() + ", error:" + error);
                    }

                    @Override
                    public void onSignatureVerificationSuccess(Purchase purchase) {
                        Log.d(TAG, "verify success " + purchase.getSku());
                        IAPWrapper.onPayResult(IABBillingClient.this, 0, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());
                    }
                });
            }
        }
    }

    /**
     * Returns the first match in newest-first order, which is the newest purchase of that SKU.
     */
    private Purchase findPurchaseBySku(String productId) {
        for (Purchase purchase : mPurchaseList) {
            if (purchase.getSku().equalsIgnoreCase(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private Purchase findPurchaseByToken(String purchaseToken) {
        for (Purchase purchase : mPurchaseList) {
            if (purchase.getPurchaseToken().equalsIgnoreCase(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * Ignores null or empty tokens and starts a consumeAsync only when none is outstanding. The
     * listener clears mConsumeing and reports through IAPWrapper.onConsumed with the response
     * description, so a failed consume is reported too. This happens only if the token is still
     * found in mPurchaseList.
     */
    private synchronized void toConsum(final String purchaseToken) {
        if ((null == purchaseToken) || (0 == purchaseToken.length())) {
            return;
        }

        mConsumeToken.add(purchaseToken);
        String nextToken = mConsumeToken.remove(0);

        if (!mConsumeing) {
            mConsumeing = true;
            Log.d(TAG, "to consume product");
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(nextToken)
                            .build();

            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    mConsumeing = false;
                    Log.d(TAG, "consume product response code:" + billingResult.getResponseCode());
                    Purchase purchase = findPurchaseByToken(purchaseToken);
                    if (null == purchase) {
                        Log.e(TAG, "Consume success, but not find purchase");
                    } else {
                        IAPWrapper.onConsumed(purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId(), getDescriptionOfError(billingResult.getResponseCode()));
                    }
                }
            });
        }
    }

    /**
     * Publishes every cached detail as a JSON array. priceValue is micros divided by 1,000,000, so
     * 1990000 becomes 1.99. A JSON error skips the report entirely.
     */
    private void sendSkuDetailListToNative() {
        try {
            JSONArray jArray = new JSONArray();
            for (SkuDetails skuDetail: mSkuDetailList) {
                JSONObject jObj = new JSONObject();
                jObj.put("id", skuDetail.getSku());
                jObj.put("title", skuDetail.getTitle());
                jObj.put("desc", skuDetail.getDescription());
                jObj.put("price", skuDetail.getPrice());
                jObj.put("currencyCode", skuDetail.getPriceCurrencyCode());
                jObj.put("priceValue", skuDetail.getPriceAmountMicros() / 1000000.0);
                jArray.put(jObj);
            }

            IAPWrapper.onRequestResult(this, IAPWrapper.REQUEST_SUCCESS, "", jArray.toString());
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Returns an empty object when the SKU is not cached. The match is case-sensitive, unlike
     * getSkuType.
     */
    public JSONObject getSkuDetailBySku(String productId) {
        JSONObject jObj = new JSONObject();
        try {
            for (SkuDetails skuDetail: mSkuDetailList) {
                if (skuDetail.getSku().equals(productId)) {
                    jObj.put("id", skuDetail.getSku());
                    jObj.put("title", skuDetail.getTitle());
                    jObj.put("desc", skuDetail.getDescription());
                    jObj.put("price", skuDetail.getPrice());
                    jObj.put("currencyCode", skuDetail.getPriceCurrencyCode());
                    jObj.put("priceValue", skuDetail.getPriceAmountMicros() / 1000000.0);
                    break;
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return jObj;
    }

    /**
     * Returns null until details for this SKU are cached, which makes purchase fetch them first.
     */
    public SkuDetails getIAPSkuDetailsBySku(String productId) {
        for (SkuDetails skuDetail: mSkuDetailList) {
            if (skuDetail.getSku().equals(productId)) {
                return skuDetail;
            }
        }
        return null;
    }

    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
        if (0 == billingResult.getResponseCode()) {
            if (mPurchaseHistoryQueryList.size() > 0) {
                String skuType = mPurchaseHistoryQueryList.get(0);
                mPurchaseHistoryQueryList.remove(0);
                billingClient.queryPurchaseHistoryAsync(skuType, this);
            } else {
                addPurchaseList(billingClient.queryPurchases("inapp").getPurchasesList());
                Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("subs");
                handlePurchaseResult(purchaseResult.getResponseCode(), purchaseResult.getPurchasesList(), true);
            }
        } else {
            // Clearing the queue stops a leftover subs entry from being sent first by the next
            // restore.
            mPurchaseHistoryQueryList.clear();
            handlePurchaseResult(billingResult.getResponseCode(), null, true);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        LogUtils.Log("");
        handlePurchaseResult(billingResult.getResponseCode(), list, false);
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        Log.d(TAG, "onSkuDetailsResponse:" + billingResult.getResponseCode());
        if (0 != billingResult.getResponseCode()) {
            IAPWrapper.onRequestResult(this, IAPWrapper.REQUEST_FAIL, getDescriptionOfError(billingResult.getResponseCode()), "");
        } else {
            addSkuDetailList(list);

            if (mSkuDetailQueryList.size() > 0) {
                SkuDetailsParams skuRequest = mSkuDetailQueryList.get(0);
                mSkuDetailQueryList.remove(0);
                billingClient.querySkuDetailsAsync(skuRequest, this);
            } else {
                // Reports the whole cache, including details kept from earlier calls.
                sendSkuDetailListToNative();
            }
        }
    }
}
