/*
 * Renders the signed-in account sheet. A header shows the avatar, name and email. Below it is
 * either a two-page profile/security pager or a single full-width editor: password change, avatar
 * generation, Google link or Google unlink. AccountProfileContent keeps the open editor in local
 * state keyed to the user id, and reverts it to PROFILE on cancel or back, when the caller reports
 * a completed action, and when the account becomes Google-connected during linking.
 * Caller-supplied actionState and avatarState drive progress, errors and enabled flags, and every
 * user action leaves through a callback. The private composables each draw one form or status
 * block and keep their own typed input.
 */
package com.garrorel.pcradio.ui.account

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.account.AccountSessionState
import com.garrorel.pcradio.domain.account.normalizeAccountDisplayNameInput
import com.garrorel.pcradio.ui.components.AppFormTextField
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.AppInlineError
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.AppPrimaryActionButtonSize
import com.garrorel.pcradio.ui.components.AppProfileAvatar
import com.garrorel.pcradio.ui.components.AppScrollableTabs
import com.garrorel.pcradio.ui.components.AppTabItem
import com.garrorel.pcradio.ui.components.AppTabsVariant
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.appTvRemoteFocusMemoryItem
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.components.rememberTvRemoteFocusMemoryState
import com.garrorel.pcradio.ui.theme.AppCardBorderTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.AccountActionState
import com.garrorel.pcradio.viewmodel.AccountAvatarState
import kotlinx.coroutines.launch

/**
 * Stateless toward its caller apart from the open editor and pager page: all account changes go
 * out through the callbacks. The defaulted callbacks are no-ops, so retry and Google actions do
 * nothing unless the caller wires them.
 */
