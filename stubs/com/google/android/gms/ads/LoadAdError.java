/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad is ever served:
 * every load ends in onAdFailedToLoad and nothing is shown.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    /** The SDK's code for a request that found no ad. */
    public static final int NO_FILL = 3;

    private final int code;

    LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
