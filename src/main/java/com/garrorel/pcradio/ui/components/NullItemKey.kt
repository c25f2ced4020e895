package com.garrorel.pcradio.ui.components

/**
 * Returns null for every item, so no item gets an explicit key.
 */
private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
