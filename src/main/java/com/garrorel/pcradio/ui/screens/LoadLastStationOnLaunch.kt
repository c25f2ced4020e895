/*
 * Suspends while the main view model loads the last station with the supplied context.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import com.garrorel.pcradio.viewmodel.MainViewModel

internal suspend fun loadLastStationOnLaunch(mainViewModel: MainViewModel, appContext: Context) {
    mainViewModel.loadLastStation(context = appContext)
}
