/*
 * Stand-in for Google Mobile Ads' interstitial, which can't be had here. There is no ad network
 * behind it: a load never fills, so no listener call comes, and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
