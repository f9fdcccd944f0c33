// Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad network:
// banners stay empty and interstitials never load. Only the members the app calls are here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
