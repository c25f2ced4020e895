/*
 * Compose helpers that turn network status and request errors into UI behaviour. Two of them build
 * an ObserveNetworkStatusUseCase from the PCRadioApp repository and collect its flow. One exposes
 * the latest status, and the other calls a retry callback when shouldAutoRetryOnReconnect sees
 * Unavailable change to Available. The rest map a NetworkRequestError to localized texts and
 * flags, and return a remembered lambda that opens wireless settings.
 */
package com.garrorel.pcradio.ui.components

import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.network.NetworkRequestError
import com.garrorel.pcradio.domain.network.NetworkStatus
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import com.garrorel.pcradio.ui.ads.startActivitySuppressingNextAppOpenAd
import kotlinx.coroutines.flow.flowOf

@Composable
fun AutoRetryOnNetworkReconnectEffect(
    enabled: Boolean,
    onRetry: () -> Unit
) {
    val application = LocalContext.current.applicationContext
    // Reading enabled and onRetry through updated state lets the long-lived collector see their
    // latest values without restarting the effect, which is keyed only on the application.
    val currentEnabled by rememberUpdatedState(enabled)
    val currentOnRetry by rememberUpdatedState(onRetry)

    LaunchedEffect(application) {
        val radioApp = application as? PCRadioApp ?: return@LaunchedEffect
        val observeNetworkStatusUseCase = ObserveNetworkStatusUseCase(radioApp.networkStatusRepository)
        // Starting at null means the first emitted status never triggers a retry, even if it is
        // Available.
        var previousStatus: NetworkStatus? = null

        observeNetworkStatusUseCase().collect { nextStatus ->
            if (
                currentEnabled &&
                shouldAutoRetryOnReconnect(
                    previousStatus = previousStatus,
                    currentStatus = nextStatus
                )
            ) {
                currentOnRetry()
            }
            // This is updated even while disabled, so re-enabling does not replay an earlier
            // reconnect.
            previousStatus = nextStatus
        }
    }
}

@Composable
fun rememberNetworkStatus(): NetworkStatus {
    val application = LocalContext.current.applicationContext
    val statusState = remember(application) {
        val radioApp = application as? PCRadioApp ?: return@remember flowOf(NetworkStatus.Unavailable)
        ObserveNetworkStatusUseCase(radioApp.networkStatusRepository)()
    }.collectAsState(initial = NetworkStatus.Unavailable)
    return statusState.value
}

@Composable
fun rememberOpenNetworkSettingsAction(): () -> Unit {
    val context = LocalContext.current
    return remember(context) {
        {
            val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS).apply {
                // NEW_TASK lets the intent start from a non-activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Failures to open the settings screen are ignored
            runCatching {
                context.startActivitySuppressingNextAppOpenAd(intent, "network_settings")
            }
            Unit
        }
    }
}

@Composable
fun resolveNetworkErrorUiModel(
    error: NetworkRequestError
): NetworkErrorUiModel {
    // Every error other than NoConnection is shown as a server error, with the server illustration
    // and no settings action.
    val isNoConnection = error is NetworkRequestError.NoConnection
    return NetworkErrorUiModel(
        title = stringResource(
            if (isNoConnection) R.string.home_error_no_connection_title
            else R.string.home_error_server_title
        ),
        message = stringResource(
            if (isNoConnection) R.string.home_error_no_connection_message
            else R.string.home_error_server_message
        ),
        bannerMessage = stringResource(
            if (isNoConnection) R.string.home_error_no_connection_banner
            else R.string.home_error_server_banner
        ),
        primaryActionLabel = stringResource(R.string.home_error_retry),
        secondaryActionLabel = if (isNoConnection) stringResource(R.string.home_error_settings) else null,
        showSettingsAction = isNoConnection,
        showServerIllustration = !isNoConnection
    )
}

fun shouldAutoRetryOnReconnect(
    previousStatus: NetworkStatus?,
    currentStatus: NetworkStatus
): Boolean {
    // Unavailable then Available gives true, while null then Available or Available then Available
    // gives false.
    return previousStatus is NetworkStatus.Unavailable && currentStatus is NetworkStatus.Available
}
