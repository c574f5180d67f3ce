/*
 * Stand-in for Google Mobile Ads' listener, which can't be had here. The stand-in interstitial
 * never calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
