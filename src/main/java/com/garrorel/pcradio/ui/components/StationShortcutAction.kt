/*
 * Adds a station shortcut to the home screen and reacts to the result.
 * rememberStationShortcutAction gets a view model keyed by modelKey, built from the app's shortcut
 * repository, and watches its UI state. It shows a toast or a permission dialog for the outcome,
 * then calls consumeResult. The dialog's confirm button calls
 * openStationShortcutPermissionSettings. The returned lambda is null when the station id is
 * missing or not positive, so callers can hide the action.
 */
package com.garrorel.pcradio.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.shortcut.StationShortcutRequestError
import com.garrorel.pcradio.ui.ads.startActivitySuppressingNextAppOpenAd
import com.garrorel.pcradio.viewmodel.StationShortcutUiState
import com.garrorel.pcradio.viewmodel.StationShortcutViewModel
import com.garrorel.pcradio.viewmodel.StationShortcutViewModelFactory

/**
 * Tries the vendor permission editor first, then its alternative activity, then the standard
 * app-details screen. It opens the first one that resolves, and falls back to app details if none
 * do.
 */
fun openStationShortcutPermissionSettings(context: Context) {
    val packageName = context.packageName
    val uid = context.applicationInfo.uid

    val xiaomiAppPermissions = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
        setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.PermissionsEditorActivity",
        )
        putExtra("extra_pkgname", packageName)
        putExtra("extra_package_uid", uid)
    }

    val xiaomiAppPermissionsFallback = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
        setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.AppPermissionsEditorActivity",
        )
        putExtra("extra_pkgname", packageName)
        putExtra("extra_package_uid", uid)
    }

    val applicationSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", packageName, null)
    }

    // Order matters: firstOrNull returns the first intent with a resolvable activity, so the
    // vendor screens win wherever they exist.
    val targetIntent = listOf(
        xiaomiAppPermissions,
        xiaomiAppPermissionsFallback,
        applicationSettings,
    ).firstOrNull { it.resolveActivity(context.packageManager) != null }
        ?: applicationSettings

    // Any exception thrown while starting the activity is swallowed, so a missing or refused
    // screen does nothing instead of crashing.
    runCatching {
        // NEW_TASK is needed because the context may not be an Activity; addFlags changes
        // targetIntent itself.
        context.startActivitySuppressingNextAppOpenAd(
            intent = targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            reason = "shortcut_permission_settings",
        )
    }
}

@Composable
fun rememberStationShortcutAction(
    stationId: Int?,
    stationName: String,
    logoUrl: String?,
    modelKey: String,
): (() -> Unit)? {
    val context = LocalContext.current
    // Assumes the application object is PCRadioApp; any other type throws ClassCastException here.
    val app = context.applicationContext as PCRadioApp
    val factory = remember(app) {
        StationShortcutViewModelFactory(app.stationShortcutRepository)
    }
    // The key gives each modelKey its own view model, so different shortcut buttons on one screen
    // don't share state.
    val viewModel: StationShortcutViewModel = viewModel(
        key = modelKey,
        factory = factory,
    )
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Strings are resolved during composition because stringResource cannot be called inside
    // LaunchedEffect.
    val notSupported = stringResource(R.string.station_shortcut_not_supported)
    val addFailed = stringResource(R.string.station_shortcut_add_failed)
    // Saveable, so an open dialog survives configuration changes and process recreation.
    var showPermissionDialog by rememberSaveable { mutableStateOf(false) }

    // Restarts on every new uiState. Each result state is handled here and then passed to
    // consumeResult.
    LaunchedEffect(uiState) {
        when (val state = uiState) {
            StationShortcutUiState.Requested -> {
                viewModel.consumeResult()
            }

            StationShortcutUiState.Added -> {
                viewModel.consumeResult()
            }

            StationShortcutUiState.NotSupported -> {
                Toast.makeText(context, notSupported, Toast.LENGTH_SHORT).show()
                viewModel.consumeResult()
            }

            is StationShortcutUiState.Error -> {
                when (state.error) {
                    // A denied system permission opens the dialog instead of showing a toast, so
                    // the user can go to settings.
                    StationShortcutRequestError.SystemPermissionDenied -> {
                        showPermissionDialog = true
                    }

                    StationShortcutRequestError.InvalidStation,
                    StationShortcutRequestError.Unknown -> {
                        Toast.makeText(context, addFailed, Toast.LENGTH_SHORT).show()
                    }
                }
                // Called after either branch, so the error is consumed whether it produced a
                // dialog or a toast.
                viewModel.consumeResult()
            }

            // These states are not results, so nothing is shown or consumed.
            StationShortcutUiState.Idle,
            StationShortcutUiState.Requesting -> Unit
        }
    }

    if (showPermissionDialog) {
        AppAlertDialog(
            onDismissRequest = { showPermissionDialog = false },
            title = {
                Text(stringResource(R.string.station_shortcut_permission_title))
            },
            text = {
                Text(stringResource(R.string.station_shortcut_permission_message))
            },
            confirmButton = {
                AppDialogActionButton(
                    text = stringResource(R.string.station_shortcut_open_settings),
                    onClick = {
                        showPermissionDialog = false
                        openStationShortcutPermissionSettings(context)
                    },
                )
            },
            dismissButton = {
                AppDialogDismissTextButton(
                    text = stringResource(android.R.string.cancel),
                    onClick = { showPermissionDialog = false },
                )
            },
        )
    }

    // Keyed on the inputs, so the lambda keeps the same identity until one of them changes. For
    // example, stationId 0 or null yields null.
    return remember(
        viewModel,
        stationId,
        stationName,
        logoUrl,
    ) {
        if (stationId == null || stationId <= 0) {
            null
        } else {
            { viewModel.requestAddToHomeScreen(stationId, stationName, logoUrl) }
        }
    }
}
