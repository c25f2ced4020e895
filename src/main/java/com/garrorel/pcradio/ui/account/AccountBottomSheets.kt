/*
 * Builds the account bottom sheet in Compose and shows one of three bodies, chosen by the session
 * state: a spinner while loading, the signed-in profile, or, when signed out, a pager with sign-in
 * and registration forms plus a separate password recovery view. Form input and local validation
 * live in composition state here, and every account action is passed upward through callbacks, so
 * this UI never changes the session itself. Backend error codes are turned into user-facing
 * strings by one shared mapper, which the forms and the favourites sync status block both use.
 */
package com.garrorel.pcradio.ui.account

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.account.AccountSessionState
import com.garrorel.pcradio.domain.account.isValidAccountEmail
import com.garrorel.pcradio.domain.account.normalizeAccountDisplayNameInput
import com.garrorel.pcradio.ui.ads.startActivitySuppressingNextAppOpenAd
import com.garrorel.pcradio.ui.components.AppActionBottomSheet
import com.garrorel.pcradio.ui.components.AppFormTextField
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.AppScrollableTabs
import com.garrorel.pcradio.ui.components.AppTabItem
import com.garrorel.pcradio.ui.components.AppTabsVariant
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.review.findActivity
import com.garrorel.pcradio.viewmodel.AccountActionState
import com.garrorel.pcradio.viewmodel.AccountAvatarState
import kotlinx.coroutines.launch

/**
 * Hosts the whole account sheet, with the session and action state supplied by the caller. Only
 * the signed-out branch keeps its own form state, and the signed-in branch hands almost every
 * callback to the profile content unchanged.
 */
