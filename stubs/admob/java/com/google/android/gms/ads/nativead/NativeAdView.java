/*
 * Stand-in for the AdMob API (com.google.android.gms.ads, play-services-ads-api), which the
 * package registry does not serve. Initialisation completes; every load ends in the load
 * callback's failure with a no-fill LoadAdError, posted on the main looper. Only the members the
 * project's code calls.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    private AdChoicesView adChoicesView;
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View starRatingView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdChoicesView getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(AdChoicesView view) {
        adChoicesView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    /**
     * Does nothing here; the real view binds the ad to the registered asset views to record clicks
     * and impressions.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
