/*
 * Key function that returns null for every item, whatever it is given.
 */
package com.garrorel.pcradio.ui.screens

private object NullItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
