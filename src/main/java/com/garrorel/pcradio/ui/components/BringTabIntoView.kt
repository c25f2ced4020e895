/*
 * Scrolls the tab at targetIndex into view; an index outside the list throws.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.relocation.BringIntoViewRequester

private suspend fun bringTabIntoView(
    bringIntoViewRequesters: List<BringIntoViewRequester>,
    targetIndex: Int,
) {
    bringIntoViewRequesters[targetIndex].bringIntoView()
}
