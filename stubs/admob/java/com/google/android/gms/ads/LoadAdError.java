/*
 * Stand-in for the AdMob API (com.google.android.gms.ads, play-services-ads-api), which the
 * package registry does not serve. Initialisation completes; every load ends in the load
 * callback's failure with a no-fill LoadAdError, posted on the main looper. Only the members the
 * project's code calls.
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The error every load of the stand-in ends with. */
    public static LoadAdError noFill() {
        return new LoadAdError(
                AdRequest.ERROR_CODE_NO_FILL,
                "No fill: no ads are available (stand-in library)",
                MobileAds.ERROR_DOMAIN);
    }
}
