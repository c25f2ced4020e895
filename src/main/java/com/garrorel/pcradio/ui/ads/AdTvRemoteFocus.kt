/*
 * Turns off focus on a view and, for a view group, blocks focus from reaching any child.
 */
package com.garrorel.pcradio.ui.ads

import android.view.View
import android.view.ViewGroup

/**
 * Keeps TV remote focus out of an ad view and its children.
 */
fun View.disableAdTvRemoteFocus() {
    isFocusable = false
    isFocusableInTouchMode = false
    (this as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
}
