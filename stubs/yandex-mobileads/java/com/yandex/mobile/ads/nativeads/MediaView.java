/*
 * Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), a library that no package registry
 * serves. Ads never fill: every load ends in the load listener's failure callback with a no-fill
 * error, posted on the main looper. Only the members the project's code calls.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The media slot of a native ad layout, inflated from XML. */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
