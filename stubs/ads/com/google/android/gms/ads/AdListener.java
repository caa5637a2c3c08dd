// Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here):
// the callbacks an ad can report; the stand-in never calls them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
