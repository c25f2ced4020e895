/*
 * Handles TV remote keys for a scrollable station info column. The configured across key invokes
 * the move callback, while up and down scroll the column only when it is a reading area. Handled
 * keys are consumed on both key-down and key-up events, but they act only on key-down, so the up
 * half never reaches other handlers.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StationInfoTvScrollColumnKeyHandler(
    private val acrossKey: Key,
    private val onMoveAcross: (() -> Unit)?,
    private val readingArea: Boolean,
    private val scope: CoroutineScope,
    private val scroll: ScrollState
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        return when (event.key) {
            acrossKey -> {
                // With no callback the across key is left unconsumed for other handlers.
                if (onMoveAcross == null) {
                    false
                } else {
                    if (event.type == KeyEventType.KeyDown) {
                        onMoveAcross()
                    }
                    true
                }
            }

            Key.DirectionDown, Key.DirectionUp -> {
                // Columns that are not reading areas pass up and down on unhandled.
                if (!readingArea) {
                    false
                } else {
                    if (event.type == KeyEventType.KeyDown) {
                        val dir = if (event.key == Key.DirectionDown) 1 else -1
                        // Scroll by a quarter of the visible height per key press
                        scope.launch {
                            // With an 800 px viewport one press scrolls 200 px; the scroll is
                            // launched in scope so the handler returns without waiting for it.
                            scroll.scrollBy(dir * scroll.viewportSize * 0.25f)
                        }
                    }
                    true
                }
            }

            else -> false
        }
    }
}
