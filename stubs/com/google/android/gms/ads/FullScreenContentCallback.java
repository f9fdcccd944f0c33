// Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad network:
// banners stay empty and interstitials never load. Only the members the app calls are here.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
