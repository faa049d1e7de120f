// Stand-in for Google Mobile Ads: no ad network is reached from this project.
package com.google.android.gms.ads;

/** Callbacks of an ad; c() reports that a shown ad was closed. */
public class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
