package com.garrorel.pcradio.data.premium;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * Gives the activity currently in the foreground, or null when none is.
 */
public interface ForegroundActivityProvider {
    @Nullable
    Activity getActivity();
}
