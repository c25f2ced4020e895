/*
 * Function object that returns null for any item it receives.
 */
package com.garrorel.pcradio.ui.screens

private object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
