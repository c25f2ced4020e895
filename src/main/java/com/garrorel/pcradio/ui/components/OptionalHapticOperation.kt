/*
 * Returns the block's result, or the receiver when the block throws a RuntimeException.
 */
package com.garrorel.pcradio.ui.components

inline fun Any?.optionalHapticOperation(block: () -> Any?): Any? {
    return try {
        block()
    } catch (_: RuntimeException) {
        this
    }
}
