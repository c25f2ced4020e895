/*
 * Mirrors the chosen default country into the view model's defaultCountryId; a null country sets
 * it to null.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.settings.DefaultCountry
import kotlinx.coroutines.flow.FlowCollector

internal class DefaultCountryCollector(
    private val viewModel: RadioPlayerViewModel
) : FlowCollector<DefaultCountry?> {
    override suspend fun emit(value: DefaultCountry?) {
        viewModel.defaultCountryId.value = value?.id
    }
}