@Composable
fun AccountAccessBottomSheet(
    sessionState: AccountSessionState,
    actionState: AccountActionState,
    onDismissRequest: () -> Unit,
    onLogin: (String, String) -> Unit,
    onRegister: (String, String, String, String) -> Unit,
    onPasswordReset: (String) -> Unit,
    onLogout: () -> Unit,
    onSynchronize: () -> Unit,
    onResolveConflict: (Boolean) -> Unit,
    avatarState: AccountAvatarState = AccountAvatarState(),
    onGenerateAvatar: (String) -> Unit = {},
    onSetAvatarPhoto: (String, String, String) -> Unit = { _, _, _ -> },
    onResetAvatar: () -> Unit = {},
    onGenerateCreateAvatar: (String) -> Unit = {},
    onOpenPrivacyPolicy: () -> Unit = {},
    onOpenTerms: () -> Unit = {},
    onRetry: () -> Unit = {},
    onRequestDeletion: () -> Unit = {},
    googleSignInUrlProvider: () -> String = { "" },
    isGoogleSignInAvailable: Boolean = false,
    onSheetResumed: () -> Unit = {},
    onUpdateDisplayName: (String) -> Unit = {},
    onChangePassword: (String, String, String) -> Unit = { _, _, _ -> },
    onRefreshProfile: () -> Unit = {},
    onClearActionError: () -> Unit = {},
    onLoadAvatarStyles: () -> Unit = {},
    onApplyAvatar: () -> Unit = {},
    onDiscardAvatar: () -> Unit = {},
    onGoogleConnectPassword: (String) -> Unit = {},
    onGoogleDisconnectPassword: (String) -> Unit = {},
) {
    // Switches the signed-out body to the recovery view and also switches the sheet title, so both
    // must read this one flag.
    var showForgotPassword by rememberSaveable { mutableStateOf(false) }
    // Email and display name use rememberSaveable and survive configuration changes. The two
    // password fields below use plain remember and start empty again after recreation.
    var email by rememberSaveable { mutableStateOf("") }
    var displayName by rememberSaveable { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    // Holds a string resource id rather than text. The invalid-email id appears under the email
    // field, and every other id appears in the shared error line below the fields.
    var validationError by remember { mutableStateOf<Int?>(null) }
    // Disables the Google button while the browser launch in its click handler is running.
    var googleSignInPending by remember { mutableStateOf(false) }
    // Set only when starting the Google sign-in browser fails, and cleared at the start of the
    // next attempt.
    var genericInfoError by remember { mutableStateOf(false) }
    val signedIn = sessionState is AccountSessionState.SignedIn
    val userId = (sessionState as? AccountSessionState.SignedIn)?.user?.id
    // Keyed on the user id, so a different signed-in user, or signing out, resets the flag. While
    // the flag is true, dismiss requests from the sheet are ignored.
    var avatarFullscreen by remember(userId) { mutableStateOf(false) }
    val activity = LocalContext.current.findActivity()
    val useTvRemoteFocus = rememberShouldUseTvRemoteFocusVisuals()
    val tabFocusRequester = remember { FocusRequester() }
    // Pages are indexed by AccountFormMode ordinal and read back through entries[page], so the
    // enum order must match the order of the tab labels in the list below.
    val pagerState = rememberPagerState(initialPage = AccountFormMode.LOGIN.ordinal) { AccountFormMode.entries.size }
    val scope = rememberCoroutineScope()
    // Runs on each resume of the lifecycle: it notifies the caller and refreshes the profile only
    // when a user is signed in. The API requires an onPauseOrDispose block, and this one has
    // nothing to undo.
    LifecycleResumeEffect(Unit) {
        onSheetResumed()
        if (sessionState is AccountSessionState.SignedIn) onRefreshProfile()
        onPauseOrDispose {
        }
    }
    // Clears a local validation error whenever the visible page changes, so an error raised in one
    // mode does not show on the other.
    LaunchedEffect(pagerState.currentPage) {
        validationError = null
    }
    val fields = AccountSheetTokens
    // The status spacing is used only when signed in and either the action error or the last sync
    // error is set. The cast in that expression runs only after signedIn is true, because &&
    // short-circuits.
    AppActionBottomSheet(
        title = stringResource(if (showForgotPassword) R.string.account_forgot_password else R.string.account_title),
        onDismiss = { if (!avatarFullscreen) onDismissRequest() },
        maxHeight = fields.preferredHeight,
        bottomPadding = if (signedIn && (actionState.errorCode != null || (sessionState as AccountSessionState.SignedIn).lastSyncError != null)) fields.statusHeaderSpacing else fields.pageBottomSpacing,
    ) {
        // Moves TV remote focus to the first tab when the sign-in form is shown.
        LaunchedEffect(sessionState is AccountSessionState.SignedOut, showForgotPassword) {
            // The effect is keyed on signed-out status and the recovery flag, so focus goes back
            // to the first tab when recovery is closed as well as on first display.
            if (useTvRemoteFocus && sessionState is AccountSessionState.SignedOut && !showForgotPassword) {
                tabFocusRequester.requestFocus()
            }
        }
        when (sessionState) {
            // The loading state has no actions, so a fixed-height spinner is the whole body.
            AccountSessionState.Loading -> AccountLoadingContent()
            is AccountSessionState.SignedIn -> AccountProfileContent(
                state = sessionState,
                actionState = actionState,
                avatarState = avatarState,
                onLogout = onLogout,
                onPasswordReset = { onPasswordReset(sessionState.user.email) },
                onSynchronize = onSynchronize,
                onResolveConflict = onResolveConflict,
                onUpdateDisplayName = onUpdateDisplayName,
                onChangePassword = onChangePassword,
                onLoadAvatarStyles = onLoadAvatarStyles,
                onGenerateAvatar = onGenerateAvatar,
                onApplyAvatar = onApplyAvatar,
                onResetAvatar = onResetAvatar,
                onDiscardAvatar = onDiscardAvatar,
                onRetry = onRetry,
                googleSignInAvailable = isGoogleSignInAvailable,
                onGoogleConnectPassword = onGoogleConnectPassword,
                onGoogleDisconnectPassword = onGoogleDisconnectPassword,
                onAvatarEditorVisibilityChanged = { avatarFullscreen = it },
            )
            is AccountSessionState.SignedOut -> {
                if (showForgotPassword) {
                    // Arguments in order: the email to prefill, the action state, a submit
                    // callback and a back callback. Submitting writes the address back into the
                    // email state, so the sign-in form shows it afterwards.
                    AccountPasswordRecoveryContent(
                        email,
                        actionState,
                        { address ->
                            email = address
                            onPasswordReset(address)
                        },
                        {
                            showForgotPassword = false
                            // Clears the action error when leaving recovery, so a recovery failure
                            // is not shown again under the sign-in form.
                            onClearActionError()
                        },
                    )
                } else {
                    Column(
                        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                        verticalArrangement = Arrangement.spacedBy(fields.contentSpacing),
                    ) {
                        // Tab taps drive the pager. Only the first tab gets the focus requester,
                        // which is the target of the TV focus effect above.
                        AppScrollableTabs(
                            selectedIndex = pagerState.currentPage,
                            tabs = listOf(
                                AppTabItem(stringResource(R.string.account_sign_in)),
                                AppTabItem(stringResource(R.string.account_create)),
                            ),
                            onTabSelected = { index ->
                                scope.launch {
                                    // With TV remote focus the pager jumps straight to the page;
                                    // otherwise it animates.
                                    if (useTvRemoteFocus) pagerState.scrollToPage(index) else pagerState.animateScrollToPage(index)
                                }
                            },
                            variant = AppTabsVariant.Secondary,
                            itemModifier = { index -> if (index == 0) Modifier.focusRequester(tabFocusRequester) else Modifier },
                        )
                        // Swiping is turned off for TV remote use, so only the tabs change the
                        // page there.
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            userScrollEnabled = !useTvRemoteFocus,
                        ) { page ->
                            val mode = AccountFormMode.entries[page]
                            // With TV remote focus only the current page is composed.
                            if (!useTvRemoteFocus || page == pagerState.currentPage) {
                                // Each page scrolls vertically on its own, so the register page's
                                // extra fields can overflow on short screens.
                                Column(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .verticalScroll(rememberScrollState())
                                        .padding(bottom = fields.pageBottomSpacing),
                                    verticalArrangement = Arrangement.spacedBy(fields.contentSpacing),
                                ) {
                                    // Only the invalid-email id is shown here. Any other
                                    // validation id is left to the shared error line further down.
                                    val emailError = if (validationError == R.string.account_error_invalid_email) stringResource(R.string.account_error_invalid_email) else null
                                    Column(verticalArrangement = Arrangement.spacedBy(fields.fieldSpacing)) {
                                        // Input is cut to 254 characters. The email error clears
                                        // as soon as the text becomes valid, while other
                                        // validation errors remain until the next submit.
                                        AppFormTextField(value = email, onValueChange = { updatedValue ->
                                            email = updatedValue.take(254)
                                            if (validationError == R.string.account_error_invalid_email && isValidAccountEmail(email)) validationError = null
                                        }, label = stringResource(R.string.account_email), enabled = !actionState.isInProgress, isError = emailError != null, supportingText = emailError, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email), textStyle = fields.fieldTextStyle)
                                        // The password is capped at 256 characters. The same state
                                        // is used by both pages, so it carries over when switching
                                        // tabs.
                                        AppFormTextField(value = password, onValueChange = { password = it.take(256) }, label = stringResource(R.string.account_password), enabled = !actionState.isInProgress, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password), visualTransformation = PasswordVisualTransformation(), textStyle = fields.fieldTextStyle)
                                        if (mode == AccountFormMode.REGISTER) {
                                            // The confirmation and display name fields exist only
                                            // on the register page. The display name passes
                                            // through the normalizer on every keystroke.
                                            AppFormTextField(value = confirmPassword, onValueChange = { confirmPassword = it.take(256) }, label = stringResource(R.string.account_confirm_password), enabled = !actionState.isInProgress, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password), visualTransformation = PasswordVisualTransformation(), textStyle = fields.fieldTextStyle)
                                            AppFormTextField(value = displayName, onValueChange = { displayName = normalizeAccountDisplayNameInput(it) }, label = stringResource(R.string.account_display_name), enabled = !actionState.isInProgress, keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words), textStyle = fields.fieldTextStyle)
                                        }
                                    }
                                    (validationError?.takeIf { it != R.string.account_error_invalid_email }?.let { stringResource(it) }
                                        ?: accountErrorMessage(actionState.errorCode))
                                        ?.let {
                                            // A non-email validation error takes priority over the
                                            // backend error code. When the mapper returns null,
                                            // for example for provider_denied, no error line is
                                            // drawn.
                                            Text(
                                                text = it,
                                                color = MaterialTheme.colorScheme.error,
                                                style = MaterialTheme.typography.bodySmall,
                                            )
                                        }
                                    // Shown independently of the line above, so a Google launch
                                    // failure and a backend error can appear together.
                                    if (genericInfoError) {
                                        Text(stringResource(R.string.account_error_generic), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                                    }
                                    // The checks run in order, and the first failure wins. For
                                    // example, an invalid email with a blank password reports only
                                    // the email error. The password mismatch is checked only in
                                    // register mode, and the display name is never validated here.
                                    AppPrimaryActionButton(
                                        text = stringResource(if (mode == AccountFormMode.LOGIN) R.string.account_sign_in else R.string.account_create),
                                        onClick = {
                                            validationError = when {
                                                !isValidAccountEmail(email) -> R.string.account_error_invalid_email
                                                password.isBlank() -> R.string.account_error_required_fields
                                                mode == AccountFormMode.REGISTER && password != confirmPassword -> R.string.account_error_password_mismatch
                                                else -> null
                                            }
                                            if (validationError == null) {
                                                // onRegister receives the confirmation as well as
                                                // the password, even though the mismatch has already
                                                // been checked locally.
                                                if (mode == AccountFormMode.LOGIN) onLogin(email, password) else onRegister(
                                                    email,
                                                    password,
                                                    confirmPassword,
                                                    displayName,
                                                )
                                            }
                                        },
                                        enabled = !actionState.isInProgress,
                                        modifier = Modifier.accountActionWidth(),
                                    )
                                    // The Google button is composed only when the caller reports
                                    // it available and the context resolves to an Activity,
                                    // because the launch below needs that Activity.
                                    if (isGoogleSignInAvailable && activity != null) {
                                        // The interaction source is remembered so focus state
                                        // persists across recompositions; it feeds the
                                        // focus-dependent border below.
                                        val interactionSource = remember { MutableInteractionSource() }
                                        val isFocused by interactionSource.collectIsFocusedAsState()
                                        // A focused button on TV gets the thicker primary-coloured
                                        // border. In every other case it uses the 1 dp outline
                                        // border.
                                        val border = if (isFocused && useTvRemoteFocus) {
                                            BorderStroke(AppInteractionTokens.tvFocusBorderWidth, MaterialTheme.colorScheme.primary)
                                        } else {
                                            BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
                                        }
                                        val colors = ButtonDefaults.outlinedButtonColors(
                                            containerColor = Color.Transparent,
                                            contentColor = MaterialTheme.colorScheme.onSurface,
                                            disabledContainerColor = Color.Transparent,
                                        )
                                        // A blank URL makes check throw IllegalStateException.
                                        // That exception, or any exception from the provider or
                                        // the launch, is caught and shown as the generic error.
                                        // The finally block always resets the pending flag.
                                        OutlinedButton(
                                            onClick = {
                                                genericInfoError = false
                                                googleSignInPending = true
                                                try {
                                                    val url = googleSignInUrlProvider()
                                                    check(!url.isBlank())
                                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                                        .addCategory(Intent.CATEGORY_BROWSABLE)
                                                    // The view intent is marked BROWSABLE and started
                                                    // through the activity helper with the tag
                                                    // "google_sign_in".
                                                    activity.startActivitySuppressingNextAppOpenAd(intent, "google_sign_in")
                                                } catch (e: Exception) {
                                                    genericInfoError = true
                                                } finally {
                                                    googleSignInPending = false
                                                }
                                            },
                                            modifier = Modifier.accountActionWidth().height(52.dp),
                                            enabled = !actionState.isInProgress && !googleSignInPending,
                                            shape = RoundedCornerShape(26.dp),
                                            colors = colors,
                                            border = border,
                                            interactionSource = interactionSource,
                                        ) { Text(stringResource(R.string.account_google_continue)) }
                                    }
                                    // Forgot password appears only in login mode. It clears both
                                    // local and backend errors before switching, so the recovery
                                    // view opens without stale messages.
                                    if (mode == AccountFormMode.LOGIN) {
                                        AppTextButton(
                                            onClick = {
                                                validationError = null
                                                onClearActionError()
                                                showForgotPassword = true
                                            },
                                            modifier = Modifier.accountActionWidth(),
                                            enabled = !actionState.isInProgress,
                                        ) { Text(stringResource(R.string.account_forgot_password)) }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
/**
 * Shows a spinner centered in a fixed 96 dp tall box, so the sheet keeps its size while loading.
 */
@Composable
fun AccountLoadingContent() {
    Box(modifier = Modifier.fillMaxWidth().height(96.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * Maps backend error codes to display strings; it is composable because it calls stringResource. A
 * null code and provider_denied both give null, meaning no message. Unknown codes fall back to the
 * generic error. For example, "http_503" gives the server message and "foo" gives the generic one.
 */
@Composable
fun accountErrorMessage(code: String?): String? = when (code) {
    null -> null
    "invalid_credentials" -> stringResource(R.string.account_error_invalid_credentials)
    "invalid_display_name" -> stringResource(R.string.account_error_generic)
    "invalid_password" -> stringResource(R.string.account_error_password_policy)
    "http_500", "http_502", "http_503", "http_504", "server_unavailable" -> stringResource(R.string.home_error_server_message)
    "identity_conflict", "account_link_required" -> stringResource(R.string.account_error_google_link_required)
    "rate_limited", "http_429", "avatar_generation_rate_limited" -> stringResource(R.string.account_error_rate_limit)
    "network_unavailable" -> stringResource(R.string.home_error_no_connection_message)
    "invalid_device_session", "registration_unavailable" -> stringResource(R.string.account_error_generic)
    "avatar_generation_token_used", "avatar_generation_token_expired" -> stringResource(R.string.account_avatar_expired)
    "invalid_current_password" -> stringResource(R.string.account_error_current_password)
    "provider_denied" -> null
    else -> stringResource(R.string.account_error_generic)
}
/**
 * Shows the favourites sync status for a signed-in user. The syncing line and an error block can
 * appear together. While isRefreshing is true, every button is disabled.
 */
@Composable
fun AccountCollectionStatus(
    state: AccountSessionState.SignedIn,
    isRefreshing: Boolean,
    onSynchronize: () -> Unit,
    onResolveConflict: (Boolean) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.fieldSpacing), horizontalAlignment = Alignment.Start) {
        if (state.isSynchronizingFavorites) Text(stringResource(R.string.account_syncing_favorites), style = MaterialTheme.typography.bodySmall)
        // The conflict code is checked before the general error branch; otherwise it would reach
        // the mapper's fallback and show only the generic text. true keeps the local changes and
        // false cancels them.
        if (state.lastSyncError == "collection_conflict") {
            Text(stringResource(R.string.account_collection_conflict), style = MaterialTheme.typography.bodySmall)
            AppPrimaryActionButton(
                text = stringResource(R.string.account_collection_keep_changes),
                onClick = { onResolveConflict(true) },
                enabled = !isRefreshing,
                modifier = Modifier.accountActionWidth(),
            )
            AppTextButton(
                onClick = { onResolveConflict(false) },
                modifier = Modifier.accountActionWidth(),
                enabled = !isRefreshing,
            ) { Text(stringResource(R.string.account_collection_cancel_changes)) }
        } else if (state.lastSyncError != null) {
            // orEmpty covers codes the mapper turns into null. The retry button is still shown in
            // that case.
            Text(accountErrorMessage(state.lastSyncError).orEmpty(), style = MaterialTheme.typography.bodySmall)
            AppTextButton(
                onClick = onSynchronize,
                modifier = Modifier.accountActionWidth(),
                enabled = !isRefreshing,
            ) { Text(stringResource(R.string.account_sync_retry)) }
        }
    }
}

/**
 * Holds the forgot-password label as RowScope content, the shape of a button's content slot.
 */
private val forgotPasswordLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.account_forgot_password))
}

/**
 * Lays out the Google mark followed by the sign-in label. The image has no content description
 * because the text next to it already names the action.
 */
@Composable
private fun GoogleSignInIconLabel() {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(R.drawable.google_sign_in_g),
            contentDescription = null,
            modifier = Modifier.size(AccountSheetTokens.googleIconSize)
        )
        // Fixed 10 dp gap between the icon and the label.
        Spacer(Modifier.width(10.dp))
        Text(
            text = stringResource(R.string.account_sign_in_with_google),
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Wraps the icon label as RowScope content for a button slot.
 */
private val signInWithGoogleLambda: @Composable RowScope.() -> Unit = {
    GoogleSignInIconLabel()
}

/**
 * Holds the retry label, taken from the home screen error strings, as RowScope content.
 */
private val errorRetryLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.home_error_retry))
}

/**
 * Holds the use-website label for the collection as RowScope content.
 */
private val collectionUseWebsiteLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.account_collection_use_website))
}
