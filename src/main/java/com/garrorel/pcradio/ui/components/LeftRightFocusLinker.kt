/*
 * Sets focus traversal for an element. Left always leads to the row's requester, and Right leads
 * to navigateFocus only when canNavigate is true; otherwise Right is left unset.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

private class LeftRightFocusLinker(
    private val rowFocus: FocusRequester,
    private val canNavigate: Boolean,
    private val navigateFocus: FocusRequester,
) : (FocusProperties) -> Unit {
    override fun invoke(focusProperties: FocusProperties) {
        focusProperties.left = rowFocus
        if (canNavigate) {
            focusProperties.right = navigateFocus
        }
    }
}
