/*
 * Holds the UI state for a list of promoted apps that is loaded per language tag, along with
 * offline and unseen-changes flags. A network collector started in init keeps the offline flag
 * current and forces a reload when the connection returns after a failed load. load decides
 * whether a fetch is needed, cancels the previous job and fetches on the IO dispatcher. Both a
 * finished load and opening the menu report the apps to the attention use case, so apps shown
 * while the menu is open count as seen.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.network.NetworkStatus
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import com.garrorel.pcradio.domain.promo.GetPromotedAppsUseCase
import com.garrorel.pcradio.domain.promo.PromoAttentionUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PromotedAppsViewModel(
    private val getPromotedApps: GetPromotedAppsUseCase,
    private val observeNetworkStatus: ObserveNetworkStatusUseCase,
    private val attention: PromoAttentionUseCase,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    private val mutableState = MutableStateFlow(PromotedAppsUiState())
    val state: StateFlow<PromotedAppsUiState> = mutableState.asStateFlow()

    /**
     * The last tag asked for, which retries reuse.
     */
    private var requestedLanguageTag = "en"
    /**
     * Set only after a successful load, so a failed or cancelled load leaves it unchanged and the
     * next request fetches again.
     */
    private var loadedLanguageTag: String? = null
    private var loadJob: Job? = null
    private var isMenuVisible = false
    private var latestNetworkStatus: NetworkStatus? = null

    init {
        viewModelScope.launch {
            observeNetworkStatus()
                .catch { emit(NetworkStatus.Unavailable) }
                .collect { status ->
                    val cameOnline = status == NetworkStatus.Available &&
                        latestNetworkStatus == NetworkStatus.Unavailable
                    // Stored after cameOnline is computed because that check needs the previous
                    // value. The initial null means the first Available emission does not count as
                    // coming back online.
                    latestNetworkStatus = status
                    mutableState.update { it.copy(isNetworkUnavailable = status == NetworkStatus.Unavailable) }
                    // Reloads only on an Unavailable-to-Available transition while the state shows
                    // an error.
                    if (cameOnline && mutableState.value.hasLoadError) {
                        load(requestedLanguageTag, forceReload = true)
                    }
                }
        }
    }

    fun load(languageTag: String, forceReload: Boolean) {
        val normalizedTag = languageTag.trim().ifBlank { DEFAULT_LANGUAGE_TAG }
        // Example: with "en" loaded without error, load("en", false) returns early, while
        // load("de", false) proceeds even if an "en" job is still running.
        val isSameRequest = requestedLanguageTag == normalizedTag
        val loadIsInProgress = loadJob?.isActive == true && isSameRequest
        val mustLoad = forceReload || loadedLanguageTag != normalizedTag ||
            mutableState.value.hasLoadError || !isSameRequest
        if (loadIsInProgress || !mustLoad) return

        requestedLanguageTag = normalizedTag
        loadJob?.cancel()
        // Switching language clears the list so apps for the old tag are not shown during the
        // fetch.
        val visibleApps = if (isSameRequest) mutableState.value.apps else emptyList()
        mutableState.update {
            it.copy(
                apps = visibleApps,
                isLoading = latestNetworkStatus != NetworkStatus.Unavailable,
                hasLoadError = latestNetworkStatus == NetworkStatus.Unavailable,
                hasUnseenChanges = visibleApps.isNotEmpty() && it.hasUnseenChanges && !isMenuVisible,
            )
        }
        // While offline, the state shows an error without fetching; the collector in init retries
        // once the network is available.
        if (latestNetworkStatus == NetworkStatus.Unavailable) return

        loadJob = viewModelScope.launch {
            try {
                val result = withContext(ioDispatcher) { getPromotedApps(normalizedTag) }
                // Stops a job cancelled by a newer request before it can overwrite that request's
                // state.
                coroutineContext.ensureActive()
                val apps = result.getOrThrow()
                val hasUnseenChanges = attention.hasChanges(apps)
                coroutineContext.ensureActive()

                loadedLanguageTag = normalizedTag
                mutableState.update {
                    it.copy(
                        apps = apps,
                        isLoading = false,
                        hasLoadError = false,
                        hasUnseenChanges = hasUnseenChanges && !isMenuVisible,
                    )
                }
                // With the menu open, fresh results are marked seen at once.
                if (isMenuVisible) attention.markSeen(apps)
            } catch (cause: CancellationException) {
                throw cause
            } catch (e: Exception) {
                mutableState.update { it.copy(isLoading = false, hasLoadError = true) }
            }
        }
    }

    fun retry() {
        load(requestedLanguageTag, forceReload = true)
    }

    fun setMenuVisible(isMenuVisible: Boolean) {
        this.isMenuVisible = isMenuVisible
        // Hiding the menu only records the flag.
        if (!isMenuVisible) return
        // Captures the apps currently shown before launching, so exactly those are marked seen.
        val apps = mutableState.value.apps
        mutableState.update { it.copy(hasUnseenChanges = false) }
        viewModelScope.launch { attention.markSeen(apps) }
    }

    companion object {
        private const val DEFAULT_LANGUAGE_TAG = "en"
    }
}
