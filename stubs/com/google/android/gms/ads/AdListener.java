// Stand-in for the ad SDK's listener, which no registry here serves: only the member the app calls.
package com.google.android.gms.ads;

public class AdListener {

    /** Called when a shown ad is closed; with no ad network no ad is shown, so never. */
    public void onAdClosed() {
    }
}
