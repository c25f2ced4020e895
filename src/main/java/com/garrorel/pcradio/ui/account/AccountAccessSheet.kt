/*
 * Connects AccountViewModel to AccountAccessBottomSheet. It collects the view model's four state
 * flows, derives Google sign-in availability from the country code, and passes view model method
 * references as the sheet's callbacks. The default view model comes from the Compose viewModel()
 * lookup, so the factory built on the app's account repository is used only when the current owner
 * has no instance yet.
 */
package com.garrorel.pcradio.ui.account

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.domain.account.canOfferGoogleSignIn
import com.garrorel.pcradio.viewmodel.AccountViewModel
import com.garrorel.pcradio.viewmodel.AccountViewModelFactory

/**
 * The account sheet over the app's account repository: sign-in, registration, password recovery
 * and the signed-in profile. The More sheet, settings and favourites open it.
 */
@Composable
fun AccountAccessSheet(
    app: PCRadioApp,
    onDismissRequest: () -> Unit,
    viewModel: AccountViewModel = viewModel(factory = AccountViewModelFactory(app.accountRepository)),
) {
    // Each collected flow recomposes this function when it emits, which rebuilds the sheet's
    // arguments.
    val sessionState by viewModel.sessionState.collectAsState()
    val actionState by viewModel.actionState.collectAsState()
    val avatarState by viewModel.avatarState.collectAsState()
    // Feeds canOfferGoogleSignIn below; refreshGoogleIpCountry, passed as onSheetResumed, is what
    // updates it.
    val googleIpCountryCode by viewModel.googleIpCountryCode.collectAsState()
    // The Google link callback opens the URL from startGoogleLink with ACTION_VIEW on the
    // application context, which needs FLAG_ACTIVITY_NEW_TASK because no activity is starting it.
    AccountAccessBottomSheet(
        sessionState = sessionState,
        actionState = actionState,
        onDismissRequest = onDismissRequest,
        onLogin = viewModel::login,
        onRegister = viewModel::register,
        onPasswordReset = viewModel::requestPasswordReset,
        onLogout = viewModel::logout,
        onSynchronize = viewModel::synchronizeFavorites,
        onResolveConflict = viewModel::resolveCollectionConflict,
        avatarState = avatarState,
        onGenerateAvatar = viewModel::generateAvatar,
        onResetAvatar = viewModel::resetAvatar,
        onRetry = viewModel::retryAccountLoading,
        googleSignInUrlProvider = viewModel::prepareGoogleBrowserSignIn,
        // The browser flow needs no client id of its own; only the country rule applies.
        isGoogleSignInAvailable = canOfferGoogleSignIn(googleIpCountryCode, webClientId = "browser"),
        onSheetResumed = viewModel::refreshGoogleIpCountry,
        onUpdateDisplayName = viewModel::updateDisplayName,
        onChangePassword = viewModel::changePassword,
        onRefreshProfile = viewModel::refreshProfile,
        onClearActionError = viewModel::clearActionFeedback,
        onLoadAvatarStyles = viewModel::loadAvatarStyles,
        onApplyAvatar = viewModel::applyAvatar,
        onDiscardAvatar = viewModel::discardAvatarPreview,
        onGoogleConnectPassword = { password ->
            viewModel.startGoogleLink(password) { url ->
                app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        },
        onGoogleDisconnectPassword = viewModel::unlinkGoogle,
    )
}
