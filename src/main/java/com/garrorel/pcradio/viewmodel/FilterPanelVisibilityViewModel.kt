/*
 * Tracks whether the filter panel for one key is shown, restoring the saved value once and saving
 * each toggle. One coroutine reads the stored value and then drains the channel that toggle feeds,
 * so saves run in order and only after the read.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.filter.GetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.domain.filter.SetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.util.AppLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FilterPanelVisibilityViewModel(
    getVisibility: GetFilterPanelVisibilityUseCase,
    setVisibility: SetFilterPanelVisibilityUseCase,
    filterKey: String,
) : ViewModel() {
    /**
     * Shown by default until the restored value arrives or the user toggles.
     */
    private val mutableIsVisible = MutableStateFlow(true)
    val isVisible: StateFlow<Boolean> = mutableIsVisible.asStateFlow()
    /**
     * Conflated, so rapid toggles collapse to the latest value and trySend never suspends.
     */
    private val pendingChanges = Channel<Boolean>(Channel.CONFLATED)

    // Set once the user toggles, so a late restored value does not override the choice.
    private var hasUserSelection = false

    init {
        viewModelScope.launch {
            try {
                val savedValue = getVisibility(filterKey)
                // A toggle made while the read was pending wins over the saved value.
                if (!hasUserSelection) mutableIsVisible.value = savedValue
            } catch (e: CancellationException) {
                // Rethrown so that clearing the ViewModel still stops the coroutine.
                throw e
            } catch (e: Exception) {
                AppLog.w("FilterPanelVisibility", "Could not restore panel visibility", e)
            }
            // Suspends between toggles and ends when viewModelScope is cancelled.
            for (value in pendingChanges) {
                try {
                    setVisibility(filterKey, value)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    AppLog.w("FilterPanelVisibility", "Could not save panel visibility", e)
                }
            }
        }
    }

    fun toggle() {
        hasUserSelection = true
        mutableIsVisible.value = !mutableIsVisible.value
        pendingChanges.trySend(mutableIsVisible.value)
    }
}
