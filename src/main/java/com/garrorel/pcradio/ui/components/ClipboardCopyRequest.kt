/*
 * Pairs the clipboard label with the text that performClipboardCopy writes.
 */
package com.garrorel.pcradio.ui.components

internal data class ClipboardCopyRequest(
    val label: String,
    val text: String
)
