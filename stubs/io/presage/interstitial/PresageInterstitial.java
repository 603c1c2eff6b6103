// Stand-in for the Presage ad SDK's interstitial, which no registry here serves: only the members
// the app calls. There is no ad network, so every load reports that no ad is available.
package io.presage.interstitial;

import android.content.Context;

public class PresageInterstitial {
    private PresageInterstitialCallback callback;

    public PresageInterstitial(Context context) {
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    public void load() {
        callback.onAdNotAvailable();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
