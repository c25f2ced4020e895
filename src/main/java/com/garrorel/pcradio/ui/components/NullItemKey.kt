package com.garrorel.pcradio.ui.components

/**
 * Returns null for every item, so no item gets an explicit key; a lazy list given a null key falls
 * back to the item's position.
 */
internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
