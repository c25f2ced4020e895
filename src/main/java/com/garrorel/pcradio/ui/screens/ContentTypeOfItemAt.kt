/*
 * Maps a list index to a content type by applying contentType to the item at that index.
 */
package com.garrorel.pcradio.ui.screens

private class ContentTypeOfItemAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws, as List indexing does.
        return contentType(items[index])
    }
}
