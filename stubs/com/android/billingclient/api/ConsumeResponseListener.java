/*
 * Stand-in for Google Play Billing Library 3's ConsumeResponseListener (com.android.billingclient:billing):
 * only the members this project calls. See BillingClient for how the stand-in behaves.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
