/*
 * A one-method Java interface, so Kotlin callers can also supply it as a lambda through SAM
 * conversion.
 */
package com.garrorel.pcradio.data.premium;

import android.app.Activity;

/**
 * The activity now in the foreground, or null when none is. Kotlin callers read it both as
 * getActivity() and as the property activity, which a Java getter allows.
 */
public interface ForegroundActivityProvider {
    Activity getActivity();
}
