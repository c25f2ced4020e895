package com.garrorel.pcradio.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.garrorel.pcradio.ui.screens.SleepTimerScreen

/**
 * As an object property, the content lambda is one shared instance for every use.
 */
internal object ComposableSingletonsAppNavGraphKt {
    // Destination content showing the sleep timer screen with its default arguments.
    val lambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SleepTimerScreen()
    }
}
