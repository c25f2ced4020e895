/*
 * Presents a Flow of DefaultCountry values as a Flow of their names. Each downstream collector is
 * wrapped in a DefaultCountryNameCollector, and the source is collected through that wrapper.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.DefaultCountry

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class DefaultCountryNameFlow(
    private val source: Flow<DefaultCountry?>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        val wrapper = DefaultCountryNameCollector(collector)
        source.collect(wrapper)
    }
}
