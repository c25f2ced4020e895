package com.garrorel.pcradio.player

import android.app.ForegroundServiceStartNotAllowedException

/**
 * Abstract with no instance members; the check is reached through the companion.
 */
abstract class RadioPlayerServiceExternalSyntheticApiModelOutline2 {
    /**
     * Null yields false, since an is-check never matches null.
     */
    companion object {
        // Kept apart so the API 31 exception class is only touched when this check runs.
        @JvmStatic
        fun isForegroundServiceStartNotAllowed(value: Any?): Boolean = value is ForegroundServiceStartNotAllowedException
    }
}
