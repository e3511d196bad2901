// Stand-in for Google Play services ads (no ad service here).
package com.google.android.gms.ads;

/**
 * An interface here; Google's AdListener is a class whose methods default to empty.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();
}
