/*
 * Returns the error only while the screen is visible and null otherwise. A null error stays null.
 */
package com.garrorel.pcradio.domain.favorites;

public final class ResolveFavoritesErrorVisibilityUseCase {
    public final String resolve(String error, boolean isScreenVisible) {
        if (error == null) {
            return null;
        }
        return isScreenVisible ? error : null;
    }
}
