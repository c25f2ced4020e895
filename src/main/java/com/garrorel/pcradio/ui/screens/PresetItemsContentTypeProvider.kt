/*
 * Maps a list index to a content type by applying contentType to the item at that index. An
 * out-of-range index throws.
 */
package com.garrorel.pcradio.ui.screens

private class PresetItemsContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
