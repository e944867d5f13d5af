// Stand-in for the Google Mobile Ads SDK, which no registry here serves: with no ad server, no ad ever loads,
// and the listener is never called back (the screens answer a failed load with a new load).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        // Always false here, unlike the SDK, where it turns true once an ad loads.
        return false;
    }

    public void show() {
    }
}
