package com.garrorel.pcradio.player.bass

/** Handle and error code from one stream creation attempt. */
data class BassStreamCreateResult(
    val streamHandle: Int,
    val errorCode: Int,
) {
    /** Success depends only on a nonzero handle; errorCode is not consulted. */
    val isSuccess: Boolean
        get() = streamHandle != 0
}
