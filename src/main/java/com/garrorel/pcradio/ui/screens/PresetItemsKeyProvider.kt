/*
 * Maps an index to the key of the item at that position. Out-of-range indexes throw.
 */
package com.garrorel.pcradio.ui.screens

private class PresetItemsKeyProvider(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(itemIndex: Int): Any? {
        return key(items[itemIndex])
    }
}
