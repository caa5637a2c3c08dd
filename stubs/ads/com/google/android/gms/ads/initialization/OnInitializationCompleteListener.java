// Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here):
// the listener given to MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
