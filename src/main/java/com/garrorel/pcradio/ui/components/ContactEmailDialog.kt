/*
 * Shows an alert dialog whose title, message and send-button label come from string resource ids
 * passed in. The send button carries a mail icon, and the cancel label is fixed.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.garrorel.pcradio.R

/**
 * Each Int parameter must be a valid string resource id because stringResource resolves it during
 * composition; the dialog holds no visibility state of its own.
 */
@Composable
fun ContactEmailDialog(
    titleRes: Int,
    messageRes: Int,
    sendRes: Int,
    onDismiss: () -> Unit,
    onSendEmailClick: () -> Unit
) {
    // onDismissRequest and the cancel button both call onDismiss, so the caller handles both exits
    // in one place.
    AppAlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = stringResource(titleRes),
                fontWeight = FontWeight.SemiBold
            )
        },
        text = {
            Text(
                text = stringResource(messageRes),
                style = MaterialTheme.typography.bodyMedium
            )
        },
        confirmButton = {
            AppPrimaryActionButton(
                text = stringResource(sendRes),
                onClick = onSendEmailClick,
                iconRes = R.drawable.ui_icon_mail_24,
                size = AppPrimaryActionButtonSize.Dialog
            )
        },
        dismissButton = {
            AppDialogDismissTextButton(
                text = stringResource(R.string.action_cancel),
                onClick = onDismiss
            )
        }
    )
}
