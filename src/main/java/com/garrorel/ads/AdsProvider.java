/*
 * Abstract base for an ad network integration: the constructor stores the context and the banner
 * and interstitial ids, and a subclass implements init, banner show, view and destroy, and
 * interstitial preload and show, reporting results through the two listener interfaces.
 */
package com.garrorel.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdsProvider {
    public interface OnLoadListener {
        void onLoaded();
        void onError();
    }

    public interface OnInterstitialListener {
        void onShow();
        void onDismiss();
    }

    protected Context context;
    protected String bannerId, interstitialId;

    public AdsProvider(Context context, String bannerId, String interstitialId) {
        this.bannerId = bannerId;
        this.interstitialId = interstitialId;
        this.context = context;
    }

    public abstract String getName();
    public abstract void init();
    public abstract void showBanner(OnLoadListener onLoadListener);
    public abstract void destroyBanner();
    public abstract View getBannerView(ViewGroup parentView);
    public abstract void preLoadInterstitial(OnLoadListener onLoadListener);
    public abstract boolean showInterstitial(Activity activity, OnInterstitialListener onInterstitialListener);

    /**
     * Defaults to false, and the show and dismiss hooks below do nothing, so a subclass overrides
     * only the ones it tracks.
     */
    public boolean isInterstitialShowing() {
        return false;
    }

    public void onShow() {

    }

    public void onDismiss() {

    }
}
