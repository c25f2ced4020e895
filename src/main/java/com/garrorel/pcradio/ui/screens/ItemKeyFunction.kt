package com.garrorel.pcradio.ui.screens

private class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Maps an index to its item's key; index must be within items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
