/*
 * Stand-in for the AdMob API (com.google.android.gms.ads, play-services-ads-api), which the
 * package registry does not serve. Initialisation completes; every load ends in the load
 * callback's failure with a no-fill LoadAdError, posted on the main looper. Only the members the
 * project's code calls.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context) {
        super(context);
    }

    public AdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
