/*
 * Singleton that forwards error-code and version queries to the static BASS library calls.
 */
package com.garrorel.pcradio.player.bass;

import com.un4seen.bass.BASS;

public final class Un4seenBassNativeApi implements BassNativeApi {
    public static final Un4seenBassNativeApi INSTANCE = new Un4seenBassNativeApi();

    @Override
    public int getErrorCode() {
        return BASS.BASS_ErrorGetCode();
    }

    @Override
    public int getVersion() {
        return BASS.BASS_GetVersion();
    }

    @Override
    public String getVersionText() {
        // The text is a fixed literal and is not derived from getVersion().
        return "2.4";
    }
}
