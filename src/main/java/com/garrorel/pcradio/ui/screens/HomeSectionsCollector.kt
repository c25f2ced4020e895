/*
 * Handles each emitted list of section type strings by asking the matching view model to load that
 * section. The fixed types personalized, today and editor_choice go to requestSection. A
 * genre_slot_N type goes to requestGenreRail with its parsed slot. The browse_directory type
 * refreshes the catalog showcase context, and any other type is ignored.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State
import com.garrorel.pcradio.data.network.AvailabilityCountryContext
import com.garrorel.pcradio.ui.home.HomeFeedUiState
import com.garrorel.pcradio.ui.home.HomeFeedViewModel
import com.garrorel.pcradio.viewmodel.CatalogShowcaseViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * homeState is fixed when the collector is built, while availabilityCountryContext is a State read
 * at each emission, so only the country code tracks later changes.
 */
internal class HomeSectionsCollector(
    private val homeFeedViewModel: HomeFeedViewModel,
    private val homeBrowseDirectoryViewModel: CatalogShowcaseViewModel,
    private val homeState: HomeFeedUiState,
    private val languageTag: String,
    private val directoryPreviewCapacity: Int,
    private val availabilityCountryContext: State<AvailabilityCountryContext>
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        val model = homeFeedViewModel
        val model1 = homeBrowseDirectoryViewModel
        val stateValue = homeState
        val langTag = languageTag
        val cap = directoryPreviewCapacity
        val ctxState = availabilityCountryContext
        // Types are handled in list order, and a type listed twice triggers two requests.
        value.forEach { type ->
            when {
                type == "personalized" ||
                    type == "today" ||
                    type == "editor_choice" -> {
                    model.requestSection(type)
                }
                // Genre rail sections carry their slot index after the prefix.
                type.startsWith("genre_slot_") -> {
                    // For example, "genre_slot_3" requests slot 3, while "genre_slot_" or
                    // "genre_slot_x" parses to null and is skipped.
                    type.removePrefix("genre_slot_")
                        .toIntOrNull()
                        ?.let { slot -> model.requestGenreRail(slot) }
                }
                type == "browse_directory" -> {
                    // The arguments are the home country id (null when no country is set), the
                    // language tag, the current availability country code and the preview
                    // capacity.
                    model1.updateContext(
                        stateValue.country?.id,
                        langTag,
                        ctxState.value.countryCode,
                        cap
                    )
                }
            }
        }
    }
}
