/*
 * Stand-in for the AdMob API (com.google.android.gms.ads, play-services-ads-api), which the
 * package registry does not serve. Initialisation completes; every load ends in the load
 * callback's failure with a no-fill LoadAdError, posted on the main looper. Only the members the
 * project's code calls.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
