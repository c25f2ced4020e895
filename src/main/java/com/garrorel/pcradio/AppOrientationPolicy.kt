/*
 * Maps the screen width in dp and the UI mode type to one of two orientation modes.
 */
package com.garrorel.pcradio

enum class AppOrientationMode {
    LockPortrait,
    AllowSystemOrientation
}

object AppOrientationPolicy {

    /**
     * Only a television UI mode (4) or a width of at least 600dp follows system rotation.
     * Everything else is locked to portrait.
     */
    fun resolve(screenWidthDp: Int, uiModeType: Int): AppOrientationMode {
        val isTelevisionDevice = uiModeType == 4
        // Example: width 411 with type 1 locks to portrait; width 411 with type 4, or width 600
        // with any type, does not.
        if (!isTelevisionDevice && screenWidthDp < 600) {
            return AppOrientationMode.LockPortrait
        }
        return AppOrientationMode.AllowSystemOrientation
    }
}
