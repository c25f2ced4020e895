/*
 * A key function that returns null for every item, so no item gets a key.
 */
package com.garrorel.pcradio.ui.screens

private object AppSettingsBackupNoItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
