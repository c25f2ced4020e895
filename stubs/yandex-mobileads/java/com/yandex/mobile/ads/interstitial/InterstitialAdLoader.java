/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), a library that no package registry
 * serves. Ads never fill: every load ends in the load listener's failure callback with a no-fill
 * error, posted on the main looper. Only the members the project's code calls.
 */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAdLoader(Context context) {
    }

    public void loadAd(AdRequest request, InterstitialAdLoadListener listener) {
        // Always fails with no fill, whatever the request, and the call arrives after loadAd
        // returns.
        handler.post(() -> listener.onAdFailedToLoad(AdRequestError.noFill()));
    }

    public void cancelLoading() {
        handler.removeCallbacksAndMessages(null);
    }
}