@Composable
internal fun AccountProfileContent(
    state: AccountSessionState.SignedIn,
    actionState: AccountActionState,
    avatarState: AccountAvatarState,
    onLogout: () -> Unit,
    onPasswordReset: () -> Unit,
    onSynchronize: () -> Unit,
    onResolveConflict: (Boolean) -> Unit,
    onUpdateDisplayName: (String) -> Unit,
    onChangePassword: (String, String, String) -> Unit,
    onLoadAvatarStyles: () -> Unit,
    onGenerateAvatar: (String) -> Unit,
    onApplyAvatar: () -> Unit,
    onResetAvatar: () -> Unit,
    onDiscardAvatar: () -> Unit,
    onRetry: () -> Unit = {},
    googleSignInAvailable: Boolean = false,
    onGoogleConnectPassword: (String) -> Unit = {},
    onGoogleDisconnectPassword: (String) -> Unit = {},
    onAvatarEditorVisibilityChanged: (Boolean) -> Unit = {}
) {
    // Two pages. Page 0 is the public-name form and every other page index is treated as the
    // security page by the branch further down, so the count and that branch must change together.
    val pagerState = rememberPagerState(pageCount = { 2 })
    // Needed because scrollToPage and animateScrollToPage are suspend functions, and tab clicks
    // arrive outside any coroutine.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // When true, the pager cannot be swiped, tab switches jump instantly, only the current page is
    // composed, and focus is requested programmatically after each editor change.
    val tvFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // Attached to the outer focus group, so the editor-change effect can move focus into the sheet
    // once the new content exists.
    val focusRequester = remember { FocusRequester() }
    // Runs on first composition and on every page change. It drops focus from any text field on
    // the page being left, except with TV visuals, where focus stays where it is; the keyboard is
    // hidden in both cases.
    LaunchedEffect(pagerState.currentPage) {
        if (!tvFocusVisuals) {
            // force = false leaves focus alone if the focused element refuses to release it.
            focusManager.clearFocus(force = false)
        }
        keyboardController?.hide()
    }
    // Keyed to the user id, so signing in as another account reopens on PROFILE. It is held with
    // remember rather than rememberSaveable, so it does not survive activity recreation.
    var editorName by remember(state.user.id) { mutableStateOf(AccountEditor.PROFILE) }
    // One busy flag gates almost every button and field below, as well as the back handler.
    val actionInProgress = actionState.isInProgress
    // Used only while an editor is open; in the profile view each pager page scrolls with its own
    // state instead.
    val contentScroll = rememberScrollState()
    // Runs on every editor switch, including the first composition, so
    // onAvatarEditorVisibilityChanged(false) is reported once at start. The switch is reported
    // first, then focus and keyboard are dropped and the shared scroll jumps to the top, so a new
    // editor never opens partway down.
    LaunchedEffect(editorName) {
        onAvatarEditorVisibilityChanged(editorName == AccountEditor.AVATAR)
        focusManager.clearFocus(force = false)
        keyboardController?.hide()
        contentScroll.scrollTo(0)
        if (tvFocusVisuals) {
            // Wait one frame so the new editor content is laid out before focusing it.
            withFrameNanos { }
            // Requested only after the frame wait above, because the column's children for the new
            // editor must exist before focus can land among them.
            focusRequester.requestFocus()
        }
    }
    // A completed action closes whatever editor is open, and AccountProfileFeedback then shows the
    // saved message on PROFILE. The effect is keyed on the value, so the same completedAction
    // reported again does not re-fire; a change to a different non-null value does.
    LaunchedEffect(actionState.completedAction) {
        if (actionState.completedAction != null) editorName = AccountEditor.PROFILE
    }
    // Closes only the link editor once the user becomes Google-connected. The unlink editor closes
    // only through completedAction or cancel.
    LaunchedEffect(state.user.googleConnected) {
        if (state.user.googleConnected && editorName == AccountEditor.GOOGLE_LINK) {
            editorName = AccountEditor.PROFILE
        }
    }
    // Runs its cleanup when the sheet leaves composition or the user id changes. Any pending
    // avatar preview is discarded and the parent is told the avatar editor is hidden, so neither
    // carries over to the next account.
    DisposableEffect(state.user.id) {
        onDispose {
            onDiscardAvatar()
            onAvatarEditorVisibilityChanged(false)
        }
    }
    // Shared by the back handler and every Cancel button. It discards the avatar preview whichever
    // editor was open, not only the avatar one.
    val cancelEditor: () -> Unit = {
        editorName = AccountEditor.PROFILE
        onDiscardAvatar()
    }
    // Back is intercepted only while an editor is open and no action is running. On PROFILE, or
    // while busy, the press falls through to whatever handler sits outside this composable.
    BackHandler(enabled = editorName != AccountEditor.PROFILE && !actionInProgress) {
        cancelEditor()
    }
    // In the avatar editor the outer column is only width-filling, so its height follows the
    // content and the Apply/Cancel footer sits right under the editor. Every other view fills the
    // whole size so that the weighted children can take the leftover height.
    Column(
        modifier = Modifier
            .then(if (editorName == AccountEditor.AVATAR) Modifier.fillMaxWidth() else Modifier.fillMaxSize())
            .focusRequester(focusRequester)
            .focusGroup()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(
            if (editorName == AccountEditor.AVATAR) AccountSheetTokens.fieldSpacing else 0.dp
        ),
        horizontalAlignment = Alignment.Start
    ) {
        // Takes the remaining height, except in the avatar editor, where fill = false lets it be
        // shorter than its weighted share. Only editors scroll here, using the shared
        // contentScroll that the editor effect resets.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = editorName != AccountEditor.AVATAR)
                .then(if (editorName != AccountEditor.PROFILE) Modifier.verticalScroll(contentScroll) else Modifier)
                .testTag("account_profile_scroll_content"),
            verticalArrangement = if (editorName == AccountEditor.AVATAR) Arrangement.spacedBy(AccountSheetTokens.fieldSpacing)
            else Arrangement.spacedBy(AccountSheetTokens.contentSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            // An action error wins over a sync error. "collection_conflict" is left out because
            // AccountCollectionStatus shows it below instead. Example: errorCode null and
            // lastSyncError "collection_conflict" gives topError null, so no inline error appears
            // and the conflict block does.
            val topError = actionState.errorCode
                ?: state.lastSyncError.takeUnless { it == null || it == "collection_conflict" }
            if (topError != null) {
                AppInlineError(
                    message = when {
                        // Checked first, so a connectivity error uses the home banner text in
                        // every view, including the password editors.
                        topError == "network_unavailable" ->
                            stringResource(R.string.home_error_no_connection_banner)
                        // "invalid_credentials" in one of the three editors that ask for the
                        // current password is worded as a wrong current password. Everywhere else
                        // it goes through accountErrorMessage, whose null result becomes an empty
                        // message.
                        editorName in listOf(
                            AccountEditor.PASSWORD,
                            AccountEditor.GOOGLE_LINK,
                            AccountEditor.GOOGLE_UNLINK
                        ) &&
                            topError == "invalid_credentials" ->
                            stringResource(R.string.account_error_current_password)
                        else -> accountErrorMessage(topError).orEmpty()
                    },
                    modifier = Modifier.testTag("account_status_row"),
                    onClick = onRetry.takeIf {
                        // Retry is offered when the action state allows a profile refresh, or when
                        // the only error shown is a sync error. Otherwise takeIf yields null and
                        // no click handler is passed. Example: errorCode set and
                        // canRetryProfileRefresh false gives null.
                        actionState.canRetryProfileRefresh ||
                            (actionState.errorCode == null && state.lastSyncError != null)
                    },
                    enabled = !actionInProgress && !state.isSynchronizingFavorites
                )
            }
            // A conflict takes this slot even while favorites are syncing. The syncing line
            // appears only when no inline error is shown.
            if (state.lastSyncError == "collection_conflict") {
                AccountCollectionStatus(state, actionInProgress, onSynchronize, onResolveConflict)
            } else if (state.isSynchronizingFavorites && topError == null) {
                Text(stringResource(R.string.account_syncing_favorites), style = MaterialTheme.typography.bodySmall)
            }
            // Shows nothing outside PROFILE, so the saved message never appears inside an open
            // editor.
            AccountProfileFeedback(actionState, editorName)
            // The header row is hidden in the avatar editor, whose large preview takes its place.
            if (editorName != AccountEditor.AVATAR) Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(AccountSheetTokens.contentSpacing)
            ) {
                // Opens the avatar editor and requests the style list in the same click. It is
                // enabled only on PROFILE and while idle, so the header is inert while the
                // password or Google editors are open.
                AppIconActionButton(
                    onClick = {
                        editorName = AccountEditor.AVATAR
                        onLoadAvatarStyles()
                    },
                    enabled = !actionInProgress && editorName == AccountEditor.PROFILE,
                    size = AvatarEditorTokens.styleSize
                ) {
                    // A fixed 48 dp box in which the avatar, pinned top-start, and the edit badge,
                    // pinned bottom-end, overlap.
                    Box(modifier = Modifier.size(48.dp)) {
                        AppProfileAvatar(
                            imageUrl = state.user.avatarUrl,
                            displayName = state.user.displayName,
                            description = stringResource(R.string.account_avatar),
                            modifier = Modifier
                                .size(AccountSheetTokens.profileAvatarSize)
                                .align(Alignment.TopStart),
                            identityKey = state.user.id.toString()
                        )
                        // The badge follows the same PROFILE condition that enables the button, so
                        // it only shows when a tap will work.
                        if (editorName == AccountEditor.PROFILE) Box(
                            modifier = Modifier
                                .size(AvatarEditorTokens.editBadgeSize)
                                .align(Alignment.BottomEnd)
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.surface)
                                .border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Rounded.Edit,
                                contentDescription = stringResource(R.string.account_change_avatar),
                                modifier = Modifier.size(AvatarEditorTokens.editIconSize),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                    }
                }
                Column(Modifier.weight(1f)) {
                    // A blank display name falls back to the email, so the title line is never
                    // empty while an email exists.
                    Text(
                        state.user.displayName.ifBlank { state.user.email },
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        state.user.email,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // Profile view: the tabs sit above the pager, and the pager takes all height left in
            // this column.
            if (editorName == AccountEditor.PROFILE) Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.profileTabsContentSpacing)
            ) {
                // The selected tab reads pagerState.currentPage, so swiping on touch devices also
                // moves the tab highlight.
                AppScrollableTabs(
                    selectedIndex = pagerState.currentPage,
                    tabs = listOf(
                        AppTabItem(stringResource(R.string.account_profile)),
                        AppTabItem(stringResource(R.string.account_security))
                    ),
                    onTabSelected = { index ->
                        scope.launch {
                            // TV jumps straight to the page; touch animates the change.
                            if (tvFocusVisuals) pagerState.scrollToPage(index) else pagerState.animateScrollToPage(index)
                        }
                    },
                    variant = AppTabsVariant.Secondary
                )
                // Swiping is off with TV visuals, so the tabs are the only way to change pages
                // there.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .testTag("account_profile_pager"),
                    verticalAlignment = Alignment.Top,
                    userScrollEnabled = !tvFocusVisuals
                ) { page ->
                    // With TV focus visuals only the current page is composed.
                    if (!tvFocusVisuals || page == pagerState.currentPage) {
                        // Each page remembers its own scroll state. With TV visuals the hidden
                        // page leaves composition, so returning to it starts at the top.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState())
                                .padding(bottom = AccountSheetTokens.pageBottomSpacing),
                            verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.profileContentSpacing)
                        ) {
                            // The progress row heads whichever page is visible while any action
                            // runs.
                            if (actionInProgress) AccountProgress()
                            if (page == 0) {
                                PublicNameForm(state, actionInProgress, onUpdateDisplayName)
                            } else {
                                // Security page order: Google status, password actions, Google
                                // connect button, logout.
                                if (state.user.googleConnected) {
                                    // Unlinking is offered only when passwordResetRequired is
                                    // exactly false. The connected badge shows either way.
                                    GoogleConnectionStatus(
                                        canDisconnect = state.user.passwordResetRequired == false,
                                        busy = actionInProgress
                                    ) { editorName = AccountEditor.GOOGLE_UNLINK }
                                }
                                // Explicit comparisons with false here and with true below mean
                                // that if the property is null, neither password block is drawn.
                                if (state.user.passwordResetRequired == false) {
                                    // Opens the password editor, whereas the forgot-password
                                    // button below calls onPasswordReset directly without an
                                    // editor.
                                    AppPrimaryActionButton(
                                        text = stringResource(R.string.account_change_password),
                                        onClick = { editorName = AccountEditor.PASSWORD },
                                        enabled = !actionInProgress,
                                        modifier = Modifier.accountActionWidth(),
                                        isOutlined = true
                                    )
                                    Column(
                                        verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.profileFieldSpacing)
                                    ) {
                                        AppPrimaryActionButton(
                                            text = stringResource(R.string.account_forgot_password),
                                            onClick = onPasswordReset,
                                            enabled = !actionInProgress,
                                            modifier = Modifier.accountActionWidth(),
                                            isOutlined = true
                                        )
                                        if (actionState.passwordResetEmailSent) PasswordEmailConfirmation()
                                    }
                                } else if (state.user.passwordResetRequired == true) {
                                    Column(
                                        verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.profileFieldSpacing)
                                    ) {
                                        AppPrimaryActionButton(
                                            text = stringResource(R.string.account_google_set_password),
                                            onClick = onPasswordReset,
                                            enabled = !actionInProgress,
                                            modifier = Modifier.accountActionWidth(),
                                            isOutlined = true
                                        )
                                        if (actionState.passwordResetEmailSent) {
                                            PasswordEmailConfirmation()
                                        } else if (state.user.googleConnected) {
                                            Text(
                                                stringResource(R.string.account_google_set_password_hint),
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                style = MaterialTheme.typography.bodySmall
                                            )
                                        }
                                    }
                                }
                                // Connect needs three things together: not yet connected, a
                                // password already set, and the caller reporting Google sign-in
                                // available.
                                if (!state.user.googleConnected &&
                                    state.user.passwordResetRequired == false &&
                                    googleSignInAvailable
                                ) {
                                    AppPrimaryActionButton(
                                        text = stringResource(R.string.account_google_connect),
                                        onClick = { editorName = AccountEditor.GOOGLE_LINK },
                                        enabled = !actionInProgress,
                                        modifier = Modifier.accountActionWidth(),
                                        isOutlined = true
                                    )
                                }
                                // Logout is always present on the security page and is disabled
                                // only while busy.
                                AppTextButton(
                                    onClick = onLogout,
                                    modifier = Modifier.accountActionWidth(),
                                    enabled = !actionInProgress,
                                    colors = ButtonDefaults.textButtonColors(
                                        contentColor = MaterialTheme.colorScheme.error
                                    )
                                ) {
                                    Text(stringResource(R.string.account_logout))
                                }
                            }
                        }
                    }
                }
            } else when (editorName) {
                // Progress, form and cancel stack in the scrolling editor column.
                AccountEditor.PASSWORD -> {
                    if (actionInProgress) AccountProgress()
                    PasswordChangeForm(actionInProgress, onChangePassword)
                    CancelEditor(!actionInProgress, cancelEditor)
                }

                // Apply and Cancel for the avatar live in the footer below this column, not here.
                AccountEditor.AVATAR -> AvatarEditor(
                    state = avatarState,
                    busy = actionInProgress,
                    onLoadStyles = onLoadAvatarStyles,
                    onGenerate = onGenerateAvatar,
                    onRemove = onResetAvatar
                )

                // The same form serves both directions; the Boolean picks the texts and the
                // callback picks the action.
                AccountEditor.GOOGLE_LINK -> {
                    GoogleConnectionForm(actionInProgress, true, onGoogleConnectPassword)
                    CancelEditor(!actionInProgress, cancelEditor)
                }

                AccountEditor.GOOGLE_UNLINK -> {
                    GoogleConnectionForm(actionInProgress, false, onGoogleDisconnectPassword)
                    CancelEditor(!actionInProgress, cancelEditor)
                }

                // Does nothing, because the profile view is drawn by the if branch above.
                AccountEditor.PROFILE -> Unit
            }
        }
        // The footer sits outside the scrolling content, so Apply and Cancel stay directly below
        // the editor. Apply also needs a preview to exist.
        if (editorName == AccountEditor.AVATAR) Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AvatarEditorTokens.footerTopPadding)
                .testTag("account_avatar_footer"),
            verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.fieldSpacing),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AppPrimaryActionButton(
                text = stringResource(R.string.account_avatar_apply),
                onClick = onApplyAvatar,
                enabled = !actionInProgress && avatarState.preview != null,
                modifier = Modifier.accountActionWidth()
            )
            CancelEditor(!actionInProgress, cancelEditor)
        }
    }

}

