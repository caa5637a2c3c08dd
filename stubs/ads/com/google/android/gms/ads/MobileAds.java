// Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here):
// only what Masalcı calls. No ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
