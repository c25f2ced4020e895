/*
 * Flow collector that forwards each station search event's term and hasResults flag to
 * AppAnalyticsTracker.logStationSearch with the held Context.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context

import com.garrorel.pcradio.analytics.AppAnalyticsTracker
import com.garrorel.pcradio.viewmodel.StationSearchAnalyticsEvent

import kotlinx.coroutines.flow.FlowCollector

internal class StationSearchAnalyticsCollector(
    private val context: Context
) : FlowCollector<StationSearchAnalyticsEvent> {
    override suspend fun emit(event: StationSearchAnalyticsEvent) {
        AppAnalyticsTracker.logStationSearch(
            context = context,
            searchTerm = event.searchTerm,
            hasResults = event.hasResults
        )
    }
}