/**
 * Shows the saved message only on PROFILE while completedAction is non-null. Since a completion
 * also forces PROFILE, the message appears as soon as an editor closes and stays until the caller
 * clears completedAction.
 */
@Composable
private fun AccountProfileFeedback(actionState: AccountActionState, editor: AccountEditor) {
    if (editor == AccountEditor.PROFILE && actionState.completedAction != null) {
        Text(stringResource(R.string.account_changes_saved), style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Centered spinner with a loading label, shared by the pager pages and the password editor.
 */
@Composable
private fun AccountProgress() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("account_progress"),
        horizontalArrangement = Arrangement.spacedBy(AccountSheetTokens.fieldSpacing, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(modifier = Modifier.size(AvatarEditorTokens.progressSize))
        Text(stringResource(R.string.whats_new_loading), style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Avatar style picker with regenerate and remove buttons flanking a circular preview. Picking a
 * style generates immediately. With TV visuals, focus memory returns focus to the button that
 * started a request once it finishes.
 */
@Composable
private fun AvatarEditor(
    state: AccountAvatarState,
    busy: Boolean,
    onLoadStyles: () -> Unit,
    onGenerate: (String) -> Unit,
    onRemove: () -> Unit
) {
    // Style used for regeneration; follows the preview's style once a request has finished.
    var style by remember { mutableStateOf(state.preview?.style ?: state.styles.firstOrNull()?.id ?: "") }
    // Read once per composition; both focus effects and every focus-memory modifier depend on it.
    val useTvFocus = rememberShouldUseTvRemoteFocusVisuals()
    // Remembers the last focused key among the chips and action buttons and can restore focus to
    // it.
    val focusMemory = rememberTvRemoteFocusMemoryState()
    // Key of the button that started the current generate request, or null. It is consumed once
    // the editor is idle again.
    var actionFocusKey by remember { mutableStateOf<String?>(null) }

    // Re-runs when busy flips or styles first arrive, and acts only with TV visuals, while idle,
    // with styles present. Example: pressing regenerate sets the key to "generate" and busy turns
    // true, so nothing happens; when busy turns false, "generate" is recorded, focus is restored
    // to it, and the key is cleared. With no pending key, the first chip is chosen only if nothing
    // has been focused yet.
    LaunchedEffect(busy, state.styles.isNotEmpty()) {
        if (useTvFocus && !busy && state.styles.isNotEmpty()) {
            val focusKey = actionFocusKey
                ?: if (focusMemory.lastFocusedKey == null) "style:${state.styles.first().id}" else null
            if (focusKey != null) {
                focusMemory.recordFocused(focusKey)
                focusMemory.requestRestoreLast()
                actionFocusKey = null
            }
        }
    }
    // Once a request finishes, the selected style follows the preview's style, so regenerate
    // reuses the style of the image on screen.
    LaunchedEffect(state.preview?.style, busy) {
        if (!busy) state.preview?.style?.let { style = it }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.contentSpacing),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Offered only when the style list is empty and nothing is loading, so a failed style load
        // can be retried.
        if (state.styles.isEmpty() && !busy) {
            AppTextButton(onClick = onLoadStyles) {
                Text(stringResource(R.string.action_retry))
            }
        }
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("account_avatar_styles"),
            contentPadding = PaddingValues(horizontal = AppSpacingTokens.screenHorizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(AccountSheetTokens.fieldSpacing, Alignment.CenterHorizontally)
        ) {
            // Chips are keyed by style id, which must be unique because LazyRow rejects duplicate
            // keys.
            items(state.styles, key = { it.id }) { item ->
                val focusKey = "style:${item.id}"
                // Selecting a chip sets the style, remembers the chip for focus restore, and
                // starts generation in one click.
                AppTextButton(
                    onClick = {
                        style = item.id
                        actionFocusKey = focusKey
                        onGenerate(item.id)
                    },
                    modifier = Modifier.appTvRemoteFocusMemoryItem(focusKey, focusMemory, !busy),
                    enabled = !busy
                ) {
                    // The label is the raw style id.
                    Text(item.id)
                }
            }
        }
        HorizontalDivider(
            modifier = Modifier.testTag("account_avatar_styles_divider"),
            color = MaterialTheme.colorScheme.outlineVariant
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("account_avatar_preview_actions"),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Regenerates with the currently selected style. It stays disabled while that style is
            // blank, such as before any styles have loaded.
            AppIconActionButton(
                onClick = {
                    actionFocusKey = "generate"
                    onGenerate(style)
                },
                modifier = Modifier
                    .border(AppCardBorderTokens.width, MaterialTheme.colorScheme.outlineVariant, CircleShape)
                    .appTvRemoteFocusMemoryItem("generate", focusMemory, !busy)
                    .testTag("account_avatar_regenerate"),
                enabled = !busy && style.isNotBlank(),
                size = AvatarEditorTokens.actionSize,
                shape = CircleShape
            ) {
                Icon(Icons.Rounded.Refresh, contentDescription = null)
            }
            Spacer(Modifier.width(AvatarEditorTokens.actionSpacing))
            // Fixed-size circular frame; the padding insets the image inside the border.
            Box(
                modifier = Modifier
                    .size(AvatarEditorTokens.previewSize)
                    .testTag("account_avatar_preview")
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceContainerLow)
                    .border(AppCardBorderTokens.width, MaterialTheme.colorScheme.outline, CircleShape)
                    .padding(AvatarEditorTokens.previewInset),
                contentAlignment = Alignment.Center
            ) {
                // The model stays null until a preview exists.
                AsyncImage(
                    model = state.preview?.image,
                    contentDescription = stringResource(R.string.account_avatar),
                    modifier = Modifier.fillMaxSize().clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                // While busy, the spinner is drawn over whatever preview is showing.
                if (busy) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(AvatarEditorTokens.progressSize)
                            .testTag("account_avatar_progress")
                    )
                }
            }
            Spacer(Modifier.width(AvatarEditorTokens.actionSpacing))
            // Calls the reset callback directly and does not need a preview.
            AppIconActionButton(
                onClick = onRemove,
                modifier = Modifier
                    .border(AppCardBorderTokens.width, MaterialTheme.colorScheme.error, CircleShape)
                    .appTvRemoteFocusMemoryItem("remove", focusMemory, !busy)
                    .testTag("account_avatar_remove"),
                enabled = !busy,
                size = AvatarEditorTokens.actionSize,
                shape = CircleShape
            ) {
                Icon(Icons.Rounded.Delete, contentDescription = null)
            }
        }
    }
}

/**
 * Full-width cancel button shared by every editor, disabled by its caller while an action runs.
 */
@Composable
private fun CancelEditor(enabled: Boolean, onClick: () -> Unit) {
    AppTextButton(
        onClick = onClick,
        modifier = Modifier.accountActionWidth(),
        enabled = enabled
    ) {
        Text(stringResource(R.string.action_cancel))
    }
}

/**
 * Asks for the current password before linking or unlinking Google. The typed password lives only
 * here and is forgotten when the form leaves composition. It is submitted exactly as typed, and
 * submit needs a non-blank value.
 */
@Composable
private fun GoogleConnectionForm(busy: Boolean, connect: Boolean, onSubmit: (String) -> Unit) {
    var password by remember { mutableStateOf("") }
    Column(verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.profileFieldSpacing)) {
        Text(
            stringResource(if (connect) R.string.account_google_connect_hint else R.string.account_google_disconnect_hint),
            style = MaterialTheme.typography.bodySmall
        )
        PasswordField(password, { password = it }, R.string.account_current_password, busy)
        AppPrimaryActionButton(
            text = stringResource(if (connect) R.string.account_google_connect else R.string.account_google_disconnect),
            onClick = { onSubmit(password) },
            enabled = !busy && password.isNotBlank(),
            modifier = Modifier.accountActionWidth()
        )
    }
}

/**
 * Linked badge, with a compact disconnect button only when canDisconnect is true; that button
 * opens the unlink editor through onDisconnect.
 */
@Composable
private fun GoogleConnectionStatus(canDisconnect: Boolean, busy: Boolean, onDisconnect: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.fieldSpacing)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(AccountSheetTokens.fieldSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painterResource(R.drawable.ui_icon_link_horizontal_24),
                contentDescription = null,
                modifier = Modifier.size(AccountSheetTokens.statusIconSize),
                tint = MaterialTheme.colorScheme.primary
            )
            Text(stringResource(R.string.account_google_connected), style = MaterialTheme.typography.bodyMedium)
        }
        if (canDisconnect) {
            AppPrimaryActionButton(
                text = stringResource(R.string.account_google_disconnect),
                onClick = onDisconnect,
                enabled = !busy,
                size = AppPrimaryActionButtonSize.Compact,
                modifier = Modifier.accountActionWidth(),
                isOutlined = true
            )
        }
    }
}

