/*
 * Drives a What's New screen. loadIfNeeded publishes Idle, then Loading, then Content or Error
 * through state. hasUnreadChanges mirrors a read-state flow, which starts being collected as soon
 * as the view model is built. The init block first seeds the read state for currentVersionCode,
 * then follows the unread flow for the life of viewModelScope. onOpened clears the unread flag at
 * once, saves the read mark in the background and triggers a load.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.domain.whatsnew.GetWhatsNewReleasesUseCase
import com.garrorel.pcradio.domain.whatsnew.InitializeWhatsNewReadStateUseCase
import com.garrorel.pcradio.domain.whatsnew.MarkWhatsNewAsReadUseCase
import com.garrorel.pcradio.domain.whatsnew.ObserveWhatsNewUnreadUseCase

import java.util.Locale

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class WhatsNewViewModel(
    private val getWhatsNewReleasesUseCase: GetWhatsNewReleasesUseCase,
    private val initializeWhatsNewReadStateUseCase: InitializeWhatsNewReadStateUseCase,
    private val observeWhatsNewUnreadUseCase: ObserveWhatsNewUnreadUseCase,
    private val markWhatsNewAsReadUseCase: MarkWhatsNewAsReadUseCase,
    private val currentVersionCode: Int,
    private val isUpdatedInstallation: Boolean,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    private val mutableState = MutableStateFlow<WhatsNewUiState>(WhatsNewUiState.Idle)
    val state: StateFlow<WhatsNewUiState> = mutableState.asStateFlow()

    private val mutableHasUnreadChanges = MutableStateFlow(false)
    val hasUnreadChanges: StateFlow<Boolean> = mutableHasUnreadChanges.asStateFlow()

    /**
     * Normalized tag of the last load that was started; it is null both before any load and after
     * a load with a blank tag.
     */
    private var lastLoadedLanguageTag: String? = null

    init {
        observeUnreadChanges()
    }

    fun loadIfNeeded(languageTag: String?) {
        val normalizedLanguageTag = languageTag.normalizeLanguageTag()
        // A load already in flight is never started twice. A repeat of the same tag is skipped
        // only while Content is shown, so Idle or Error always loads again.
        if (state.value is WhatsNewUiState.Loading ||
            (normalizedLanguageTag == lastLoadedLanguageTag && state.value is WhatsNewUiState.Content)
        ) {
            return
        }

        mutableState.value = WhatsNewUiState.Loading
        viewModelScope.launch(ioDispatcher) {
            mutableState.value = getWhatsNewReleasesUseCase.getReleases().fold(
                onSuccess = WhatsNewUiState::Content,
                onFailure = { WhatsNewUiState.Error(it.message ?: "Unknown error") },
            )
        }
        // Recorded when the load starts, not when it ends; the Loading guard covers the gap in
        // between.
        lastLoadedLanguageTag = normalizedLanguageTag
    }

    /**
     * Example: " EN-us " becomes "en-us", while null, "" and "  " all become null.
     */
    private fun String?.normalizeLanguageTag(): String? =
        this?.trim()?.takeIf(String::isNotBlank)?.lowercase(Locale.US)

    private fun observeUnreadChanges() {
        viewModelScope.launch(ioDispatcher) {
            // Runs before collection starts, so the unread flow reads a state that has already
            // been initialized.
            initializeWhatsNewReadStateUseCase(
                currentVersionCode = currentVersionCode,
                previous = isUpdatedInstallation,
            )
            observeWhatsNewUnreadUseCase(currentVersionCode = currentVersionCode)
                .collectLatest { hasUnreadChanges ->
                    mutableHasUnreadChanges.value = hasUnreadChanges
                }
        }
    }

    fun onOpened(languageTag: String?) {
        // Cleared before the write finishes, so the flag drops without waiting for the flow to
        // emit.
        mutableHasUnreadChanges.value = false
        viewModelScope.launch(ioDispatcher) {
            markWhatsNewAsReadUseCase(currentVersionCode)
        }
        loadIfNeeded(languageTag)
    }
}
