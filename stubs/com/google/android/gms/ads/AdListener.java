/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad is ever served:
 * every load ends in onAdFailedToLoad and nothing is shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
