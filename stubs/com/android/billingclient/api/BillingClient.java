/*
 * Stand-in for Google Play Billing Library 3's BillingClient (com.android.billingclient:billing):
 * only the members this project calls. Like the real client it answers asynchronously on the
 * main thread. Products come from a catalogue it is given (addProduct). A purchase flow answers
 * unpaid (the user cancels) unless test code sets payForTests; a paid flow returns a Purchase in
 * the real JSON form, signed with a key of the stand-in's own that no app key matches. The
 * account keeps owned purchases until they are consumed and a history of the latest purchase of
 * each product.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BillingClient {
    // The real library's response codes.
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    /** Test code only: while true, purchase flows are paid; otherwise the user cancels them. */
    public static boolean payForTests = false;

    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final Map<String, PurchaseHistoryRecord> history = new LinkedHashMap<>();
    private static KeyPair signingKeys;
    private static int orderCount = 0;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Puts a product in the store's catalogue.
     * @param type "inapp" or "subs"
     */
    public static void addProduct(String sku, String type, String title, String description,
            long priceAmountMicros, String currencyCode) {
        try {
            JSONObject json = new JSONObject().put("productId", sku).put("type", type)
                    .put("title", title).put("description", description)
                    .put("price", String.format(Locale.US, "%s %.2f", currencyCode, priceAmountMicros / 1e6))
                    .put("price_amount_micros", priceAmountMicros).put("price_currency_code", currencyCode);
            catalogue.put(sku, new SkuDetails(json.toString()));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Empties the catalogue, the account's purchases and history, and turns paying off. */
    public static void reset() {
        catalogue.clear();
        owned.clear();
        history.clear();
        payForTests = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks, unlike the Play Billing Library 3 builder, which throws
         * IllegalArgumentException when no listener was set or enablePendingPurchases was not
         * called.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always connects with OK; the real client can report a setup failure or a later
     * disconnection, and here onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(OK));
            }
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener skuListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(params.getSkuType())) {
                found.add(details);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                skuListener.onSkuDetailsResponse(new BillingResult(OK), found);
            }
        });
    }

    /**
     * Runs whether or not startConnection has finished, unlike the real client, which answers
     * SERVICE_DISCONNECTED while not ready; the queries in this class skip that check as well.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        if (findOwned(sku) != null) {
            return new BillingResult(ITEM_ALREADY_OWNED);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!payForTests) {
                    listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
                    return;
                }
                Purchase purchase = pay(sku);
                listener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(purchase));
            }
        });
        return new BillingResult(OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        Purchase purchase = null;
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(token)) {
                purchase = p;
            }
        }
        final int code = owned.remove(purchase) ? OK : ITEM_NOT_OWNED;
        main.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(new BillingResult(code), token);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned) {
            if (skuType.equals(typeOf(p.getSku()))) {
                list.add(p);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(OK), list);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (Map.Entry<String, PurchaseHistoryRecord> entry : history.entrySet()) {
            if (skuType.equals(typeOf(entry.getKey()))) {
                list.add(entry.getValue());
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(new BillingResult(OK), list);
            }
        });
    }

    private static String typeOf(String sku) {
        SkuDetails details = catalogue.get(sku);
        return details == null ? "" : details.getType();
    }

    private static Purchase findOwned(String sku) {
        for (Purchase p : owned) {
            if (p.getSku().equals(sku)) {
                return p;
            }
        }
        return null;
    }

    /** Makes a paid purchase of the product, signs it and keeps it as owned and in the history. */
    private Purchase pay(String sku) {
        try {
            orderCount++;
            JSONObject json = new JSONObject()
                    .put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", 3300 + orderCount,
                            (int) (Math.random() * 10000), (int) (Math.random() * 10000), orderCount))
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("acknowledged", false);
            if ("subs".equals(typeOf(sku))) {
                json.put("autoRenewing", true);
            }
            String text = json.toString();
            if (signingKeys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                signingKeys = generator.generateKeyPair();
            }
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(signingKeys.getPrivate());
            signer.update(text.getBytes("UTF-8"));
            String signature = android.util.Base64.encodeToString(signer.sign(), android.util.Base64.NO_WRAP);
            Purchase purchase = new Purchase(text, signature);
            owned.add(purchase);
            history.remove(sku);
            history.put(sku, new PurchaseHistoryRecord(text, signature));
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
