/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), a library that no package registry
 * serves. Ads never fill: every load ends in the load listener's failure callback with a no-fill
 * error, posted on the main looper. Only the members the project's code calls.
 */
package com.yandex.mobile.ads.nativeads;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Drops every view passed to the builder, so the binder it builds holds nothing, unlike the
 * library's, which keeps the views for the ad to fill.
 */
public final class NativeAdViewBinder {
    private NativeAdViewBinder() {
    }

    /** Binds nothing: no native ad ever loads. */
    public static final class Builder {
        public Builder(NativeAdView nativeAdView) {
        }

        public Builder setTitleView(TextView view) {
            return this;
        }

        public Builder setDomainView(TextView view) {
            return this;
        }

        public Builder setWarningView(TextView view) {
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            return this;
        }

        public Builder setFeedbackView(ImageView view) {
            return this;
        }

        public Builder setMediaView(MediaView view) {
            return this;
        }

        public Builder setIconView(ImageView view) {
            return this;
        }

        public Builder setBodyView(TextView view) {
            return this;
        }

        public Builder setPriceView(TextView view) {
            return this;
        }

        public Builder setReviewCountView(TextView view) {
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder();
        }
    }
}
