/*
 * Shows a delete-station alert that offers to send an email rather than deleting anything itself,
 * and builds the request that holds that email's recipient, subject and body. The dialog only
 * forwards clicks. The email button calls onSendEmailClick, while Cancel and any dismiss request
 * both call onDismiss. The caller therefore decides whether the dialog closes after the email
 * action.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R

@Composable
fun DeleteStationDialog(
    onDismiss: () -> Unit,
    onSendEmailClick: () -> Unit,
) {
    AppAlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Outlined.Delete, contentDescription = null) },
        title = { Text(stringResource(R.string.menu_delete_station)) },
        text = { Text(stringResource(R.string.delete_station_message)) },
        confirmButton = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Both buttons sit in a full-width Column inside the confirmButton slot, so they
                // stack vertically with the email action on top.
                AppPrimaryActionButton(
                    text = stringResource(R.string.delete_station_email),
                    onClick = onSendEmailClick,
                    iconRes = R.drawable.mail_24px,
                    size = AppPrimaryActionButtonSize.Dialog,
                    modifier = Modifier.fillMaxWidth(),
                )
                // This 8dp gap separates the stacked email and cancel buttons.
                Spacer(Modifier.height(8.dp))
                AppDialogDismissTextButton(
                    text = stringResource(R.string.action_cancel),
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
    )
}

/**
 * Copies the three strings unchanged into the request and does no validation, so an empty or
 * malformed address passes straight through.
 */
internal fun createDeleteStationEmailRequest(
    recipientEmail: String,
    subject: String,
    body: String,
): DeleteStationEmailRequest {
    return DeleteStationEmailRequest(
        recipientEmail = recipientEmail,
        subject = subject,
        body = body,
    )
}
