// Stand-in for the Google Mobile Ads SDK, which no registry here serves: with no ad server no ad ever loads.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
