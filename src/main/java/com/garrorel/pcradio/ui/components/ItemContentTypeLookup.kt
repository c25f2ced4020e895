/*
 * Turns an index into a content type by applying the function to items[i].
 */
package com.garrorel.pcradio.ui.components

internal class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
