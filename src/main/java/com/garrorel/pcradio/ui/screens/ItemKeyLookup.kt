/*
 * Maps a list index to its item's key through the given function.
 */
package com.garrorel.pcradio.ui.screens

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
