/*
 * Publishes the recommendation country as a StateFlow that is recomputed when the language context
 * changes or the observed default country emits. updateContext starts one collecting job per new
 * context and cancels the previous job. Each selection is resolved for the language, and a failed
 * resolution falls back to the raw selection.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ResolveRecommendationCountryUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

class RecommendationCountryViewModel(
    private val observeCountry: ObserveDefaultCountryUseCase,
    private val resolveCountry: ResolveRecommendationCountryUseCase
) : ViewModel() {
    private val mutableCountryState =
        MutableStateFlow<RecommendationCountryState>(RecommendationCountryState.Loading)
    val countryState: StateFlow<RecommendationCountryState> = mutableCountryState.asStateFlow()
    /**
     * These three fields together decide whether updateContext may skip a restart.
     */
    private var activeLanguageTag: String? = null
    private var contextKey: String? = null
    private var countryJob: Job? = null

    fun updateContext(
        languageTag: String,
        foregroundSideEffectKey: String?
    ) {
        // Example: "en" with a null key gives "en|null". A change of the key alone, such as to
        // "en|a", also counts as a new context.
        val key = "$languageTag|$foregroundSideEffectKey"
        if (contextKey == key) return
        // A load for the same language is still running: only remember the new key.
        if (activeLanguageTag == languageTag &&
            mutableCountryState.value is RecommendationCountryState.Loading &&
            countryJob?.isActive == true
        ) {
            contextKey = key
            return
        }
        contextKey = key
        activeLanguageTag = languageTag
        // Cancelling first stops the old language's collector from overwriting the state after the
        // new one starts.
        countryJob?.cancel()
        mutableCountryState.value = RecommendationCountryState.Loading
        countryJob = viewModelScope.launch {
            // collectLatest cancels an unfinished resolution when a newer selection arrives, so
            // only the latest selection reaches Ready.
            observeCountry()
                .distinctUntilChanged()
                .collectLatest { selected ->
                    mutableCountryState.value = RecommendationCountryState.Loading
                    val resolved = try {
                        resolveCountry(selected, languageTag)
                    } catch (error: CancellationException) {
                        // Cancellation is rethrown so that a cancelled job does not publish a
                        // fallback Ready.
                        throw error
                    } catch (_: Exception) {
                        // Any other failure keeps the selection as it is. If the selection is
                        // null, Ready carries a null country.
                        selected
                    }
                    // No explicit selection means the country was picked automatically.
                    mutableCountryState.value = RecommendationCountryState.Ready(
                        country = resolved,
                        isAutomatic = selected == null
                    )
                }
        }
    }
}
