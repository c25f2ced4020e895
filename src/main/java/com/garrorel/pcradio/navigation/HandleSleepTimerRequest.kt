/*
 * Runs the sleep-timer callback, then pops back; if nothing can be popped, it navigates home and
 * removes the sleep_timer entry.
 */
package com.garrorel.pcradio.navigation

import androidx.navigation.NavHostController

internal fun handleSleepTimerRequest(
    onSleepTimerRequest: () -> Unit,
    navController: NavHostController
) {
    onSleepTimerRequest()
    if (!navController.popBackStack()) {
        navController.navigate("home") {
            popUpTo("sleep_timer") { inclusive = true }
        }
    }
}
