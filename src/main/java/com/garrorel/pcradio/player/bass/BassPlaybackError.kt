package com.garrorel.pcradio.player.bass

/** Error context emitted by the direct BASS engine. */
internal data class BassPlaybackError(
    val operation: String,
    val errorCode: Int,
    val message: String
)
