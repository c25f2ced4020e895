/*
 * Decides when to load and show a full-screen app open ad: at launch from the splash screen, and
 * when the user returns after a long enough background pause. Eligibility needs at least three
 * recorded launches, a non-empty ad unit id, no earlier disable, and 30 minutes since the last
 * display; the launch count and last display time live in shared preferences. The host calls
 * onSplashCreated, showLaunchAdIfAvailable, onAppBackgrounded and onAppForegrounded. Loads are
 * posted to the main handler, and the ad is dropped after each show so a new one must be fetched.
 * Any ads SDK exception disables the feature for this instance.
 */
package com.garrorel.ads;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.SplashActivity;
import com.garrorel.pcradio.utils.LogHelper;
import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import h6.c_2;

import java.lang.ref.WeakReference;

import l6.o_2;
import l6.q_2;

public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenAdManager";
    /**
     * A return counts only if the app stayed in the background this long.
     */
    private static final long MIN_BACKGROUND_DURATION_MS = 30_000L;
    /**
     * Thirty minutes, compared with the last display time stored in preferences, so the gap also
     * holds across process restarts.
     */
    private static final long MIN_SHOW_INTERVAL_MS = 30L * 60L * 1000L;
    private static final long DEFERRED_PRELOAD_AFTER_LAUNCH_MS = 10_000L;
    /**
     * Compared with the launch count raised in onSplashCreated: on the first and second launches
     * nothing loads, and the third launch is the first eligible one.
     */
    private static final int MIN_LAUNCHES_BEFORE_SHOW = 3;
    private static final String PREF_APP_OPEN_LAST_SHOWN_AT = "pref_app_open_last_shown_at";
    private static final String PREF_APP_OPEN_LAUNCH_COUNT = "pref_app_open_launch_count";

    private final Application application;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SharedPreferences prefs;
    private final String adUnitId;
    private final AdRequestConfiguration adRequestConfiguration;

    private AppOpenAdLoader appOpenAdLoader;
    private AppOpenAd appOpenAd;
    /**
     * Kept so cancelDeferredPreload can remove exactly this callback when the app goes to the
     * background or ads are disabled.
     */
    @Nullable private Runnable deferredPreloadRunnable;
    /**
     * Refreshed on activity start and resume; the weak reference lets a destroyed activity be
     * collected, after which it reads as null.
     */
    private WeakReference<Activity> currentActivityRef = new WeakReference<>(null);

    /**
     * True from loadAdIfNeeded until the load callback, a cancel or a failure; it blocks duplicate
     * requests.
     */
    private boolean appOpenLoading = false;
    /**
     * Set before show is called and cleared in finishCurrentAd, so a second show cannot start
     * while one is on screen.
     */
    private boolean appOpenShowing = false;
    private boolean disabled = false;
    /**
     * Zero means no background pause is pending; finishCurrentAd resets it, so coming back from an
     * ad does not count as a fresh pause.
     */
    private long backgroundedAtMs = 0L;

    public AppOpenAdManager(Application application, String adUnitId) {
        this.application = application;
        this.prefs = Prefs.getPrefs(application);
        this.adUnitId = adUnitId;
        this.adRequestConfiguration = new AdRequestConfiguration.Builder(adUnitId).build();
        // Registration happens before the loader is built, so activity tracking still works if
        // loader creation fails and the manager is disabled.
        this.application.registerActivityLifecycleCallbacks(this);

        try {
            appOpenAdLoader = new AppOpenAdLoader(application);
            appOpenAdLoader.setAdLoadListener(new AppOpenAdLoadListener() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd ad) {
                    // A load that finishes after disableAppOpenAds is dropped, so no ad is kept;
                    // the disable path has already cleared the loading flag.
                    if (disabled) {
                        return;
                    }
                    appOpenLoading = false;
                    appOpenAd = ad;
                    LogHelper.i(TAG, "App open ad loaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError error) {
                    appOpenLoading = false;
                    LogHelper.e(TAG, "App open ad failed to load", error.toString());
                }
            });
        } catch (Throwable throwable) {
            // Loader failures are caught here, leaving the manager disabled instead of failing the
            // constructor.
            disableAppOpenAds("Failed to initialize app open ad manager", throwable);
        }
    }

    public void onSplashCreated() {
        // Increments before loading: on the third launch the count goes from 2 to 3, so
        // loadAdIfNeeded can already start a request.
        prefs.edit().putInt(PREF_APP_OPEN_LAUNCH_COUNT, getLaunchCount() + 1).apply();
        loadAdIfNeeded();
    }

    /**
     * Returns true when the ad was handed to the SDK on the splash activity. onClosed runs when
     * that ad is dismissed or fails to show, and also when show throws, in which case the result
     * is false.
     */
    public boolean showLaunchAdIfAvailable(Activity activity, @Nullable Runnable onClosed) {
        if (!isEligibleForAppOpenAds() || !canShowNow() || !isEligibleLaunchActivity(activity)) {
            return false;
        }

        // The launch moment has passed without an ad, so any request still running is cancelled
        // and a fresh load is scheduled 10 seconds later.
        if (appOpenAd == null) {
            try {
                if (appOpenLoading && appOpenAdLoader != null) {
                    appOpenAdLoader.cancelLoading();
                }
            } catch (Throwable throwable) {
                disableAppOpenAds("Failed to cancel app open ad loading", throwable);
            } finally {
                // Reset in finally so the flag clears even when cancelLoading throws; otherwise
                // loadAdIfNeeded would stay blocked.
                appOpenLoading = false;
            }

            scheduleDeferredPreload();
            return false;
        }

        return showAd(activity, onClosed);
    }

    public void onAppBackgrounded() {
        // Records the start of the pause for the 30-second return check and drops any deferred
        // load still waiting.
        backgroundedAtMs = System.currentTimeMillis();
        cancelDeferredPreload();
    }

    public void onAppForegrounded() {
        if (appOpenShowing) {
            return;
        }

        Activity activity = currentActivityRef.get();
        // Shows the ready ad on the current non-splash activity if the return rules pass; when
        // showAd returns false, control falls through to loading.
        if (shouldShowOnReturn(activity) && showAd(activity, null)) {
            return;
        }

        // Otherwise a return from the background that meets eligibility and the interval starts a
        // load for a later return.
        if (backgroundedAtMs > 0L && isEligibleForAppOpenAds() && canShowNow()) {
            loadAdIfNeeded();
        }
    }

    /**
     * Return shows target any activity except the splash screen, which only the launch path uses.
     */
    private boolean isEligibleActivity(@Nullable Activity activity) {
        if ((activity == null) || (activity instanceof SplashActivity)) {
            return false;
        }

        return isBaseEligibleActivity(activity);
    }

    private boolean isEligibleLaunchActivity(@Nullable Activity activity) {
        if (!(activity instanceof SplashActivity)) {
            return false;
        }

        return isBaseEligibleActivity(activity);
    }

    private boolean isBaseEligibleActivity(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }

        if (activity.isFinishing()) {
            return false;
        }

        // Skips activities whose class is in the ads SDK package.
        if (activity.getClass().getName().startsWith("com.yandex.mobile.ads")) {
            return false;
        }

        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isEligibleForAppOpenAds() {
        // Reads the launch count from preferences on every call, so a value written by
        // onSplashCreated applies at once.
        return getLaunchCount() >= MIN_LAUNCHES_BEFORE_SHOW && !adUnitId.isEmpty() && !disabled;
    }

    private int getLaunchCount() {
        return prefs.getInt(PREF_APP_OPEN_LAUNCH_COUNT, 0);
    }

    /**
     * At most one request runs and at most one ad is held; the request is posted to the main
     * handler rather than made inline.
     */
    private void loadAdIfNeeded() {
        if (!isEligibleForAppOpenAds() || !canShowNow() || appOpenLoading || appOpenAd != null) {
            return;
        }

        appOpenLoading = true;
        mainHandler.post(this::requestAd);
    }

    private void scheduleDeferredPreload() {
        // Same guards as loadAdIfNeeded, checked now; they are checked again when the delayed load
        // runs.
        if (!isEligibleForAppOpenAds() || !canShowNow() || appOpenAd != null || appOpenLoading) {
            return;
        }

        // Replaces any earlier pending load, so only one deferred request is queued.
        cancelDeferredPreload();
        deferredPreloadRunnable = this::loadAdIfNeeded;
        mainHandler.postDelayed(deferredPreloadRunnable, DEFERRED_PRELOAD_AFTER_LAUNCH_MS);
    }

    private void cancelDeferredPreload() {
        if (deferredPreloadRunnable == null) {
            return;
        }

        mainHandler.removeCallbacks(deferredPreloadRunnable);
        deferredPreloadRunnable = null;
    }

    private void requestAd() {
        try {
            // Rechecked when the posted call runs, because the manager can be disabled between
            // posting and running.
            if (appOpenAdLoader == null || disabled) {
                appOpenLoading = false;
                return;
            }

            appOpenAdLoader.loadAd(adRequestConfiguration);
        } catch (Throwable throwable) {
            appOpenLoading = false;
            disableAppOpenAds("App open ad load exception", throwable);
        }
    }

    /**
     * Example: backgrounded at 100000 ms and checked at 125000 ms gives 25000 ms, under 30000, so
     * no show; at 131000 ms it passes.
     */
    private boolean shouldShowOnReturn(@Nullable Activity activity) {
        return isEligibleForAppOpenAds()
                && canShowNow()
                && appOpenAd != null
                && isEligibleActivity(activity)
                && backgroundedAtMs > 0L
                && System.currentTimeMillis() - backgroundedAtMs >= MIN_BACKGROUND_DURATION_MS;
    }

    private long getLastShownAt() {
        return prefs.getLong(PREF_APP_OPEN_LAST_SHOWN_AT, 0L);
    }

    private boolean canShowNow() {
        // With no stored time the last display reads as 0, so the first check passes; after a
        // display at time T, every check before T plus 30 minutes returns false.
        return System.currentTimeMillis() - getLastShownAt() >= MIN_SHOW_INTERVAL_MS;
    }

    private boolean showAd(@Nullable Activity activity, @Nullable Runnable onClosed) {
        if ((activity == null) || (appOpenAd == null) || appOpenShowing) {
            return false;
        }

        // Set before the listener is attached and show is called, so a foreground event during the
        // show is ignored.
        appOpenShowing = true;
        try {
            appOpenAd.setAdEventListener(new AppOpenAdEventListener() {
                @Override
                public void onAdShown() {
                    // The interval starts when the ad is actually displayed, not when show was
                    // requested; a failed show writes nothing.
                    prefs.edit()
                            .putLong(PREF_APP_OPEN_LAST_SHOWN_AT, System.currentTimeMillis())
                            .apply();
                    LogHelper.i(TAG, "App open ad shown");
                }

                @Override
                public void onAdImpression(@Nullable ImpressionData impressionData) {
                    if (impressionData != null) {
                        LogHelper.i(TAG, "App open ad impression: " + impressionData);
                    }
                }

                @Override
                public void onAdClicked() {
                    LogHelper.i(TAG, "App open ad clicked");
                }

                @Override
                public void onAdDismissed() {
                    LogHelper.i(TAG, "App open ad dismissed");
                    // Dismissal and show failure both end in finishCurrentAd, which releases the
                    // ad and tries the next load.
                    finishCurrentAd(onClosed);
                }

                @Override
                public void onAdFailedToShow(@NonNull AdError adError) {
                    LogHelper.e(TAG, "App open ad failed to show", adError.getDescription());
                    finishCurrentAd(onClosed);
                }
            });

            appOpenAd.show(activity);
            return true;
        } catch (Throwable throwable) {
            // The feature is disabled first, so the load attempted by finishCurrentAd returns at
            // once; onClosed still runs so the caller is not left waiting.
            disableAppOpenAds("App open ad show exception", throwable);
            finishCurrentAd(onClosed);
            return false;
        }
    }

    /**
     * After a successful display, the 30-minute check turns the final load into a no-op; after a
     * failed show, it starts a new request.
     */
    private void finishCurrentAd(@Nullable Runnable onClosed) {
        clearAppOpenAd();
        appOpenShowing = false;
        backgroundedAtMs = 0L;

        if (onClosed != null) {
            onClosed.run();
        }

        loadAdIfNeeded();
    }

    private void clearAppOpenAd() {
        if (appOpenAd != null) {
            // The listener is detached so late SDK events for a released ad cannot reach
            // finishCurrentAd.
            appOpenAd.setAdEventListener(null);
            appOpenAd = null;
        }
    }

    private void disableAppOpenAds(String reason, @Nullable Throwable throwable) {
        // Runs once; later failures return here without logging again.
        if (disabled) {
            return;
        }

        disabled = true;
        cancelDeferredPreload();
        appOpenLoading = false;
        appOpenShowing = false;
        clearAppOpenAd();
        // With the loader nulled, requestAd and the launch cancel path skip the SDK from now on.
        appOpenAdLoader = null;

        LogHelper.e(TAG, throwable, reason);
        q_2 crashCore = c_2.a().a;
        long elapsedMs = System.currentTimeMillis() - crashCore.d;
        crashCore.o.a.a(new o_2(crashCore, elapsedMs, reason, 0));
        // The throwable is passed on only when shouldReportException accepts it, the same
        // missing-class filter that AppOpenAdBootstrapper uses.
        if ((throwable != null) && AppOpenAdBootstrapper.shouldReportException(throwable)) {
            c_2.a().b(throwable);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Start and resume both refresh the reference, so onAppForegrounded sees the activity now
        // in front.
        currentActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only if the destroyed activity is the tracked one, so destroying a background
        // activity keeps the current reference.
        if (currentActivityRef.get() == activity) {
            currentActivityRef = new WeakReference<>(null);
        }
    }
}
