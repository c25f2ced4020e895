/*
 * Reports to the given callback that the operation did not complete.
 */
package com.garrorel.pcradio.viewmodel

private fun notifyNotCompleted(
        onComplete: (Boolean) -> Unit
    ) {
        onComplete(false)
    }
