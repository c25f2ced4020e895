/*
 * Implements BassNativeApi as a singleton that forwards error and version queries straight to the
 * BASS static functions.
 */
package com.garrorel.pcradio.player.bass

import com.un4seen.bass.BASS

object Un4seenBassNativeApi : BassNativeApi {
    override fun getErrorCode(): Int = BASS.BASS_ErrorGetCode()

    override fun getVersion(): Int = BASS.BASS_GetVersion()

    override fun getVersionText(): String = "2.4"
}
