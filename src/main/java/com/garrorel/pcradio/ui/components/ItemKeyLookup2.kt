/*
 * Turns an index into a key by applying the function to items[i].
 */
package com.garrorel.pcradio.ui.components

internal class ItemKeyLookup2(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        return key(items[i])
    }
}
