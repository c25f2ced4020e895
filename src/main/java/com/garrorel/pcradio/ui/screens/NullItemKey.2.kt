/*
 * Key function that ignores its item and always returns null.
 */
package com.garrorel.pcradio.ui.screens

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
