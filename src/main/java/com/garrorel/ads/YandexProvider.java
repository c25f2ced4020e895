/*
 * Wraps the Yandex Mobile Ads SDK behind the AdsProvider contract. It starts the SDK once per
 * process, shows a sticky banner sized to its container's width, and shows a preloaded
 * interstitial on demand. For the banner, getBannerView creates a fresh BannerAdView that the
 * caller places in its layout, and showBanner then loads an ad once the parent has a positive
 * width. For the interstitial, preLoadInterstitial keeps the loaded ad in a field and
 * showInterstitial attaches the caller's listener. Each way a show can end (dismiss, failure to
 * show, exception or timeout) goes through notifyDismiss, which reports onDismiss at most once and
 * drops the ad. Static flags shared by all instances stop initialization from repeating and make
 * the banner and interstitial methods bail out after a failed start.
 */
package com.garrorel.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrorel.pcradio.utils.LogHelper;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

public class YandexProvider extends AdsProvider {
    private static final String TAG = "YandexProvider";
    private static final String TEST_BANNER_ID = "demo-banner-yandex";
    private static final String TEST_INTERSTITIAL_ID = "demo-interstitial-yandex";

    /**
     * Guards the check-and-set of the two static flags, so that providers created on different
     * threads cannot both reach MobileAds.initialize.
     */
    private static final Object SDK_INIT_LOCK = new Object();
    /**
     * 10_000 ms is a 10 s window. It starts when showInterstitial is called and starts again when
     * the ad reports it was shown.
     */
    private static final long INTERSTITIAL_TIMEOUT_MS = 10_000L;
    /**
     * Both flags are set once and never reset, so a failed start disables this provider for the
     * rest of the process. They are volatile because the ad methods read them without taking the
     * lock.
     */
    private static volatile boolean sdkInitializationStarted = false;
    private static volatile boolean sdkInitializationFailed = false;

    private BannerAdView bannerAdView;
    private InterstitialAd interstitialAd;
    /**
     * The pending timeout runnable, or null when none is scheduled. It is kept so it can be
     * removed from the handler.
     */
    private Runnable interstitialTimeoutTask;
    /**
     * True from the showInterstitial call until notifyDismiss runs.
     */
    private boolean interstitialShowing = false;
    /**
     * Makes onDismiss fire once per show, even when a dismiss event and the timeout both arrive.
     */
    private boolean interstitialDismissNotified = false;
    /**
     * Bound to the main looper, so the timeout callback runs on the main thread.
     */
    private final Handler interstitialHandler = new Handler(Looper.getMainLooper());

    public YandexProvider(Context context, String bannerId, String interstitialId) {
        super(context, bannerId, interstitialId);
        // Starts the SDK as soon as any provider exists. Later instances hit the early return in
        // initializeMobileAds.
        init();
    }

    @Override
    public void init() {
        initializeMobileAds(context);
    }

    public static void initializeMobileAds(@NonNull Context context) {
        synchronized (SDK_INIT_LOCK) {
            // A start already begun is never retried, even if the completion callback never
            // arrives. Only an exception thrown here marks a failure.
            if (sdkInitializationStarted || sdkInitializationFailed) {
                return;
            }
            sdkInitializationStarted = true;

            try {
                MobileAds.enableDebugErrorIndicator(false);
                MobileAds.initialize(context, new InitializationListener() {
                    @Override
                    public void onInitializationCompleted() {
                        LogHelper.i(TAG, "onInitializationCompleted", "Yandex " + MobileAds.getLibraryVersion());
                    }
                });
            } catch (Throwable throwable) {
                // Failure is permanent: every later call returns at the check above, and the ad
                // methods report an error or return null or false.
                sdkInitializationFailed = true;
                LogHelper.e(TAG, "Yandex init failed", throwable.getMessage());
            }
        }
    }

    @Override
    public View getBannerView(ViewGroup container) {
        if (sdkInitializationFailed) {
            LogHelper.e(TAG, "Initialization failed, banner view is unavailable");
            return null;
        }

        if (container == null) {
            LogHelper.e(TAG, "Container is null");
            return null;
        }

        // Destroys any previous banner, so only one BannerAdView is live per provider. The caller
        // must add the returned view to a layout before showBanner, so it has a parent to measure.
        destroyBanner();

        bannerAdView = new BannerAdView(container.getContext());
        bannerAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bannerAdView;
    }

    @Override
    public String getName() {
        return "Yandex " + MobileAds.getLibraryVersion();
    }

