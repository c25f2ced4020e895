/*
 * Declares access to the native audio library's last error code and to its numeric and text
 * version.
 */
package com.garrorel.pcradio.player.bass;

public interface BassNativeApi {
    int getErrorCode();

    int getVersion();

    String getVersionText();
}
