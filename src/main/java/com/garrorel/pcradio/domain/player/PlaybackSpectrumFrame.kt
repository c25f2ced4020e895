/*
 * Carries one spectrum frame: amplitude values, an activity flag and a sequence number.
 */
package com.garrorel.pcradio.domain.player

data class PlaybackSpectrumFrame(
    val amplitudes: FloatArray,
    val isActive: Boolean,
    val sequence: Long,
) {
    companion object {
        /**
         * Sixty-four zero amplitudes, inactive, with sequence zero.
         */
        val Empty =
            PlaybackSpectrumFrame(
                amplitudes = FloatArray(64),
                isActive = false,
                sequence = 0L,
            )
    }
}
