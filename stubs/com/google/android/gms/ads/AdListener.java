// Stand-in for Google Mobile Ads: no ad network is reached from this project.
package com.google.android.gms.ads;

/** Callbacks of an ad. */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
