/*
 * Shows a circular progress spinner, with an optional caption beneath, inside a full-width box
 * whose height wraps its content; callers choose whether it sits centered or bottom-centered and
 * how large the spinner is.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun UniversalLoader(modifier: Modifier = Modifier,
                    text: String? = null,
                    centered: Boolean = true,
                    size: Dp = 40.dp)
{
    // The 16dp bottom padding comes after the caller's modifier, so it is always added below the
    // content.
    Box(
        modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = 16.dp),
        contentAlignment = if (centered) Alignment.Center else Alignment.BottomCenter
    )
    {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        )
        {
            // The size parameter sets the spinner's diameter, 40dp by default.
            CircularProgressIndicator(modifier = Modifier.size(size))
            // A null text leaves out both the caption and the 8dp gap above it.
            if (text != null) {
                Spacer(Modifier.height(8.dp))
                Text(text, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
