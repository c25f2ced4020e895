/*
 * List row holding one item, or two content items with an optional right.
 */
package com.garrorel.pcradio.ui.ads

internal sealed interface AdaptiveListRow {
    data class Single(val item: ListItem) : AdaptiveListRow
    data class ContentPair(val left: ListItem.Content, val right: ListItem.Content?) : AdaptiveListRow
}