/**
 * Collects the current, new and confirmation passwords. The match check runs only on submit, and
 * typing in the new or confirmation field clears a shown mismatch; editing the current password
 * does not.
 */
@Composable
private fun PasswordChangeForm(busy: Boolean, onSubmit: (String, String, String) -> Unit) {
    var currentPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    var mismatch by remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.profileFieldSpacing)) {
        PasswordField(currentPassword, { currentPassword = it }, R.string.account_current_password, busy)
        PasswordField(newPassword, {
            newPassword = it
            mismatch = false
        }, R.string.account_new_password, busy)
        PasswordField(confirmPassword, {
            confirmPassword = it
            mismatch = false
        }, R.string.account_confirm_password, busy)
        if (mismatch) {
            Text(
                stringResource(R.string.account_error_password_mismatch),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Example: new "abc" and confirm "abd" sets mismatch and submits nothing. Enabled only
        // with all three fields non-empty, and whitespace counts as content. The confirmation is
        // passed on as well.
        AppPrimaryActionButton(
            text = stringResource(R.string.account_change_password),
            onClick = {
                mismatch = newPassword != confirmPassword
                if (!mismatch) onSubmit(currentPassword, newPassword, confirmPassword)
            },
            enabled = !busy && currentPassword.isNotEmpty() && newPassword.isNotEmpty() && confirmPassword.isNotEmpty(),
            modifier = Modifier.accountActionWidth()
        )
    }
}

/**
 * Internal, so other screens in the module can reuse it. The polite live region lets accessibility
 * services announce it when it appears.
 */
@Composable
internal fun PasswordEmailConfirmation() {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("account_password_email_confirmation")
            .semantics { liveRegion = LiveRegionMode.Polite },
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer
    ) {
        Text(
            stringResource(R.string.account_password_email_sent),
            modifier = Modifier.padding(AccountSheetTokens.fieldSpacing),
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * The label is a string resource id. Input is cut to its first 256 characters before reaching the
 * caller, so a 300-character paste keeps 256.
 */
@Composable
private fun PasswordField(value: String, onValueChange: (String) -> Unit, label: Int, busy: Boolean) {
    AppFormTextField(
        value = value,
        onValueChange = { onValueChange(it.take(256)) },
        label = stringResource(label),
        modifier = Modifier.fillMaxWidth(),
        enabled = !busy,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        visualTransformation = PasswordVisualTransformation(),
        textStyle = AccountSheetTokens.fieldTextStyle
    )
}

/**
 * Display-name editor. rememberSaveable survives recreation and is keyed on the user id and the
 * saved name, so a newly saved name resets the field to it.
 */
@Composable
private fun PublicNameForm(
    session: AccountSessionState.SignedIn,
    busy: Boolean,
    onSubmit: (String) -> Unit
) {
    var displayName by rememberSaveable(session.user.id, session.user.displayName) {
        mutableStateOf(session.user.displayName)
    }
    Column(verticalArrangement = Arrangement.spacedBy(AccountSheetTokens.profileFieldSpacing)) {
        Text(stringResource(R.string.account_display_name), style = MaterialTheme.typography.bodySmall)
        // Each edit is normalized first and then cut to 80 characters, so the cap applies to the
        // normalized text.
        AppFormTextField(
            value = displayName,
            onValueChange = { displayName = normalizeAccountDisplayNameInput(it).take(80) },
            label = stringResource(R.string.account_display_name),
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy,
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
            textStyle = AccountSheetTokens.fieldTextStyle
        )
        // Example: a saved name of "Ann" and a typed "Ann " trim to equal, so Save stays disabled.
        // The value is submitted untrimmed.
        AppPrimaryActionButton(
            text = stringResource(R.string.action_save),
            onClick = { onSubmit(displayName) },
            enabled = !busy && displayName.isNotBlank() && displayName.trim() != session.user.displayName,
            modifier = Modifier.accountActionWidth()
        )
    }
}

/**
 * Shared width for the sheet's action buttons, delegating to the common CTA width.
 */
internal fun Modifier.accountActionWidth(): Modifier =
    primaryCtaButtonWidth()

/**
 * Row-scoped button content that shows the sign-out label.
 */
private val signOutLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.account_sign_out))
}

