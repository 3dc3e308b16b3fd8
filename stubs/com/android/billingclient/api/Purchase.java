/*
 * Stand-in for the Google Play Billing library, which no registry here serves. It connects, owns
 * nothing and every purchase flow ends unpaid (cancelled). Only a test may make it hold or sell a
 * purchase, through BillingClient.owned and BillingClient.selling.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    private final String sku;
    private final int purchaseState;
    boolean acknowledged;

    /** A paid purchase, or a pending one when pending is set. */
    public Purchase(String sku, boolean pending) {
        this.sku = sku;
        this.purchaseState = pending ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return "token:" + sku;
    }
}
