/*
 * Connects the billing client to a single PurchaseListener through a lazily created singleton
 * whose members are mostly reached by static methods. init builds an IABBillingClient and starts
 * it; once onInitialized(true) sets IAP_Connect_Success, the request methods forward to that
 * client, and before then they only log an error. The onX callback methods hand results to the
 * listener, and onInitialized itself triggers a product request. setPurchaseListener and init take
 * effect only while the flag is false, so both must run before a successful initialization. The
 * static verification path and user id are read by Security when it builds a remote verification
 * request.
 */
package org.cocos2dx.javascript.GoogleIAP;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.javascript.util.LogUtils;
import org.json.JSONObject;

public class IAPWrapper {

    // 请求结果
    public static final int REQUEST_SUCCESS = 0;
    /**
     * Result codes for onRequestResult; only REQUEST_SUCCESS updates the cached product details
     * and reaches the listener.
     */
    public static final int REQUEST_FAIL = 1;
    public static final int REQUEST_TIMEOUT = 2;

    // 交易结果
    public static final int PAYRESULT_SUCCESS = 0;
    /**
     * Result codes for the onPayResult overloads: PAYRESULT_FAIL and PAYRESULT_CANCEL become
     * onPurchaseCancel, PAYRESULT_SUCCESS can become onPurchaseSuccess, and the remaining codes
     * produce no callback.
     */
    public static final int PAYRESULT_FAIL = 1;
    public static final int PAYRESULT_CANCEL = 2;
    public static final int PAYRESULT_RESTORE = 3;
    public static final int PAYRESULT_TIMEOUT = 4;
    public static final int PAYRESULT_NEEDS_VERIFICATION = 5;
    public static final int NULL_PRODUCT_LIST = 3;

    private static final String TAG = "IAP/IAPWrapper";
    /**
     * Four worker threads shared by every executeInBackground call; further tasks wait in the
     * pool's queue until a thread is free.
     */
    private static ExecutorService _pool = Executors.newFixedThreadPool(4);
    /**
     * Set by setBillingInfo; while this path stays empty, Security.remoteVerify skips the HTTP
     * request and verifies locally instead.
     */
    protected static String _IAP_Verification_Server_Path = "";
    protected static String _appId = "";
    /**
     * Sent as the userId field of the remote verification request body; stays empty until
     * setUserId is called.
     */
    protected static String _userId = ""; // 用于服务器校验
    /**
     * Gate checked by most static entry points; it is written only in onInitialized, so it stays
     * false until the billing setup reports back.
     */
    public static Boolean IAP_Connect_Success = false;
    /**
     * Filled on the first getAppName call; a failed lookup caches "unknown", and because that is
     * not empty the lookup is never retried.
     */
    private static String _cachedAppName = "";
    @SuppressLint("StaticFieldLeak")
    private static IAPWrapper _iapWrapper = null;
    private Context _context = null;
    /**
     * Null until init runs; enableUserSideVerification dereferences it without checking the
     * connection flag, so init must come first.
     */
    private IABBillingClient iabBillingClient = null;
    /**
     * Replaced with the raw extraJsonStr on each successful product request; a failed request
     * leaves the previous value.
     */
    private static String skuDetails = "";//所有的sku详情
    /**
     * Maps a product ID to the count given to purchase(sku, coin); a later purchase of the same ID
     * overwrites the count, and no shown code removes entries.
     */
    private JSONObject purchaseInfo = new JSONObject();// 购买的商品信息
    private PurchaseListener purchaseListener = null;

    /**
     * Receives every result this class forwards; only one listener is held, and each forwarding
     * method drops its result when none is set.
     */
    public abstract static class PurchaseListener {

        public abstract void onInitialized(boolean bSuccess);

        public abstract void onProductsRequest(String products);

        public abstract void onPurchaseRequest(String orderId, String productID, double priceValue, String currencyCode, double amount);

        public abstract void onPurchaseCancel(String msg);

        public abstract void onPurchaseSuccess(String sku, String orderId);

        public abstract void onPurchaseVerify(boolean bValid);

        public abstract void onPurchaseHistory(String purchaseHistory);

        public abstract void onSubPurchaseHistory(String purchaseHistory);
    }

    private IAPWrapper() {
    }

    public static IAPWrapper getInstance() {
        if (_iapWrapper == null) {
            _iapWrapper = new IAPWrapper();
        }

        return _iapWrapper;
    }

    /**
     * 初始化
     *
     * @param context Activity
     */
    public void init(Context context) {
        // Skipped once connected, so the first successful context and client are kept; before
        // that, each call replaces the client with a new one and starts it again.
        if (!IAP_Connect_Success) {
            this._context = context;
            iabBillingClient = new IABBillingClient(context);
            iabBillingClient.initIAP();
        }
    }

