/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), a library that no package registry
 * serves. Ads never fill: every load ends in the load listener's failure callback with a no-fill
 * error, posted on the main looper. Only the members the project's code calls.
 */
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

/** Never created: no rewarded ad ever loads. */
public interface RewardedAd {
    void setAdEventListener(RewardedAdEventListener listener);

    void show(Activity activity);
}
