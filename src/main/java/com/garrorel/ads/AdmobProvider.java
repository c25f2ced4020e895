/*
 * Plugs Google Mobile Ads into the AdsProvider contract, giving the app a banner view and one
 * cached full-screen interstitial. The constructor runs init, which sets up WebView storage and
 * starts the SDK. Banners go through getBannerView, then showBanner, then destroyBanner, and all
 * three share the adView field. Interstitials go through preLoadInterstitial, which caches the
 * loaded ad in interstitialAd, then showInterstitial, which shows it and drops it. Results reach
 * callers through listener objects, apart from the boolean that showInterstitial returns.
 */
package com.garrorel.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garrorel.pcradio.utils.LogHelper;

import o6.f_2;
import o6.g_2;
import o6.h_2;
import o6.j_2;
import o6.m_2;
import o6.n_2;
import o6.u_2;

import t6.b_2;
import t6.c_2;

import v6.a1_2;
import v6.f2_2;

import x6.y_2;

import z6.a_2;

public class AdmobProvider extends AdsProvider {
    private static final String TAG = "AdmobProvider";

    private static final String testBannerId = "ca-app-pub-3940256099942544/6300978111";
    private static final String testInterstitialId = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Set only by getBannerView and cleared by destroyBanner; showBanner and destroyBanner act on
     * whatever view it holds at that moment.
     */
    private j_2 adView;
    /**
     * Holds at most one ready interstitial, from a successful preload until it is shown or a later
     * load fails; null means there is nothing to show.
     */
    private InterstitialAd interstitialAd;

    public AdmobProvider(Context context, String bannerId, String interstitialId) {
        super(context, bannerId, interstitialId);
        // Runs from the constructor, after the superclass has stored the context and unit ids that
        // init and the load calls read.
        init();
    }

    @Override
    public View getBannerView(ViewGroup container) {
        // Each call builds a new view bound to bannerId, which the caller then adds to its own
        // layout.
        adView = new j_2(context);
        adView.setAdSize(h_2.i);
        adView.setAdUnitId(bannerId);
        return adView;
    }

    @Override
    public String getName() {
        StringBuilder builder = new StringBuilder("AdMob ");
        f2_2.e();
        // SDK version string parsed as major.minor.micro; falls back to 0.0.0
        String[] parts = TextUtils.split("23.2.0", "\\.");
        // For "23.2.0" the split yields three parts, so the version is built from 23, 2 and 0 and
        // appended after "AdMob ".
        u_2 version;
        if (parts.length != 3) {
            version = new u_2(0, 0, 0);
        } else {
            try {
                version = new u_2(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            } catch (NumberFormatException ex) {
                version = new u_2(0, 0, 0);
            }
        }
        return builder.append(version.toString()).toString();
    }

    @Override
    public void init() {
        // WebView.setDataDirectorySuffix exists from API 28 and must run before any WebView is
        // created in this process. A suffix per process keeps processes from sharing one WebView
        // data directory. If a WebView already exists the call throws; that is logged and ignored
        // so SDK startup still goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (IllegalStateException ex) {
                LogHelper.e(TAG, "WebView already initialized", ex);
            }
        }
        MobileAds.a(context, new c_2() {
            @Override
            public void onInitializationComplete(b_2 initializationStatus) {
                LogHelper.i(TAG, "onInitializationComplete", AdmobProvider.this.getName());
            }
        });
    }

    @Override
    public void preLoadInterstitial(OnLoadListener loadListener) {
        g_2 adRequest = new g_2(new f_2());

        String id = interstitialId;

        InterstitialAd.c(context, id, adRequest, new a_2() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Stored before the listener fires, so a listener can call showInterstitial
                // straight away.
                AdmobProvider.this.interstitialAd = interstitialAd;
                loadListener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(n_2 loadAdError) {
                loadListener.onError();
                AdmobProvider.this.interstitialAd = null;
            }
        });
    }

    @Override
    public void showBanner(OnLoadListener loadListener) {
        // Needs getBannerView to have run since the last destroyBanner, because adView is used
        // here without a null check.
        g_2 adRequest = new g_2(new f_2());
        adView.setAdListener(new o6.c_2() {
            @Override
            public void onAdLoaded() {
                LogHelper.i(TAG, "onAdLoaded");
                loadListener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(n_2 loadAdError) {
                LogHelper.e(TAG, "onAdFailedToLoad", loadAdError.toString());
                loadListener.onError();
            }
        });
        adView.a(adRequest);
    }

    @Override
    public void destroyBanner() {
        // The null check and the reset make a repeat call, or a call before any banner exists, do
        // nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public boolean showInterstitial(Activity activity, OnInterstitialListener interstitialListener) {
        boolean res = false;
        // With no cached ad nothing is shown and false is returned, so the caller can carry on at
        // once.
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new m_2() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Both dismissal and a failure to show report onDismiss, which gives callers
                    // one place to resume after the interstitial.
                    interstitialListener.onDismiss();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(o6.a_2 adError) {
                    interstitialListener.onDismiss();
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // mute the app while the interstitial is shown
                    f2_2 mobileAds = f2_2.e();
                    synchronized (mobileAds.d) {
                        ha.b_2.v("MobileAds.initialize() must be called prior to setting app muted state.",
                                (a1_2) mobileAds.f != null);
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            ((a1_2) mobileAds.f).O4(true);
                        } catch (RemoteException ex) {
                            y_2.h("Unable to set app mute state.", ex);
                        }
                    }
                    MobileAds.b();
                    // onShow is reported only after the mute steps above have run.
                    interstitialListener.onShow();
                }
            });
            interstitialAd.e(activity);
            res = true;
            // Cleared right after the show starts, so each loaded ad is shown once and a new
            // preLoadInterstitial is needed before the next call can return true.
            interstitialAd = null;
        }
        return res;
    }
}
