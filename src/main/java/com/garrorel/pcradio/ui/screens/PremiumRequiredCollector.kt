/*
 * Reacts to sound-processing events by showing the premium sheet whenever PremiumRequired arrives.
 * This collector only ever sets the flag to true; hiding the sheet is left to other code.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.viewmodel.SoundProcessingEvent
import kotlinx.coroutines.flow.FlowCollector

private class PremiumRequiredCollector(
    private val isSoundProcessingPremiumSheetVisible: MutableState<Boolean>
) : FlowCollector<SoundProcessingEvent> {
    override suspend fun emit(event: SoundProcessingEvent) {
        when (event) {
            SoundProcessingEvent.PremiumRequired -> {
                isSoundProcessingPremiumSheetVisible.value = true
            }
        }
    }
}
