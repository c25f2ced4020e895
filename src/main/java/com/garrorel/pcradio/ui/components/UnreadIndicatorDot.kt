/*
 * Draws the unread marker as a circle filled with the theme's error colour, sized by the shared
 * dot token, with an optional test tag.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/** A small filled dot that marks something new or unread. */
@Composable
fun UnreadIndicatorDot(testTag: String?, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, followed by the fixed size, the background and the
    // optional tag.
    Box(
        modifier = modifier
            .size(UnreadIndicatorDotTokens.size)
            .background(MaterialTheme.colorScheme.error, CircleShape)
            .then(if (testTag != null) Modifier.testTag(testTag) else Modifier)
    )
}
