/*
 * Frees a native ad payload. An AdMob payload has its ad destroyed, while a Yandex payload or null
 * needs no work. Any other payload type throws NoWhenBranchMatchedException.
 */
package com.garrorel.pcradio.ui.ads;

import kotlin.NoWhenBranchMatchedException;

public abstract class NativeAdCacheKt {
    public static final void release(NativeAdPayload $this$release) {
        if ($this$release instanceof NativeAdPayload.AdMob) {
            ((NativeAdPayload.AdMob) $this$release).getAd().destroy();
        } else if (!($this$release instanceof NativeAdPayload.Yandex) && $this$release != null) {
            throw new NoWhenBranchMatchedException();
        }
    }
}
