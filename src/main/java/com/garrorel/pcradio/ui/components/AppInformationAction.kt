/*
 * Shows an info icon button that opens an alert dialog with the given title, a scrollable
 * description and one close button. The open flag is kept by rememberSaveable keyed on title and
 * description, so it survives configuration changes but resets to closed when either text changes.
 * When TV remote focus visuals apply, the description becomes focusable and scrolls itself on
 * D-pad up/down, and the close button takes focus when the dialog appears. An optional testTag
 * goes on the button, and on the description with a "_description" suffix.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import kotlinx.coroutines.launch

@Composable
fun AppInformationAction(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    testTag: String? = null,
) {
    var isOpen by rememberSaveable(title, description) { mutableStateOf(false) }
    val infoActionSize = AppInformationActionTokens.buttonSize
    AppIconActionButton(
        onClick = { isOpen = true },
        modifier = modifier
            .size(infoActionSize)
            .then(testTag?.let { Modifier.testTag(it) } ?: Modifier),
        size = infoActionSize,
    ) {
        // The label joins the localized information title and the item title, e.g. "Information:
        // Volume", so a screen reader can tell which item's info this button opens.
        Icon(
            painter = painterResource(R.drawable.ui_icon_info_24),
            contentDescription = stringResource(R.string.more_sheet_information_title) + ": " + title,
            modifier = Modifier.size(AppInformationActionTokens.iconSize),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    if (isOpen) {
        // Remembered inside the if block, so a new requester is made each time the dialog opens
        // and dropped when it closes.
        val closeButtonFocusRequester = remember { FocusRequester() }
        val shouldUseTvFocus = rememberShouldUseTvRemoteFocusVisuals()
        AppAlertDialog(
            onDismissRequest = { isOpen = false },
            title = {
                Text(title)
            },
            text = {
                val scrollState = rememberScrollState()
                val coroutineScope = rememberCoroutineScope()
                val scrollableTextInteractionSource = remember { MutableInteractionSource() }
                val scrollableTextIsFocused by scrollableTextInteractionSource.collectIsFocusedAsState()
                Text(
                    text = description,
                    modifier = Modifier
                        .appTvRemoteFocusHighlight(
                            focused = scrollableTextIsFocused,
                            shape = RoundedCornerShape(8.dp),
                        )
                        // On TV, D-pad up/down scrolls the description instead of moving focus
                        .onPreviewKeyEvent { event ->
                            val scrollDelta = when {
                                // Each press scrolls 120 pixels. The can-scroll checks give a
                                // delta of 0 at either end, so the key falls through and focus can
                                // move on, for example down to the close button.
                                event.key == Key.DirectionDown && scrollState.canScrollForward -> 120f
                                event.key == Key.DirectionUp && scrollState.canScrollBackward -> -120f
                                else -> 0f
                            }
                            // Off TV, or with nothing to scroll, returning false leaves the event
                            // to normal focus traversal.
                            if (!shouldUseTvFocus || scrollDelta == 0f) {
                                return@onPreviewKeyEvent false
                            }
                            // Only KeyDown scrolls, but the matching KeyUp is still consumed below
                            // so it cannot move focus on its own.
                            if (event.type == KeyEventType.KeyDown) {
                                coroutineScope.launch {
                                    // scrollBy is a suspend function, so it runs in the
                                    // composition's coroutine scope rather than inside the key
                                    // handler.
                                    scrollState.scrollBy(scrollDelta)
                                }
                            }
                            true
                        }
                        .focusable(enabled = shouldUseTvFocus, interactionSource = scrollableTextInteractionSource)
                        .verticalScroll(scrollState)
                        .then(testTag?.let { Modifier.testTag("${it}_description") } ?: Modifier),
                )
            },
            confirmButton = {
                LaunchedEffect(Unit) {
                    // Keyed on Unit, this runs once when the confirm button enters composition, so
                    // TV users start on the close button and can dismiss at once.
                    if (shouldUseTvFocus) closeButtonFocusRequester.requestFocus()
                }
                AppDialogDismissTextButton(
                    text = stringResource(R.string.close),
                    onClick = { isOpen = false },
                    modifier = Modifier.focusRequester(closeButtonFocusRequester),
                )
            },
        )
    }
}
