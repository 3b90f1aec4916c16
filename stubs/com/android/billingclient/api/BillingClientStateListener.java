/*
 * Stand-in for Google Play Billing Library 3's BillingClientStateListener (com.android.billingclient:billing):
 * only the members this project calls. See BillingClient for how the stand-in behaves.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
