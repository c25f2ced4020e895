/*
 * Turns account screen requests into repository calls and publishes their progress, errors and
 * avatar-editor results as state flows, while the session state is passed straight through from
 * the repository. Most public actions go through runAction, which lets one action run at a time by
 * checking the in-progress flag, launches the block in the view model scope and folds its Result
 * into the action state. Profile edits use runProfileAction, which also clears the avatar editor
 * and records which action completed. Avatar requests capture an epoch value so that responses
 * from a superseded editor session never overwrite the current avatar state.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.account.AccountRemoteException
import com.garrorel.pcradio.domain.account.AccountRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AccountViewModel(
    private val repository: AccountRepository,
) : ViewModel() {
    val sessionState = repository.sessionState

    private val _actionState = MutableStateFlow(AccountActionState())
    val actionState = _actionState.asStateFlow()
    private val _avatarState = MutableStateFlow(AccountAvatarState())
    val avatarState = _avatarState.asStateFlow()
    private val _googleIpCountryCode = MutableStateFlow<String?>(null)
    val googleIpCountryCode = _googleIpCountryCode.asStateFlow()

    /**
     * Kept so that a new country lookup can cancel the one still running.
     */
    private var googleIpLookupJob: Job? = null
    /**
     * Holds the running action's job so completeGoogleBrowserSignIn can wait for it instead of
     * being dropped by the in-progress guard.
     */
    private var actionJob: Job? = null

    // Bumped whenever the avatar editor is reset so that late results of older requests are dropped.
    private var avatarEditorEpoch = 0L

    fun login(email: String, password: String) {
        runAction { repository.login(email, password) }
    }

    fun register(email: String, password: String, passwordConfirmation: String, displayName: String) {
        runAction { repository.register(email, password, passwordConfirmation, displayName) }
    }

    fun requestPasswordReset(email: String) {
        // Replaces the default success handler, so the sent flag survives instead of being reset
        // to an empty state.
        runAction(
            onSuccess = { _actionState.value = AccountActionState(passwordResetEmailSent = true) },
        ) {
            repository.requestPasswordReset(email)
        }
    }

    fun synchronizeFavorites() {
        runAction { repository.synchronizeFavorites() }
    }

    fun resolveCollectionConflict(keepLocalChanges: Boolean) {
        runAction { repository.resolveCollectionConflict(keepLocalChanges) }
    }

    fun refreshProfile() {
        runAction(isProfileRefresh = true) { repository.refreshProfile() }
    }

    fun retryAccountLoading() {
        runAction(isProfileRefresh = true) {
            // Favorites are synchronized only after the profile refresh succeeds; a failed refresh
            // skips synchronization and its error is reported with the retry flag set.
            repository.refreshProfile().fold(
                onSuccess = { repository.synchronizeFavorites() },
                onFailure = { Result.failure(it) },
            )
        }
    }

    fun prepareGoogleBrowserSignIn(): String = repository.prepareGoogleBrowserSignIn()

    fun refreshGoogleIpCountry() {
        googleIpLookupJob?.cancel()
        // Clears the previous country while the lookup runs; a failed lookup leaves it null.
        _googleIpCountryCode.value = null
        googleIpLookupJob = viewModelScope.launch {
            _googleIpCountryCode.value = repository.currentIpCountryForGoogle().getOrNull()
        }
    }

    fun completeGoogleBrowserSignIn(code: String, state: String) {
        viewModelScope.launch {
            // Waits for any action already running, so the sign-in code is not discarded when the
            // guard in runAction sees an in-progress action.
            actionJob?.join()
            runAction(
                onFailure = { error ->
                    if ((error as? AccountRemoteException)?.code == "google_region_unavailable") {
                        // The cached country is cleared so the screen does not keep showing a
                        // region the server rejected.
                        _googleIpCountryCode.value = null
                    }
                },
            ) {
                repository.completeGoogleBrowserSignIn(code, state)
            }
        }
    }

    fun startGoogleLink(currentPassword: String, onBrowserUrl: (String) -> Unit) {
        runAction {
            // mapCatching calls onBrowserUrl only when preparation succeeds, and an exception
            // thrown by the callback turns into a failed action.
            repository.prepareGoogleBrowserLink(currentPassword).mapCatching(onBrowserUrl)
        }
    }

    fun updateDisplayName(name: String) {
        runProfileAction(AccountProfileAction.NAME) { repository.updateDisplayName(name) }
    }

    fun changePassword(current: String, password: String, confirmation: String) {
        runProfileAction(AccountProfileAction.PASSWORD) {
            repository.changePassword(current, password, confirmation)
        }
    }

    fun loadAvatarStyles() {
        if (_actionState.value.isInProgress) return
        // Capturing the new epoch lets later steps tell whether the editor was discarded or
        // restarted while the requests were pending.
        val operationEpoch = ++avatarEditorEpoch
        _avatarState.value = AccountAvatarState()
        runAction {
            val styles = repository.avatarStyles().getOrElse { return@runAction Result.failure(it) }
            // A stale load ends quietly as a success so it neither publishes styles nor reports an
            // error.
            if (operationEpoch != avatarEditorEpoch) return@runAction Result.success(Unit)
            _avatarState.value = AccountAvatarState(styles = styles)
            val firstStyle = styles.firstOrNull()?.id
                ?: return@runAction Result.failure(IllegalStateException("Empty style catalog"))
            repository.generateAvatar(firstStyle).map { preview ->
                if (operationEpoch == avatarEditorEpoch) {
                    _avatarState.value = AccountAvatarState(styles = styles, preview = preview)
                }
            }
        }
    }

    fun generateAvatar(style: String) {
        if (_actionState.value.isInProgress) return
        // Bumping the epoch here means a reset during generation drops this preview, while the
        // existing style list is kept through copy.
        val operationEpoch = ++avatarEditorEpoch
        runAction {
            repository.generateAvatar(style).map { preview ->
                if (operationEpoch == avatarEditorEpoch) {
                    _avatarState.value = _avatarState.value.copy(preview = preview)
                }
            }
        }
    }

    fun discardAvatarPreview() {
        avatarEditorEpoch += 1
        _avatarState.value = AccountAvatarState()
    }

    fun applyAvatar() {
        // Without a generated preview there is no token to apply, so the call does nothing.
        val token = _avatarState.value.preview?.generationToken ?: return
        runProfileAction(AccountProfileAction.AVATAR) { repository.applyAvatar(token) }
    }

    fun resetAvatar() {
        runProfileAction(AccountProfileAction.AVATAR, repository::resetAvatar)
    }

    fun unlinkGoogle(currentPassword: String) {
        runProfileAction(AccountProfileAction.GOOGLE_UNLINK) {
            repository.unlinkGoogle(currentPassword)
        }
    }

    fun logout() {
        // Discarding first bumps the epoch, so avatar results still in flight are ignored after
        // logout.
        discardAvatarPreview()
        runAction { repository.logout() }
    }

    fun clearActionFeedback() {
        // The in-progress flag is kept so clearing feedback cannot reopen the guard while an
        // action is still running.
        _actionState.value = AccountActionState(isInProgress = _actionState.value.isInProgress)
    }

    private fun runAction(
        onSuccess: () -> Unit = { _actionState.value = AccountActionState() },
        onFailure: (Throwable) -> Unit = {},
        isProfileRefresh: Boolean = false,
        block: suspend () -> Result<Unit>,
    ) {
        // Calls made while another action runs are dropped silently rather than queued.
        if (_actionState.value.isInProgress) return
        // Starting an action wipes earlier errors, completion markers and the reset-email flag.
        _actionState.value = AccountActionState(isInProgress = true)
        actionJob = viewModelScope.launch {
            block().fold(
                onSuccess = { onSuccess() },
                onFailure = { error ->
                    onFailure(error)
                    val remote = error as? AccountRemoteException
                    if (remote?.code?.startsWith("avatar_generation_token_") == true) {
                        // Errors whose code starts with the avatar token prefix drop the preview,
                        // so applyAvatar cannot resend that token.
                        _avatarState.value = _avatarState.value.copy(preview = null)
                    }
                    _actionState.value = AccountActionState(
                        errorCode = remote?.code ?: "unexpected_error",
                        canRetryProfileRefresh = isProfileRefresh,
                    )
                },
            )
        }
    }

    /**
     * On success the avatar editor is reset and completedAction records the action; failures use
     * the shared handling in runAction.
     */
    private fun runProfileAction(
        action: AccountProfileAction,
        block: suspend () -> Result<Unit>,
    ) {
        runAction(
            onSuccess = {
                _avatarState.value = AccountAvatarState()
                _actionState.value = AccountActionState(completedAction = action)
            },
            block = block,
        )
    }
}
