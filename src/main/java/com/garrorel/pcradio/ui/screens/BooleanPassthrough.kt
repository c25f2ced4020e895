/*
 * Suspending function object that returns its Boolean argument unchanged.
 */
package com.garrorel.pcradio.ui.screens

class BooleanPassthrough : suspend (Boolean) -> Boolean {
    override suspend fun invoke(value: Boolean): Boolean = value
}
