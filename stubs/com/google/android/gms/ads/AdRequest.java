/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad is ever served:
 * every load ends in onAdFailedToLoad and nothing is shown.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
