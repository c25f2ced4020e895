/*
 * Schedules a Runnable to run after a delay in milliseconds, and cancels it when the same instance
 * is passed to remove.
 */
package com.garrorel.pcradio.ui.ads;

public interface DelayedTaskScheduler {
    void postDelayed(Runnable runnable, long delayMs);

    void remove(Runnable runnable);
}
