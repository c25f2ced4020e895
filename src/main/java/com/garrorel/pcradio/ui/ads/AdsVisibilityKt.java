/*
 * Declares four static composition locals that carry ad settings down the Compose tree: whether
 * ads are enabled, whether full-screen banner ads are enabled, which ad provider kind applies, and
 * an ad stack generation number. Each default comes from a lambda and applies only where no
 * provider above sets a value. Because these are static locals, providing a new value recomposes
 * everything under the provider, not only the readers.
 */
package com.garrorel.pcradio.ui.ads;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

import com.garrorel.pcradio.domain.ads.AdProviderKind;

import kotlin.jvm.functions.Function0;

public abstract class AdsVisibilityKt {
    public static final ProvidableCompositionLocal LocalAdsEnabled = CompositionLocalKt.staticCompositionLocalOf(new Function0() {
        @Override
        public final Object invoke() {
            return Boolean.valueOf(AdsVisibilityKt.LocalAdsEnabled$lambda$0());
        }
    });
    public static final ProvidableCompositionLocal LocalFullScreenBannerAdsEnabled = CompositionLocalKt.staticCompositionLocalOf(new Function0() {
        @Override
        public final Object invoke() {
            return Boolean.valueOf(AdsVisibilityKt.LocalFullScreenBannerAdsEnabled$lambda$0());
        }
    });
    public static final ProvidableCompositionLocal LocalAdProviderKind = CompositionLocalKt.staticCompositionLocalOf(new Function0() {
        @Override
        public final Object invoke() {
            return AdsVisibilityKt.LocalAdProviderKind$lambda$0();
        }
    });
    public static final ProvidableCompositionLocal LocalAdStackGeneration = CompositionLocalKt.staticCompositionLocalOf(new Function0() {
        @Override
        public final Object invoke() {
            return Long.valueOf(AdsVisibilityKt.LocalAdStackGeneration$lambda$0());
        }
    });

    public static final ProvidableCompositionLocal getLocalAdsEnabled() {
        return LocalAdsEnabled;
    }

    public static final ProvidableCompositionLocal getLocalFullScreenBannerAdsEnabled() {
        return LocalFullScreenBannerAdsEnabled;
    }

    public static final ProvidableCompositionLocal getLocalAdProviderKind() {
        return LocalAdProviderKind;
    }

    public static final ProvidableCompositionLocal getLocalAdStackGeneration() {
        return LocalAdStackGeneration;
    }

    /**
     * With no provider above, content behaves as if ads are on.
     */
    public static final boolean LocalAdsEnabled$lambda$0() {
        return true;
    }

    /**
     * Full-screen banners default to off, the opposite of the general ads flag.
     */
    public static final boolean LocalFullScreenBannerAdsEnabled$lambda$0() {
        return false;
    }

    /**
     * Without a provider, the kind reads as UNRESOLVED.
     */
    public static final AdProviderKind LocalAdProviderKind$lambda$0() {
        return AdProviderKind.UNRESOLVED;
    }

    /**
     * The generation defaults to 0 and is boxed as a Long by the factory above.
     */
    public static final long LocalAdStackGeneration$lambda$0() {
        return 0;
    }
}
