// Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad network:
// banners stay empty and interstitials never load. Only the members the app calls are here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    final int width;

    AdSize(int width) {
        this.width = width;
    }

    /** A banner as wide as the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
