/*
 * Forwards each emitted DefaultCountry to a string collector as its name, and forwards a null
 * country as null.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.DefaultCountry

import kotlinx.coroutines.flow.FlowCollector

internal class DefaultCountryNameCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<DefaultCountry?> {
    override suspend fun emit(value: DefaultCountry?) {
        collector.emit(value?.name)
    }
}
