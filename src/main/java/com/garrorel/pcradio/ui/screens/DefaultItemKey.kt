/*
 * Key function that returns null for every value it receives.
 */
package com.garrorel.pcradio.ui.screens

internal object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
