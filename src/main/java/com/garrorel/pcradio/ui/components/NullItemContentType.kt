/*
 * Content-type function that returns null for every item, whatever its value.
 */
package com.garrorel.pcradio.ui.components

internal object NullItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
