/*
 * Stand-in for the Google Play Billing library, which no registry here serves. It connects, owns
 * nothing and every purchase flow ends unpaid (cancelled). Only a test may make it hold or sell a
 * purchase, through BillingClient.owned and BillingClient.selling.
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
