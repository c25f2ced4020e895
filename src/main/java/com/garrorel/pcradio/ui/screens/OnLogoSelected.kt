/*
 * Validates a picked logo on the IO dispatcher, then stores either the accepted Uri or the
 * validation failure in the caller's Compose state.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.data.userstations.UserStationLogoValidationFailure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun onLogoSelected(
    uri: Uri,
    logoStore: UserStationLogoStore,
    logoUri: MutableState<Uri?>,
    logoValidationFailure: MutableState<UserStationLogoValidationFailure?>,
) {
    // A null result means the logo passed validation.
    when (val failure = withContext(Dispatchers.IO) { logoStore.validateSelectedLogo(uri) }) {
        null -> {
            logoUri.value = uri
            logoValidationFailure.value = null
        }

        else -> {
            // Drops any logo accepted earlier, so only a validated Uri is kept.
            logoUri.value = null
            logoValidationFailure.value = failure
        }
    }
}
