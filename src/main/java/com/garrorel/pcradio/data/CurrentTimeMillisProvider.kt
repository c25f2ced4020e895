/*
 * Supplies the current wall-clock time in milliseconds as a function value.
 */
package com.garrorel.pcradio.data

private object CurrentTimeMillisProvider :
    () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
