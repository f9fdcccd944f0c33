// Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad network:
// banners stay empty and interstitials never load. Only the members the app calls are here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/** A banner slot that stays empty, as no ad can be fetched here. */
public class AdView extends FrameLayout {

    String adUnitId;
    AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner " + adUnitId + " requested: no ad network, nothing shown");
    }
}
