/*
 * Renders one entry of a lazy list of avatar styles, found by index in the shared items list. A
 * click records a focus key and the chosen style id in the caller's mutable states, then requests
 * generation with that id. The same styleState drives the selected outline and semantics, so the
 * outline moves to the clicked item on recomposition. While busy, both the button and its
 * focus-memory entry are disabled.
 */
package com.garrorel.pcradio.ui.account

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import coil.compose.AsyncImage
import com.garrorel.pcradio.domain.account.AccountAvatarStyle
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.TvRemoteFocusMemoryState
import com.garrorel.pcradio.ui.components.appTvRemoteFocusMemoryItem
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

private class AvatarStyleItem(
    private val items: List<AccountAvatarStyle>,
    private val busy: Boolean,
    private val focusMemory: TvRemoteFocusMemoryState,
    private val onGenerate: (String) -> Unit,
    private val styleState: MutableState<String>,
    private val actionFocusKey: MutableState<String>
) {

    // Row content of the avatar style list: a circular button per style, outlined when selected.
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index comes from the lazy list, so the list's item count must match items.size; an
        // index outside it throws.
        val style = items[index]
        // The click writes actionFocusKey with the same "style:<id>" string passed as the
        // focus-memory key below; style id "a" gives "style:a" in both places. The state writes
        // happen before onGenerate is called.
        AppTextButton(
            onClick = {
                actionFocusKey.value = "style:${style.id}"
                styleState.value = style.id
                onGenerate(style.id)
            },
            modifier = Modifier
                .appTvRemoteFocusMemoryItem(
                    key = "style:${style.id}",
                    focusMemory = focusMemory,
                    enabled = !busy
                )
                .size(AvatarEditorTokens.styleSize)
                .semantics { selected = styleState.value == style.id },
            enabled = !busy,
            shape = CircleShape,
            contentPadding = PaddingValues(AppSpacingTokens.element),
            border = if (styleState.value == style.id) {
                // Only the item whose id equals styleState gets the primary-colored ring, which is
                // the same test used for the selected semantics.
                BorderStroke(
                    width = AvatarEditorTokens.selectionBorderWidth,
                    color = MaterialTheme.colorScheme.primary
                )
            } else {
                null
            }
        ) {
            AsyncImage(
                model = style.image,
                contentDescription = style.id,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape)
            )
        }
    }
}
