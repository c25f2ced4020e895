package com.garrorel.pcradio.ui.screens

private class ItemKeyFunction<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    constructor(key: (T) -> Any, items: List<T>) : this({ _, item -> key(item) }, items)

    /**
     * Maps an index to its item's key; index must be within items. An index outside items throws;
     * the key comes from key(index, item).
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
