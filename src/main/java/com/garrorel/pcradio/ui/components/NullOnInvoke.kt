/*
 * A function object that accepts any value, ignores it and always returns null.
 */
package com.garrorel.pcradio.ui.components

private object NullOnInvoke : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
