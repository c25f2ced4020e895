/*
 * Maps a list index to an item key by applying key to the item at that index.
 */
package com.garrorel.pcradio.ui.screens

private class KeyOfItemAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
