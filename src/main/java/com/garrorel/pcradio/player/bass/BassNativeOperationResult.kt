/*
 * Pairs an operation's success flag with an integer error code that defaults to 0; Success is the
 * shared successful result.
 */
package com.garrorel.pcradio.player.bass

data class BassNativeOperationResult(
    val isSuccess: Boolean,
    val errorCode: Int = 0
) {
    companion object {
        val Success = BassNativeOperationResult(isSuccess = true)
    }
}
