/*
 * Shows a password-recovery form that collects an email address, checks it, hands the trimmed
 * value to onSend and then swaps to a confirmation view once the action state reports that the
 * reset email went out. Local saveable state holds the typed text, the validation flag and the
 * submitted address, while the caller's AccountActionState supplies progress, error and success.
 * Two effects move focus for TV remote navigation using shared FocusRequesters, and a back button
 * plus a system back handler both call onBack.
 */
package com.garrorel.pcradio.ui.account

import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.account.isValidAccountEmail
import com.garrorel.pcradio.ui.components.AppEmailSentIllustration
import com.garrorel.pcradio.ui.components.AppFormTextField
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.viewmodel.AccountActionState
import kotlinx.coroutines.delay

@Composable
fun AccountPasswordRecoveryContent(
    initialEmail: String,
    actionState: AccountActionState,
    onSend: (String) -> Unit,
    onBack: () -> Unit,
) {
    // Resolve the back dispatcher from the hosting view first, falling back to the composition local.
    val onBackPressedDispatcherOwner =
        LocalView.current.findViewTreeOnBackPressedDispatcherOwner()
            ?: LocalOnBackPressedDispatcherOwner.current
    // With no dispatcher owner from either source, no back handler is registered and system back
    // is not routed to onBack.
    if (onBackPressedDispatcherOwner != null) {
        CompositionLocalProvider(
            LocalOnBackPressedDispatcherOwner provides onBackPressedDispatcherOwner,
        ) {
            // Providing the resolved owner explicitly makes BackHandler register with the same
            // dispatcher that was found on the view.
            BackHandler(onBack = onBack)
        }
    }
    // The saveable state survives configuration changes, and initialEmail only seeds the first
    // composition, so later changes to it are ignored.
    var email by rememberSaveable { mutableStateOf(initialEmail) }
    var emailError by rememberSaveable { mutableStateOf(false) }
    // Stays null until a send passes validation; it gates both the success view and error display
    // so an earlier action's result is not shown before this screen submits.
    var submittedEmail by rememberSaveable { mutableStateOf<String?>(null) }
    // Both conditions must hold: if passwordResetEmailSent is already true but nothing was
    // submitted here, the form is still shown.
    val emailSent = submittedEmail != null && actionState.passwordResetEmailSent
    val useTvFocus = rememberShouldUseTvRemoteFocusVisuals()
    val inputMode = LocalInputModeManager.current
    val emailFocus = remember { FocusRequester() }
    val sendFocus = remember { FocusRequester() }
    val backFocus = remember { FocusRequester() }
    // Set by the column's onFocusChanged; the emailSent effect reads it to decide whether its
    // first focus request took hold.
    var hasContentFocus by remember { mutableStateOf(false) }

    // Restarts whenever progress or the error code changes; on TV, after a submitted request
    // fails, focus returns to the send button.
    LaunchedEffect(actionState.isInProgress, actionState.errorCode) {
        if (
            useTvFocus &&
            submittedEmail != null &&
            !actionState.isInProgress &&
            actionState.errorCode != null
        ) {
            // Waiting one frame lets the recomposition that re-enables the send button (enabled
            // tracks isInProgress) apply before focus is requested.
            withFrameNanos { }
            sendFocus.requestFocus()
        }
    }

    // Runs on first composition and again whenever emailSent flips, choosing the back button after
    // success because the form fields are gone.
    LaunchedEffect(emailSent) {
        if (!useTvFocus) return@LaunchedEffect
        // Keyboard input mode is needed so D-pad focus is shown and accepted.
        inputMode.requestInputMode(InputMode.Keyboard)
        withFrameNanos { }
        if (emailSent) backFocus.requestFocus() else emailFocus.requestFocus()
        // After 400 ms the request is repeated only if nothing inside the column has focus,
        // covering a first request that landed before the target was ready.
        delay(400)
        if (!hasContentFocus) {
            if (emailSent) backFocus.requestFocus() else emailFocus.requestFocus()
        }
    }

    // hasFocus is true when any descendant in the group is focused, not just the column itself.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .focusGroup()
            .onFocusChanged { hasContentFocus = it.hasFocus },
        verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.contentSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // The success view replaces the hint, field, error and send button, while the back button
        // below stays in both branches.
        if (emailSent) {
            // The polite live region has accessibility services announce the confirmation when it
            // appears without interrupting speech.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { liveRegion = LiveRegionMode.Polite },
                verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.contentSpacing),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(AccountSheetTokens.fieldSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AppEmailSentIllustration(
                        modifier = Modifier.size(AccountSheetTokens.emailSentIllustrationSize),
                    )
                    Text(
                        text = stringResource(R.string.account_password_reset_sent),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = AccountSheetTokens.fieldTextStyle,
                    )
                }
                // emailSent implies submittedEmail is non-null here; orEmpty only satisfies the
                // nullable type.
                Text(
                    text = submittedEmail.orEmpty(),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = AccountSheetTokens.fieldTextStyle,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = stringResource(R.string.account_password_email_confirmation),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = AccountSheetTokens.fieldTextStyle,
                )
            }
        } else {
            Text(
                text = stringResource(R.string.account_recovery_hint),
                style = MaterialTheme.typography.bodyMedium,
            )
            // Input is capped at 254 characters (a 300-character paste keeps the first 254), and
            // any edit clears the error flag.
            AppFormTextField(
                value = email,
                onValueChange = {
                    email = it.take(254)
                    emailError = false
                },
                label = stringResource(R.string.account_email),
                modifier = Modifier
                    .focusRequester(emailFocus)
                    .focusProperties { down = sendFocus },
                enabled = !actionState.isInProgress,
                isError = emailError,
                supportingText = if (emailError) stringResource(R.string.account_error_invalid_email) else null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                textStyle = AccountSheetTokens.fieldTextStyle,
                onTvNavigateDown = { sendFocus.requestFocus() },
            )
            // Errors are only shown once an email has been submitted.
            if (submittedEmail != null) {
                // If accountErrorMessage returns null for the code, nothing is rendered.
                accountErrorMessage(actionState.errorCode)
                    ?.let {
                        Text(
                            text = it,
                            modifier = Modifier.semantics {
                                liveRegion = LiveRegionMode.Polite
                            },
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
            }
            // While in progress the field and send button are disabled as well.
            if (actionState.isInProgress) {
                CircularProgressIndicator()
            }
            // Validation runs on the untrimmed text at click time; only a passing value is
            // trimmed, remembered as submittedEmail and passed to onSend.
            AppPrimaryActionButton(
                text = stringResource(R.string.account_recovery_send),
                onClick = {
                    emailError = !isValidAccountEmail(email)
                    if (!emailError) {
                        val normalizedEmail = email.trim()
                        submittedEmail = normalizedEmail
                        onSend(normalizedEmail)
                    }
                },
                enabled = !actionState.isInProgress,
                modifier = Modifier
                    .accountActionWidth()
                    .focusRequester(sendFocus)
                    .focusProperties {
                        // Explicit up and down targets fix the D-pad order as field, send, back.
                        up = emailFocus
                        down = backFocus
                    },
            )
        }

        // Always present and wired to the same onBack as the system back handler.
        AppTextButton(
            onClick = onBack,
            modifier = Modifier
                .accountActionWidth()
                .focusRequester(backFocus),
        ) {
            Text(text = stringResource(R.string.account_back))
        }
    }
}

/**
 * A RowScope content lambda that renders the recovery-specific back label as plain text.
 */
private val backLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.account_recovery_back))
}