    @Override
    public void showBanner(final OnLoadListener loadListener) {
        // If getBannerView was never called, or the banner was destroyed, this reports onError at
        // once.
        if (sdkInitializationFailed || bannerAdView == null) {
            loadListener.onError();
            return;
        }

        final AdRequest request = new AdRequest.Builder().build();

        // Set before loading so load results reach the caller. Clicks, app switches and
        // impressions are only logged.
        bannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                LogHelper.i(TAG, "onAdLoaded");
                loadListener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                LogHelper.e(TAG, "onAdFailedToLoad", adRequestError.toString());
                loadListener.onError();
            }

            @Override
            public void onAdClicked() {
                LogHelper.i(TAG, "Banner clicked");
            }

            @Override
            public void onLeftApplication() {
                LogHelper.i(TAG, "Left Application due to banner");
            }

            @Override
            public void onReturnedToApplication() {
                LogHelper.i(TAG, "Returned to Application");
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
                if (impressionData != null) {
                    LogHelper.i(TAG, "Banner impression recorded: " + impressionData);
                }
            }
        });

        loadBannerWhenReady(request, loadListener);
    }

    private void loadBannerWhenReady(final AdRequest request, final OnLoadListener loadListener) {
        if (bannerAdView == null) {
            loadListener.onError();
            return;
        }

        // Measures the parent when there is one, because the banner is WRAP_CONTENT and has no
        // useful width before an ad loads.
        final View target = bannerAdView.getParent() instanceof View ? (View) bannerAdView.getParent() : bannerAdView;
        int width = resolveAdWidthPx(target);
        if (width > 0) {
            loadBannerWithWidth(width, request);
            return;
        }

        // If the view has not been laid out yet, this waits for a layout pass that yields a
        // positive width. If that never happens, no ad loads and no callback fires.
        target.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = resolveAdWidthPx(target);
                        if (width <= 0) {
                            return;
                        }

                        // Removes itself before loading, so each showBanner call loads at most
                        // once.
                        target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // If destroyBanner ran while waiting, loadBannerWithWidth returns without
                        // loading.
                        loadBannerWithWidth(width, request);
                    }
                }
        );
    }

    private void loadBannerWithWidth(int widthPx, AdRequest request) {
        if (bannerAdView == null) {
            return;
        }

        float density = context.getResources().getDisplayMetrics().density;
        // Converts pixels to dp for the sticky size. For example, 1080 px at density 2.75 is
        // 392.7, which rounds to 393 dp.
        int widthDp = Math.round(widthPx / density);

        bannerAdView.setAdSize(BannerAdSize.stickySize(context, widthDp));
        bannerAdView.setAdUnitId(bannerId);

        LogHelper.i(TAG, "loadBanner", "widthPx=" + widthPx, "widthDp=" + widthDp);
        bannerAdView.loadAd(request);
    }

    /**
     * Returns 0 for a null view or one not yet laid out. A view whose padding eats its width
     * falls back to the full screen width.
     */
    private int resolveAdWidthPx(View view) {
        if (view == null) {
            return 0;
        }

        if (view.getWidth() <= 0) {
            return 0;
        }

        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        // For example, a 1080 px wide view with 24 px padding on each side gives 1032 px.
        int width = view.getWidth() - paddingLeft - paddingRight;
        if (width > 0) {
            return width;
        }

        // Used when the padding is at least the width. For example, a 40 px view with 24 + 24 px
        // padding gives -8, so the full screen width is used instead.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void destroyBanner() {
        if (bannerAdView != null) {
            // Detaches the listener first, so late events cannot reach the old caller's
            // loadListener.
            bannerAdView.setBannerAdEventListener(null);
            bannerAdView.destroy();
            bannerAdView = null;
        }
    }

    @Override
    public void preLoadInterstitial(final OnLoadListener loadListener) {
        if (sdkInitializationFailed) {
            loadListener.onError();
            return;
        }

        InterstitialAdLoadListener adLoadListener = new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // A newer load replaces any earlier ad that was never shown.
                YandexProvider.this.interstitialAd = interstitialAd;
                // This listener only logs. showInterstitial replaces it with one wired to the
                // caller.
                interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdShown() {
                        LogHelper.i(TAG, "Interstitial Ad shown");
                    }

                    @Override
                    public void onAdFailedToShow(@NonNull AdError adError) {
                        LogHelper.e(TAG, "Interstitial failed to show", adError.getDescription());
                    }

                    @Override
                    public void onAdDismissed() {
                        LogHelper.i(TAG, "Interstitial Ad dismissed");
                    }

                    @Override
                    public void onAdClicked() {
                        LogHelper.i(TAG, "Interstitial Ad clicked");
                    }

                    @Override
                    public void onAdImpression(@Nullable ImpressionData impressionData) {
                        if (impressionData != null) {
                            LogHelper.i(TAG, "Interstitial impression recorded: " + impressionData);
                        }
                    }
                });
                LogHelper.i(TAG, "Interstitial onAdLoaded");
                loadListener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                LogHelper.e(TAG, "Interstitial onAdFailedToLoad", adRequestError.getDescription());
                loadListener.onError();
            }
        };

        // Each call creates its own loader, and the loader is not kept after loadAd.
        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(context);
        interstitialAdLoader.setAdLoadListener(adLoadListener);
        interstitialAdLoader.loadAd(new AdRequestConfiguration.Builder(interstitialId).build());
    }

    @Override
    public boolean showInterstitial(Activity activity, final OnInterstitialListener interstitialListener) {
        if (sdkInitializationFailed) {
            return false;
        }

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            LogHelper.e(TAG, "Cannot show interstitial: activity not in valid state");
            return false;
        }

        // Returns false without calling the listener when nothing is preloaded, or when an earlier
        // show already used up the ad.
        if (interstitialAd == null) {
            return false;
        }

        interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdShown() {
                LogHelper.i(TAG, "Interstitial Ad shown");
                // Restarts the 10 s window from when the ad actually appears, replacing the timer
                // started by the show call.
                startInterstitialTimeout(interstitialListener);
                if (interstitialListener != null) {
                    interstitialListener.onShow();
                }
            }

            @Override
            public void onAdFailedToShow(@NonNull AdError adError) {
                LogHelper.e(TAG, "Interstitial failed to show", adError.getDescription());
                // A failure to show is treated like a dismiss, so the caller still gets onDismiss.
                notifyDismiss(interstitialListener);
            }

            @Override
            public void onAdDismissed() {
                LogHelper.i(TAG, "Interstitial Ad dismissed");
                notifyDismiss(interstitialListener);
            }

            @Override
            public void onAdClicked() {
                LogHelper.i(TAG, "Interstitial Ad clicked");
            }

            @Override
            public void onAdImpression(@Nullable ImpressionData impressionData) {
                if (impressionData != null) {
                    LogHelper.i(TAG, "Interstitial impression recorded: " + impressionData);
                }
            }
        });

        // Both flags are reset before show(), so any callback for this show sees them fresh.
        // Clearing interstitialDismissNotified re-arms the single onDismiss.
        interstitialShowing = true;
        interstitialDismissNotified = false;
        // Started before show(), so the caller is still released if the ad never reports that it
        // was shown.
        startInterstitialTimeout(interstitialListener);
        try {
            interstitialAd.show(activity);
            return true;
        } catch (Throwable throwable) {
            LogHelper.e(TAG, "Interstitial show threw exception", throwable.getMessage());
            // On an exception, the caller receives onDismiss and also gets false back.
            notifyDismiss(interstitialListener);
            return false;
        }
    }

    @Override
    public boolean isInterstitialShowing() {
        return interstitialShowing;
    }

    private void destroyInterstitialAd() {
        if (interstitialAd != null) {
            // After this, showInterstitial returns false until preLoadInterstitial delivers a new
            // ad.
            interstitialAd.setAdEventListener(null);
            interstitialAd = null;
        }
    }

    private void notifyDismiss(OnInterstitialListener interstitialListener) {
        // Later calls return here, for example a real dismiss that arrives after the timeout
        // already forced one.
        if (interstitialDismissNotified) {
            return;
        }

        interstitialDismissNotified = true;
        interstitialShowing = false;
        // The timer is cancelled before the callback, so it cannot fire a second dismiss.
        cancelInterstitialTimeout();
        if (interstitialListener != null) {
            interstitialListener.onDismiss();
        }
        // Drops the used ad only after the caller's onDismiss has run.
        destroyInterstitialAd();
    }

    private void cancelInterstitialTimeout() {
        if (interstitialTimeoutTask != null) {
            interstitialHandler.removeCallbacks(interstitialTimeoutTask);
            interstitialTimeoutTask = null;
        }
    }

    // Forces a dismiss if the ad never reports one within the timeout.
    private void startInterstitialTimeout(OnInterstitialListener interstitialListener) {
        cancelInterstitialTimeout();
        // Captures this show's listener, so the forced dismiss reaches the same caller.
        interstitialTimeoutTask = () -> notifyTimeout(interstitialListener);
        interstitialHandler.postDelayed(interstitialTimeoutTask, INTERSTITIAL_TIMEOUT_MS);
    }

    private void notifyTimeout(OnInterstitialListener interstitialListener) {
        LogHelper.e(TAG, "Interstitial timeout, forcing dismiss");
        // The timeout goes through the same once-only dismiss path as real SDK events.
        notifyDismiss(interstitialListener);
    }
}
