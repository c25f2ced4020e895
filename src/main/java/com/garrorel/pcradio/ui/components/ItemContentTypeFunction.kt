/*
 * Turns a per-item contentType function into an index lookup on items. An index outside the list
 * throws.
 */
package com.garrorel.pcradio.ui.components

private class ItemContentTypeFunction<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
