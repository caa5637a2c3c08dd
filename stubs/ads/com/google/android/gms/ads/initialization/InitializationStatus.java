// Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here):
// the status handed to an initialization listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
