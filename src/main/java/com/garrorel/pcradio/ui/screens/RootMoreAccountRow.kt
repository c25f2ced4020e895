/*
 * Shows the account entry as a bottom-sheet action item, with its title and avatar taken from the
 * current user or from fallbacks when there is none; taps go to onAccountClick.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.R

@Composable
fun RootMoreAccountRow(
    user: com.garrorel.pcradio.domain.account.AccountUser?,
    onAccountClick: () -> Unit,
) {
    val userNameRaw = user?.displayName
        ?.takeUnless { it.isBlank() }
        ?: user?.email?.takeUnless { it.isBlank() }
    // The string resource is used only when both are missing: the sign-in label for a null user,
    // otherwise the generic profile label.
    val title = userNameRaw ?: stringResource(
        if (user == null) R.string.account_sign_in_profile else R.string.account_profile,
    )
    // The avatar gets empty strings in place of nulls, and the test tags let UI tests find the
    // row, the avatar and the placeholder icon.
    com.garrorel.pcradio.ui.components.BottomSheetActionItem(
        title = title,
        onClick = onAccountClick,
        modifier = Modifier.testTag("root_more_account"),
        icon = {
        com.garrorel.pcradio.ui.components.AppAccountEntryAvatar(
            imageUrl = user?.avatarUrl.orEmpty(),
            displayName = user?.displayName.orEmpty(),
            identityKey = user?.id?.toString().orEmpty(),
            modifier = Modifier.testTag("root_more_account_avatar"),
            iconModifier = Modifier
            .size(com.garrorel.pcradio.ui.components.BottomSheetActionItemTokens.iconSize)
            .testTag("root_more_account_placeholder"),
            iconPadding = 0.dp,
        )
    },
    )
}
