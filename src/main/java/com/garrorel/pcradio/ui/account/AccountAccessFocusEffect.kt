/*
 * Moves focus to the account form on TV only when the user is signed out and the recovery view is
 * hidden; otherwise it does nothing.
 */
package com.garrorel.pcradio.ui.account

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.garrorel.pcradio.domain.account.AccountSessionState

internal suspend fun accountAccessFocusEffect(
    useTvFocus: Boolean,
    sessionState: AccountSessionState,
    accountFocus: FocusRequester,
    isRecoveryVisible: MutableState<Boolean>,
) {
    // If recovery is visible, focus is left where it is.
    if (useTvFocus && sessionState is AccountSessionState.SignedOut && !isRecoveryVisible.value) {
        // Wait one frame so the focus target is attached before requesting focus.
        withFrameNanos {}
        accountFocus.requestFocus()
    }
}
