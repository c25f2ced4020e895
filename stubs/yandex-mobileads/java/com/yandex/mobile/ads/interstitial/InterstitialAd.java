/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), a library that no package registry
 * serves. Ads never fill: every load ends in the load listener's failure callback with a no-fill
 * error, posted on the main looper. Only the members the project's code calls.
 */
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

/** Never created: no interstitial ever loads. */
public interface InterstitialAd {
    void setAdEventListener(InterstitialAdEventListener listener);

    void show(Activity activity);
}
