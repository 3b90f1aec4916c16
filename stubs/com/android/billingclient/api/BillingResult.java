/*
 * Stand-in for Google Play Billing Library 3's BillingResult (com.android.billingclient:billing):
 * only the members this project calls. See BillingClient for how the stand-in behaves.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
