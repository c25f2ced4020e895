/*
 * The Application class. It installs a crash handler, publishes itself as a static instance, and
 * configures the shared ImageLoader together with four display option sets for station images.
 * getApplicationContext wraps the base context with the language saved under Prefs.PREF_LANGUAGE.
 * The static instance is set in onCreate before the image setup, and Dependence reads it to find
 * the files directory.
 */
package com.garrorel.pcradio;

import a2.b_2;

import ads.o1_2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.garrorel.base.billing.GoogleBilling;
import com.garrorel.pcradio.utils.AppUtils;
import com.garrorel.pcradio.utils.StationImageDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import fd.a_2;

import hd.c_2;
import hd.d_2;

import java.io.File;

import m2.j0_2;

import r9.e_2;

import unnamed.CustomizedExceptionHandler;

public final class MyApp extends b_2 {

    private static final String TAG = "MyApp";

    private static ImageLoader sImageLoader;
    private static MyApp instance;

    public c_2 defaultDisplayOptions;
    public c_2 selectedDisplayOptions;
    public c_2 animatedDisplayOptions;
    public c_2 stationDisplayOptions;

    private ViewGroup bannerContainer;
    private GoogleBilling googleBilling;

    private boolean isConsentGiven = false;

    /**
     * Both return null until onCreate runs.
     */
    public static MyApp getContext() { return instance; }
    public static MyApp getInstance() { return instance; }

    @Override
    public Context getApplicationContext() {
        SharedPreferences prefs = Prefs.getPrefs(this);
        // Reads the saved language on every call and falls back to "System" when none is stored.
        return AppUtils.locateContext(super.getApplicationContext(),
                prefs.getString(Prefs.PREF_LANGUAGE, "System"), "System");
    }

    @Override
    public void onCreate() {
        // Installed before super.onCreate, so failures during the rest of startup also reach the
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("StackTraces"));
        super.onCreate();
        // Set before initImageLoader and before anything touches Dependence, whose files directory
        // comes from this instance.
        instance = this;
        initImageLoader();
    }

    private void initImageLoader()
    {
        sImageLoader = ImageLoader.getInstance();

        hd.b_2 cfgBuilder = new hd.b_2();
        cfgBuilder.h = true;
        cfgBuilder.i = true;
        Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        if (bitmapConfig == null) {
            throw new IllegalArgumentException("bitmapConfig can't be null");
        }
        cfgBuilder.k.inPreferredConfig = bitmapConfig;

        cfgBuilder.g = true;
        cfgBuilder.b = R.drawable.ic_launcher;

        // The default options are built first because the station, selected and animated sets
        // below each copy them through a() and then replace only q.
        defaultDisplayOptions =  new c_2(cfgBuilder);

        cfgBuilder = new hd.b_2();
        cfgBuilder.a(defaultDisplayOptions);
        // Station images use the divider colour. The selected set differs only in using the
        // playing-channel colour, and both use the same stroke size.
        cfgBuilder.q = new StationImageDisplayer(getResources().getColor(R.color.divider_stations), getResources().getDimension(R.dimen.image_stroke_size));
        stationDisplayOptions =  new c_2(cfgBuilder);

        cfgBuilder = new hd.b_2();
        cfgBuilder.a(defaultDisplayOptions);
        cfgBuilder.q = new StationImageDisplayer(getResources().getColor(R.color.channel_playing), getResources().getDimension(R.dimen.image_stroke_size));
        selectedDisplayOptions =  new c_2(cfgBuilder);

        cfgBuilder = new hd.b_2();
        cfgBuilder.a(defaultDisplayOptions);
        cfgBuilder.q = new j0_2(0);
        animatedDisplayOptions =  new c_2(cfgBuilder);

        d_2 configBuilder = new d_2(this);
        configBuilder.k = defaultDisplayOptions;

        // task executors, keeping custom ones if present
        if (configBuilder.b == null) {
            configBuilder.b = h3.j0_2.Y(3, 3, 1);
        } else {
            configBuilder.d = true;
        }
        if (configBuilder.c == null) {
            configBuilder.c = h3.j0_2.Y(3, 3, 1);
        } else {
            configBuilder.e = true;
        }

        Context appContext = configBuilder.a;

        // disk cache, with "uil-images" in the cache dir as reserve directory
        if (configBuilder.g == null) {
            if (configBuilder.h == null) {
                configBuilder.h = new e_2();
            }
            File cacheDir = h3.j0_2.J0(appContext, false);
            File imagesDir = new File(cacheDir, "uil-images");
            // Falls back to the cache directory itself when the subfolder neither exists nor can
            // be created.
            File reserveDir = imagesDir.exists() || imagesDir.mkdir() ? imagesDir : cacheDir;
            configBuilder.g = new a_2(h3.j0_2.J0(appContext, true), reserveDir, configBuilder.h);
        }

        // memory cache of an eighth of the available heap
        if (configBuilder.f == null) {
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = activityManager.getMemoryClass();
            // Apps flagged for a large heap use the larger memory class.
            if ((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                memoryClass = activityManager.getLargeMemoryClass();
            }
            // The memory class is in megabytes, so 256 gives 256 × 1048576 / 8 = 33,554,432 bytes.
            configBuilder.f = new n1.a_2(memoryClass * 1048576 / 8);
        }
        if (configBuilder.i == null) {
            configBuilder.i = new n1.a_2(appContext);
        }
        if (configBuilder.j == null) {
            configBuilder.j = new o1_2(false, 5);
        }
        if (configBuilder.k == null) {
            configBuilder.k = new c_2(new hd.b_2());
        }

        // Hands the finished configuration to the shared loader once every unset field has been
        // filled.
        sImageLoader.e(new hd.e_2(configBuilder));
    }

    public void setConsentGiven(boolean b) {
        isConsentGiven = b;
    }
}
