/*
 * Stand-in for the Google Play Billing library, which no registry here serves. It connects, owns
 * nothing and every purchase flow ends unpaid (cancelled). Only a test may make it hold or sell a
 * purchase, through BillingClient.owned and BillingClient.selling.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
