/*
 * Stand-in for the AdMob API (com.google.android.gms.ads, play-services-ads-api), which the
 * package registry does not serve. Initialisation completes; every load ends in the load
 * callback's failure with a no-fill LoadAdError, posted on the main looper. Only the members the
 * project's code calls.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.MediaContent;

/** Never handed out: loads never fill. */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Double getStarRating();

    public abstract Image getIcon();

    public abstract MediaContent getMediaContent();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