/**
 * Check icon followed by the confirmation text. The text is weighted so it wraps beside the icon
 * instead of pushing it off.
 */
@Composable
private fun EmailConfirmationText() {
    Row(
        modifier = Modifier.padding(AccountSheetTokens.fieldSpacing),
        horizontalArrangement = Arrangement.spacedBy(AccountSheetTokens.fieldSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ui_icon_check_circle_24),
            contentDescription = null,
            modifier = Modifier.size(AccountSheetTokens.feedbackIconSize)
        )
        Text(
            text = stringResource(R.string.account_password_email_confirmation),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Wraps EmailConfirmationText as a composable lambda value.
 */
private val emailConfirmationLambda: @Composable () -> Unit = {
    EmailConfirmationText()
}

/**
 * Row-scoped button content that shows the cancel label.
 */
private val cancelLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.action_cancel))
}

/**
 * Row-scoped button content that shows the retry label.
 */
private val errorRetryProfileLambda: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.home_error_retry))
}

/**
 * Box-scoped refresh icon in the primary color, with the generate label as its description.
 */
private val generateAvatarLambda: @Composable BoxScope.() -> Unit = {
    Icon(
        imageVector = Icons.Rounded.Refresh,
        contentDescription = stringResource(R.string.account_avatar_generate),
        tint = MaterialTheme.colorScheme.primary
    )
}

/**
 * Box-scoped close icon in the error color, with the remove label as its description.
 */
private val removeLambda: @Composable BoxScope.() -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ui_icon_close_24),
        contentDescription = stringResource(R.string.action_remove),
        tint = MaterialTheme.colorScheme.error
    )
}
