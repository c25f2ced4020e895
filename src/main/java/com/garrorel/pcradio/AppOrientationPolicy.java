/*
 * Chooses between locking the app to portrait and allowing system rotation, from the screen width
 * in dp and a UI mode type.
 */
package com.garrorel.pcradio;

public final class AppOrientationPolicy {

    public static final AppOrientationPolicy INSTANCE = new AppOrientationPolicy();

    /**
     * A uiModeType of 4 always allows system orientation, whatever the width. Otherwise 600 dp or
     * more allows it and anything narrower locks portrait, so 599 locks and 600 allows.
     */
    public final AppOrientationMode resolve(int screenWidthDp, int uiModeType) {
        boolean isWideScreen = false;
        boolean isTelevisionDevice = uiModeType == 4;
        if (!isTelevisionDevice) {
            if (screenWidthDp >= 600) {
                isWideScreen = true;
            }
            if (!isWideScreen) {
                return AppOrientationMode.LockPortrait;
            }
        }
        return AppOrientationMode.AllowSystemOrientation;
    }
}
