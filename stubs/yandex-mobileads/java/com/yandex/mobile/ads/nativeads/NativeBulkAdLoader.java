/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), a library that no package registry
 * serves. Ads never fill: every load ends in the load listener's failure callback with a no-fill
 * error, posted on the main looper. Only the members the project's code calls.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class NativeBulkAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeBulkAdLoader(Context context) {
    }

    public void loadAds(AdRequest request, int adsCount, NativeBulkAdLoadListener listener) {
        // Ignores the request and adsCount and always posts one no-fill failure.
        handler.post(() -> listener.onAdsFailedToLoad(AdRequestError.noFill()));
    }

    public void cancelLoading() {
        handler.removeCallbacksAndMessages(null);
    }
}
