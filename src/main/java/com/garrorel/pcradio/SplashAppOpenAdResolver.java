/*
 * Picks the app-open ad manager from the application when it is a MyApp, otherwise from the given
 * MyApp, or null when neither exists.
 */
package com.garrorel.pcradio;

import android.app.Application;

import com.garrorel.ads.AppOpenAdManager;

final class SplashAppOpenAdResolver {

    private SplashAppOpenAdResolver() {
    }

    public static AppOpenAdManager resolve(final Application application, final MyApp myApp) {
        if (application instanceof MyApp) {
            return ((MyApp) application).getAppOpenAdManager();
        }
        return myApp != null ? myApp.getAppOpenAdManager() : null;
    }
}
