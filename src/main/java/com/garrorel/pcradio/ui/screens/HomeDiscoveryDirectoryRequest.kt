/*
 * Forwards a directory request by invoking the supplied callback once.
 */
package com.garrorel.pcradio.ui.screens

private fun requestDirectory(onRequestDirectory: () -> Unit) {
    onRequestDirectory()
}
