/*
 * Lets callers turn off app-open ads or skip the next foreground one, passing a reason.
 */
package com.garrorel.pcradio.ui.ads;

public interface AppOpenAdController {
    void disable();

    void suppressNextForegroundAd(String reason);
}
