// Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad network:
// banners stay empty and interstitials never load. Only the members the app calls are here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("Ads", "MobileAds initialised (stand-in, no ad network)");
        listener.onInitializationComplete(new InitializationStatus());
    }
}
