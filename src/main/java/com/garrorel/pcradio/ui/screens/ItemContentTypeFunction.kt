package com.garrorel.pcradio.ui.screens

private class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Maps an index to its item's content type, which may be null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
