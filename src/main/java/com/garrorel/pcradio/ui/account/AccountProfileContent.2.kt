package com.garrorel.pcradio.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

private val signOutLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.account_sign_out))
}

@Composable
private fun EmailConfirmationText() {
    Row(
        modifier = Modifier.padding(AccountSheetTokens.fieldSpacing),
        horizontalArrangement = Arrangement.spacedBy(AccountSheetTokens.fieldSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Null description: the confirmation text in this row is what screen readers announce.
        Icon(
            painter = painterResource(R.drawable.ui_icon_check_circle_24),
            contentDescription = null,
            modifier = Modifier.size(AccountSheetTokens.feedbackIconSize)
        )
        // weight(1f) gives the text the width left after the icon, so long messages wrap rather
        // than push the icon off the row.
        Text(
            text = stringResource(R.string.account_password_email_confirmation),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Takes no RowScope, unlike the button slots, because this content supplies its own Row.
 */
private val emailConfirmationLambda: @Composable () -> Unit = {
    EmailConfirmationText()
}

private val cancelLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.action_cancel))
}

private val errorRetryProfileLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.home_error_retry))
}

/**
 * Icon-only slot with no text beside it, so contentDescription is the only accessible label.
 */
private val generateAvatarLambda: @Composable BoxScope.() -> Unit = {
    Icon(
        imageVector = Icons.Rounded.Refresh,
        contentDescription = stringResource(R.string.account_avatar_generate),
        tint = MaterialTheme.colorScheme.primary
    )
}

/**
 * Error tint sets removal apart from the primary-tinted generate action.
 */
private val removeLambda: @Composable BoxScope.() -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ui_icon_close_24),
        contentDescription = stringResource(R.string.action_remove),
        tint = MaterialTheme.colorScheme.error
    )
}
