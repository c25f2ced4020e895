package com.garrorel.pcradio;

import android.content.Context;

import s1.b0_2;
import s1.g0_2;
import s1.l_2;
import s1.r_2;

/**
 * Application background/foreground watchdog.
 */
public class AppLifecycleObserver implements r_2 {

    public AppLifecycleObserver(Context context) {
        this.context = context;
        g0_2.j.g.a(this);
    }

    private final Context context;

    /**
     * Each handler runs for the l_2 event named in its annotation. Both bodies are empty, so these
     * events currently have no effect.
     */
    @b0_2(l_2.ON_START)
    public void onAppForegrounded() {
        // app moved to foreground
    }

    @b0_2(l_2.ON_STOP)
    public void onAppBackgrounded() {
        // app moved to background
    }

}
