/*
 * Shows a star-icon dialog asking the user to rate the app, with a rate button and a later button.
 * The caller owns every outcome, because each of the three callbacks is forwarded unchanged. Test
 * tags mark the dialog and both buttons so UI tests can locate them.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

@Composable
fun InAppReviewDialog(
    onDismiss: () -> Unit,
    onRate: () -> Unit,
    onLater: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Dismissing by back press or an outside tap calls onDismiss, which is separate from onLater,
    // so callers can tell an explicit "later" apart from a plain dismissal.
    AppAlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Filled.Star, contentDescription = null) },
        title = { Text(stringResource(R.string.in_app_review_title)) },
        text = { Text(stringResource(R.string.in_app_review_message)) },
        confirmButton = {
            AppDialogActionButton(
                text = stringResource(R.string.in_app_review_action_rate),
                onClick = onRate,
                modifier = Modifier.testTag("review_rate")
            )
        },
        dismissButton = {
            AppDialogDismissTextButton(
                text = stringResource(R.string.in_app_review_action_later),
                onClick = onLater,
                modifier = Modifier.testTag("review_later")
            )
        },
        modifier = modifier.testTag("review_dialog")
    )
}
