/*
 * Hands a screen's action and its string resource to a parent callback while the lifecycle is
 * resumed, and hands back nulls on pause or disposal.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.compose.LifecycleResumeEffect

@Composable
fun ResumedScreenActionEffect(
    key: Any?,
    onActionChange: ((() -> Unit)?, Int?) -> Unit,
    action: () -> Unit,
    stringRes: Int,
) {
    val currentAction by rememberUpdatedState(action)
    val currentOnActionChange by rememberUpdatedState(onActionChange)

    LifecycleResumeEffect(key, stringRes) {
        // The wrapper calls the latest action, so new lambdas need no re-registration.
        currentOnActionChange({ currentAction() }, stringRes)

        // Clear the registered action once the screen is no longer resumed
        onPauseOrDispose {
            currentOnActionChange(null, null)
        }
    }
}
