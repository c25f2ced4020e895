/*
 * Contract for interstitial ads. Callers report station play starts, 60-second playback marks and
 * manual station switches, and can disable ads or suppress the next show. Navigation goes through
 * the tryShow methods, which take the move itself as an onContinue callback.
 */
package com.garrorel.pcradio.ui.ads;

import kotlin.jvm.functions.Function0;

public interface InterstitialAdController {
    void disable();

    void onManualStationSwitch();

    void recordPlayback60Seconds();

    void recordStationPlayStart();

    void suppressNextShow(String reason);

    boolean tryShowBeforeCarModeOpen(String fromRoute, Function0 onContinue, boolean force);

    boolean tryShowBeforeFullscreenPlayerOpen(Function0 onContinue);

    boolean tryShowBeforeRouteChange(String fromRoute, String toRoute, Function0 onContinue);
}
