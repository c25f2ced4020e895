/*
 * Maps a list index to the key computed for items[index]. An index outside the list throws.
 */
package com.garrorel.pcradio.ui.components

private class ItemKeyFunction<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
