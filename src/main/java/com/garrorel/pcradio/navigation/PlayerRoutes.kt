/*
 * Binds the equalizer and sleep-timer destinations. The equalizer route builds its
 * sound-processing view model from the application's settings and billing repositories, and opens
 * the premium screen when the equalizer asks for it. The sleep-timer route hands dismissal to
 * handleSleepTimerRequest together with the caller's callback and controller.
 */
package com.garrorel.pcradio.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.screens.EqualizerScreen
import com.garrorel.pcradio.ui.screens.SleepTimerScreen
import com.garrorel.pcradio.viewmodel.SoundProcessingViewModel
import com.garrorel.pcradio.viewmodel.SoundProcessingViewModelFactory

@Composable
fun AnimatedContentScope.equalizerRoute(
    app: PCRadioApp,
    playerViewModel: RadioPlayerViewModel,
    controller: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // Keyed on app so the factory is built once and not on every recomposition.
    // viewModel() inside a NavHost destination is scoped to this back stack entry, so the
    // sound-processing model lives until the equalizer is popped.
    val factory = remember(app) {
        SoundProcessingViewModelFactory(app.settingsRepository, app.premiumBillingRepository)
    }
    val soundProcessingViewModel: SoundProcessingViewModel = viewModel(factory = factory)
    // The third argument is the screen's request to open the premium destination.
    EqualizerScreen(
        playerViewModel,
        soundProcessingViewModel,
        {
            // launchSingleTop keeps repeated taps from stacking several premium entries.
            controller.navigate("premium") {
                launchSingleTop = true
            }
        }
    )
}

@Composable
fun AnimatedContentScope.sleepTimerRoute(
    onSleepTimerChanged: () -> Unit,
    controller: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // The screen only reports dismissal. What follows, including any call to onSleepTimerChanged,
    // is left to handleSleepTimerRequest.
    SleepTimerScreen(onDismiss = { handleSleepTimerRequest(onSleepTimerChanged, controller) })
}
