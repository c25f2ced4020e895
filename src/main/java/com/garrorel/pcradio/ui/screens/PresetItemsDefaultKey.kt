/*
 * A key function that returns null for every item, so no explicit key is supplied.
 */
package com.garrorel.pcradio.ui.screens

private object PresetItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