    /**
     * 设置购买监听回调
     *
     * @param listener
     */
    public void setPurchaseListener(PurchaseListener listener) {
        // Example: a listener passed here after onInitialized(true) is ignored, and the earlier
        // one keeps receiving results.
        if (!IAP_Connect_Success) {
            purchaseListener = listener;
        }
    }

    /**
     * 内购操作
     *
     * @param sku
     */
    public static void purchase(String sku) {
        if (IAP_Connect_Success) {
            getInstance().iabBillingClient.purchase(sku);
        } else {
            Log.e(TAG, "支付服务装载失败！");
        }
    }

    /**
     * 内购操作
     *
     * @param sku
     * @param coin 购买数量
     */
    public static void purchase(String sku, int coin) {
        // The count is stored before the purchase starts so reportPurchaseData can find it; if put
        // throws, the purchase still goes ahead and the reported count falls back to 0.
        if (IAP_Connect_Success) {
            try {
                getInstance().purchaseInfo.put(sku, coin);
            } catch (Exception e) {

            }
            getInstance().iabBillingClient.purchase(sku);
        } else {
            Log.e(TAG, "支付服务装载失败！");
        }
    }

    // 更新购买数据
    public static void reportPurchaseData(Purchase purchase) {
        if (IAP_Connect_Success && purchase != null) {
            try {
                // Example: after purchase(id, 500), reporting a purchase of that id passes amount
                // 500, with the price and currency read from the client's details for that id.
                String productId = purchase.getSku();
                JSONObject skuDetails = getInstance().iabBillingClient.getSkuDetailBySku(productId);

                if (getInstance().purchaseListener != null) {
                    // If purchaseInfo has no entry for this id (for example after purchase(sku)
                    // without a count), the count reported is 0. If skuDetails lacks a field,
                    // getDouble or getString throws; the catch below then swallows it and the
                    // listener is not called.
                    getInstance().purchaseListener.onPurchaseRequest(purchase.getOrderId(), productId, skuDetails.getDouble("priceValue"), skuDetails.getString("currencyCode"), getInstance().purchaseInfo.optInt(productId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取详情数据
     *
     * @param sku
     */
    public static JSONObject getSkuDetailBySku(String sku) {
        // Returns an empty JSONObject rather than null when not connected, so callers get a
        // non-null object either way.
        if (IAP_Connect_Success) {
            return getInstance().iabBillingClient.getSkuDetailBySku(sku);
        } else {
            Log.e(TAG, "支付服务装载失败！");
            return new JSONObject();

        }
    }

    /**
     * 请求商品
     */
    public static void requestProducts() {
        if (IAP_Connect_Success) {
            getInstance().iabBillingClient.requestProducts();
        } else {
            Log.e(TAG, "支付服务装载失败！");
        }

    }

    /*
     * 设置校验所需的信息
     * */
    public static void setBillingInfo(String appName, String verificationServerPath) {
        // appName is stored as _appId and returned by getAppId; it does not affect getAppName,
        // which reads the package label instead.
        _IAP_Verification_Server_Path = verificationServerPath;
        _appId = appName;

    }

    /**
     * 获取normal订单信息
     */
    public static void getPurchaseHistory() {
        if (IAP_Connect_Success) {
            getInstance().iabBillingClient.getPurchaseHistory();
        } else {
            Log.e(TAG, "支付服务装载失败！");
        }
    }

    /**
     * 获取订阅订单信息
     */
    public static void getSubPurchaseHistory() {
        if (IAP_Connect_Success) {
            getInstance().iabBillingClient.getIapSubHistory();
        } else {
            Log.e(TAG, "支付服务装载失败！");
        }
    }

    public static void setUserId(String userId) {//传递用户的id
        _userId = userId;
    }

    public static String getUserId() {
        return _userId;
    }

    public static String getAppId() {
        return _appId;
    }

    public static String getIAPVerificationServerPath() {//用于请求服务器校验订单的地址
        return _IAP_Verification_Server_Path;
    }

    /*
     * 是否启用客户端侧校验
     * */
    public static void enableUserSideVerification(boolean b) {
        getInstance().iabBillingClient.enableUserSideVerification(b);
    }

    public static Context getContext() {
        return getInstance()._context;
    }

    /**
     * 初始化结果回调
     *
     * @param bSuccess
     */
    public static void onInitialized(boolean bSuccess) {
        // The flag is set before the listener runs, so the listener can already call purchase and
        // the other gated methods. requestProducts runs even when bSuccess is false, and in that
        // case it only logs.
        IAP_Connect_Success = bSuccess;

        if (getInstance().purchaseListener != null) {
            getInstance().purchaseListener.onInitialized(bSuccess);
        }
        requestProducts();
    }

    /**
     * 消耗结果回调
     *
     * @param sku
     * @param originalJson
     * @param signature
     * @param orderId
     * @param message
     */
    public static void onConsumed(String sku, String originalJson, String signature,
                                  String orderId, String message) {

    }

    /**
     * 购买结果回调
     *
     * @param iap
     * @param result
     * @param msg
     */
    public static void onPayResult(InterfaceIAP iap, int result, String msg) {
        iap.getClass().getName().replace('.', '/');
        LogUtils.Log("1支付失败 "+result);
        LogUtils.Log("1支付失败 "+iap);
        LogUtils.Log("1支付失败 "+msg);
        // Both cancel and fail reach the listener as onPurchaseCancel with msg; success, restore,
        // timeout and needs-verification codes are ignored here.
        if (result == IAPWrapper.PAYRESULT_CANCEL
                || result == IAPWrapper.PAYRESULT_FAIL) {
            if (getInstance().purchaseListener != null) {
                getInstance().purchaseListener.onPurchaseCancel(msg);
            }

        }

    }

    /**
     * 购买结果回调
     *
     * @param iap
     * @param result
     * @param msg
     * @param skuAndOrderId
     */
    public static void onPayResult(InterfaceIAP iap, int result, String msg, String skuAndOrderId) {
        LogUtils.Log("2支付失败 "+msg);
        iap.getClass().getName().replace('.', '/');
        if (result == IAPWrapper.PAYRESULT_CANCEL
                || result == IAPWrapper.PAYRESULT_FAIL) {
            if (getInstance().purchaseListener != null) {
                // Unlike the overload above, this one passes skuAndOrderId, not msg, to
                // onPurchaseCancel.
                getInstance().purchaseListener.onPurchaseCancel(skuAndOrderId);
            }

        }

    }

    /**
     * 购买结果回调
     *
     * @param iap
     * @param result
     * @param sku
     * @param extraJsonStr
     * @param signature
     * @param orderId
     */
    public static void onPayResult(InterfaceIAP iap, int result, String sku, String extraJsonStr,
                                   String signature, String orderId) {
        LogUtils.Log(sku);
        // A null sku or orderId becomes an empty string so the equals check below cannot throw.
        // Example: result 0 with a null orderId becomes "", and no success is reported.
        if (sku == null) {
            sku = "";
        }
        if (orderId == null) {
            orderId = "";
        }


        LogUtils.Log("3支付成功");
        if (result == IAPWrapper.PAYRESULT_SUCCESS) {

            // Only a success with a non-empty orderId is reported, and the sku is forwarded first.
            if (getInstance().purchaseListener != null && !orderId.equals("")) {
                getInstance().purchaseListener.onPurchaseSuccess(sku, orderId);
            }
        }

    }

    /**
     * 订单查询结果回调
     *
     * @param iap
     * @param result
     * @param msg
     * @param extraJsonStr
     */
    public static void onRequestResult(InterfaceIAP iap, int result, String msg, String extraJsonStr) {
        // Failure or timeout leaves skuDetails unchanged and sends nothing to the listener.
        if (result == IAPWrapper.REQUEST_SUCCESS) {
            skuDetails = extraJsonStr;
            if (getInstance().purchaseListener != null) {
                getInstance().purchaseListener.onProductsRequest(skuDetails);
            }
        }

    }

    /**
     * 恢复购买结果回调
     *
     * @param bSuccess
     * @param message
     */
    public static void onRestoreComplete(boolean bSuccess, String message) {
    }


    /**
     * 订单验证完成所回调的方法
     * */
    public static void onPurchaseVerify(boolean bValid) {
        // With no listener set, the verification result is dropped.
        if (getInstance().purchaseListener != null) {
            getInstance().purchaseListener.onPurchaseVerify(bValid);
        }
    }

    /**
     * normal订单查询完成之后所回调的方法
     * */
    public static void onPurchaseHistory(String purchaseHistory) {
        if (getInstance().purchaseListener != null) {
            getInstance().purchaseListener.onPurchaseHistory(purchaseHistory);
        }
    }

    /**
     * 订阅订单查询完成之后所回调的方法
     * */
    public static void onSubPurchaseHistory(String purchaseHistory) {
        if (getInstance().purchaseListener != null) {
            getInstance().purchaseListener.onSubPurchaseHistory(purchaseHistory);
        }
    }

    public static void executeInBackground(Runnable r) {
        // Returns at once; r runs later on one of the four pool threads, not on the caller's
        // thread.
        _pool.execute(r);
    }

    public static String getAppName() {

        // Looks the label up through the package manager only while the cache is null or empty;
        // any exception, including a null context before init, leaves appName as "unknown".
        if (_cachedAppName == null || _cachedAppName.isEmpty()) {
            String appName = "unknown";
            try {
                Context context = IAPWrapper.getInstance()._context;
                PackageManager pm = context.getPackageManager();
                appName = pm.getApplicationLabel(
                        pm.getApplicationInfo(context.getApplicationInfo().packageName, 0)).toString();

            } catch (Exception ex) {
            }
            _cachedAppName = appName;
        }

        return _cachedAppName;
    }

}
