/*
 * Stand-in for Google Mobile Ads' AdListener (the ad service can't be had here): the callbacks
 * an InterstitialAd would call; they do nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
