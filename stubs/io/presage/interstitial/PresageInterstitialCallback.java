// Stand-in for the Presage ad SDK's callback, which no registry here serves.
package io.presage.interstitial;

public interface PresageInterstitialCallback {

    void onAdAvailable();

    void onAdNotAvailable();

    void onAdLoaded();

    void onAdNotLoaded();

    void onAdDisplayed();

    void onAdClosed();

    void onAdError(int code);
}
