/*
 * Shows a pickable list of countries for choosing the app's default country. CountryListViewModel
 * supplies the countries, the detected user country, a loading flag and an error;
 * SettingsViewModel reads and stores the chosen default. Typing and submitting in the search bar
 * runs a country search, and clearing it restores the paged list. Scrolling near the end loads the
 * next page, but only while no search text is present. Tapping a country saves it as the default
 * and pops back; the first "automatic" entry instead clears the default and pops back.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.settings.ClearDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.domain.settings.GetDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObserveAlwaysRetryStationStreamsSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveAutoplaySettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveBottomPlayerFavoriteButtonSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveBottomPlayerFullscreenButtonSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveBottomPlayerStationLogoSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveCarModeKeepSelectionScreenAfterPlaySettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveContinuePlaybackAfterBluetoothDisconnectSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObserveHomeCountryPromptDismissedUseCase
import com.garrorel.pcradio.domain.settings.ObservePreferLowBitrateStreamSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveShowBitrateInBottomPlayerSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveTopBarQuickActionsUseCase
import com.garrorel.pcradio.domain.settings.ObserveTrackArtworkSettingUseCase
import com.garrorel.pcradio.domain.settings.SetAlwaysRetryStationStreamsSettingUseCase
import com.garrorel.pcradio.domain.settings.SetAutoplaySettingUseCase
import com.garrorel.pcradio.domain.settings.SetBottomPlayerFavoriteButtonSettingUseCase
import com.garrorel.pcradio.domain.settings.SetBottomPlayerFullscreenButtonSettingUseCase
import com.garrorel.pcradio.domain.settings.SetBottomPlayerStationLogoSettingUseCase
import com.garrorel.pcradio.domain.settings.SetCarModeKeepSelectionScreenAfterPlaySettingUseCase
import com.garrorel.pcradio.domain.settings.SetContinuePlaybackAfterBluetoothDisconnectSettingUseCase
import com.garrorel.pcradio.domain.settings.SetDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.SetHomeCountryPromptDismissedUseCase
import com.garrorel.pcradio.domain.settings.SetPreferLowBitrateStreamSettingUseCase
import com.garrorel.pcradio.domain.settings.SetShowBitrateInBottomPlayerSettingUseCase
import com.garrorel.pcradio.domain.settings.SetTopBarQuickActionsUseCase
import com.garrorel.pcradio.domain.settings.SetTrackArtworkSettingUseCase
import com.garrorel.pcradio.ui.components.CountryFlag
import com.garrorel.pcradio.ui.components.ListEntryCard
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.components.StationUniversalSearchBar
import com.garrorel.pcradio.ui.components.rememberDeferUncachedListImages
import com.garrorel.pcradio.ui.components.rememberVisibleListShimmerCount
import com.garrorel.pcradio.viewmodel.CountryListViewModel
import com.garrorel.pcradio.viewmodel.CountryListViewModelFactory
import com.garrorel.pcradio.viewmodel.SettingsViewModel
import com.garrorel.pcradio.viewmodel.SettingsViewModelFactory
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.collectLatest

@Composable
fun ChooseDefaultCountryScreen(
    navController: NavController,
    repository: StationRepository
) {
    val context = LocalContext.current
    // The cast throws a ClassCastException unless the running Application is a PCRadioApp;
    // everything below reads settingsRepository from it.
    val app = context.applicationContext as PCRadioApp
    // viewModel() calls the factory only when this owner has no CountryListViewModel yet; remember
    // keeps recompositions from building a new factory each time.
    val vm: CountryListViewModel = viewModel(
        factory = remember {
            CountryListViewModelFactory(
                repository,
                GetDefaultCountryUseCase(app.settingsRepository)
            )
        }
    )
    // All use cases wrap the same app.settingsRepository; this screen only reads defaultCountry
    // and calls setDefaultCountry and clearDefaultCountry.
    val settingsVm: SettingsViewModel = viewModel(
        factory = remember {
            SettingsViewModelFactory(
                observeAutoplaySettingUseCase = ObserveAutoplaySettingUseCase(app.settingsRepository),
                observeCarModeKeepSelectionScreenAfterPlaySettingUseCase = ObserveCarModeKeepSelectionScreenAfterPlaySettingUseCase(app.settingsRepository),
                observeContinuePlaybackAfterBluetoothDisconnectSettingUseCase = ObserveContinuePlaybackAfterBluetoothDisconnectSettingUseCase(app.settingsRepository),
                observeAlwaysRetryStationStreamsSettingUseCase = ObserveAlwaysRetryStationStreamsSettingUseCase(app.settingsRepository),
                observePreferLowBitrateStreamSettingUseCase = ObservePreferLowBitrateStreamSettingUseCase(app.settingsRepository),
                observeShowBitrateInBottomPlayerSettingUseCase = ObserveShowBitrateInBottomPlayerSettingUseCase(app.settingsRepository),
                observeBottomPlayerStationLogoSettingUseCase = ObserveBottomPlayerStationLogoSettingUseCase(app.settingsRepository),
                observeBottomPlayerFullscreenButtonSettingUseCase = ObserveBottomPlayerFullscreenButtonSettingUseCase(app.settingsRepository),
                observeBottomPlayerFavoriteButtonSettingUseCase = ObserveBottomPlayerFavoriteButtonSettingUseCase(app.settingsRepository),
                observeDefaultCountryUseCase = ObserveDefaultCountryUseCase(app.settingsRepository),
                observeHomeCountryPromptDismissedUseCase = ObserveHomeCountryPromptDismissedUseCase(app.settingsRepository),
                observeTopBarQuickActionsUseCase = ObserveTopBarQuickActionsUseCase(app.settingsRepository),
                observeTrackArtworkSettingUseCase = ObserveTrackArtworkSettingUseCase(app.settingsRepository),
                setAutoplaySettingUseCase = SetAutoplaySettingUseCase(app.settingsRepository),
                setCarModeKeepSelectionScreenAfterPlaySettingUseCase = SetCarModeKeepSelectionScreenAfterPlaySettingUseCase(app.settingsRepository),
                setContinuePlaybackAfterBluetoothDisconnectSettingUseCase = SetContinuePlaybackAfterBluetoothDisconnectSettingUseCase(app.settingsRepository),
                setAlwaysRetryStationStreamsSettingUseCase = SetAlwaysRetryStationStreamsSettingUseCase(app.settingsRepository),
                setPreferLowBitrateStreamSettingUseCase = SetPreferLowBitrateStreamSettingUseCase(app.settingsRepository),
                setShowBitrateInBottomPlayerSettingUseCase = SetShowBitrateInBottomPlayerSettingUseCase(app.settingsRepository),
                setBottomPlayerStationLogoSettingUseCase = SetBottomPlayerStationLogoSettingUseCase(app.settingsRepository),
                setBottomPlayerFullscreenButtonSettingUseCase = SetBottomPlayerFullscreenButtonSettingUseCase(app.settingsRepository),
                setBottomPlayerFavoriteButtonSettingUseCase = SetBottomPlayerFavoriteButtonSettingUseCase(app.settingsRepository),
                setDefaultCountryUseCase = SetDefaultCountryUseCase(app.settingsRepository),
                setHomeCountryPromptDismissedUseCase = SetHomeCountryPromptDismissedUseCase(app.settingsRepository),
                setTopBarQuickActionsUseCase = SetTopBarQuickActionsUseCase(app.settingsRepository),
                setTrackArtworkSettingUseCase = SetTrackArtworkSettingUseCase(app.settingsRepository),
                clearDefaultCountryUseCase = ClearDefaultCountryUseCase(app.settingsRepository)
            )
        }
    )

    // Each collectAsState turns a view model flow into Compose state, so any change recomposes the
    // screen.
    val countries by vm.countries.collectAsState()
    val userCountry by vm.userCountry.collectAsState()
    val isLoading by vm.isLoading.collectAsState()
    val error by vm.error.collectAsState()
    val defaultCountry by settingsVm.defaultCountry.collectAsState()

    // Computed once per composition entry, so a preferred-language change while this screen stays
    // composed is not picked up until it is re-entered.
    val lang = remember { LocaleUtils.preferredLang(context) }

    // Kept as a MutableState read through .value inside callbacks and the scroll collector, so
    // they see the current text without being restarted.
    val searchQuery = remember { mutableStateOf("") }

    val listState = rememberLazyListState()
    // Flag images use this to postpone loading uncached images according to the list's scroll
    // state.
    val shouldDeferUncachedFlagLoading = rememberDeferUncachedListImages(listState)

    // Runs once each time the screen enters composition. The language is set before the
    // user-country lookup and the list reset, so both use it. The reset happens only when nothing
    // is loaded and no load is running, so an existing list or an in-flight load is left alone.
    LaunchedEffect(Unit) {
        vm.setLang(lang)
        vm.ensureUserCountry(context, lang)
        if (countries.isEmpty() && !isLoading) {
            vm.resetCountries()
        }
    }

    // Shown in the automatic entry only while no default country is chosen
    val automaticCountryName: String? =
        if (defaultCountry != null) null
        else userCountry?.name?.takeIf { it.isNotBlank() }

    // Load the next page once the list is scrolled close to its end
    LaunchedEffect(listState, countries, isLoading) {
        // Emits whenever the index of the last visible item changes; on every restart it also
        // emits the current index once, so a check runs right after each page or loading change.
        snapshotFlow {
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
            lastVisibleItem
        }
            .distinctUntilChanged()
            .collectLatest { lastVisibleItem ->
                val total = countries.size
                // Indexes count the automatic entry at position 0, so country k sits at index k+1.
                // With 20 countries the threshold is 16, so indexes 16 to 20 (the last five rows)
                // trigger loading. With no countries the threshold is -4 and any visible item
                // passes. Paging is skipped during a load and whenever search text is present,
                // even text not yet submitted.
                if (lastVisibleItem != null && lastVisibleItem >= total - 1 - 3 &&
                    !isLoading && searchQuery.value.isBlank()
                ) {
                    vm.loadNextPage()
                }
            }
    }
    // Bottom padding from the root layout keeps the last rows from being hidden under content
    // drawn over the bottom of the screen.
    val rootInsets = LocalRootContentBottomInset.current
    // Fills the visible height with 132.dp placeholders, capped at 8, matching the shimmer rows
    // drawn below.
    val shimmerCount = rememberVisibleListShimmerCount(
        itemHeight = 132.dp,
        maxCount = 8
    )

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(horizontal = SearchBarTokens.outerHorizontalPadding, vertical = 8.dp)
    )
    {
        // Arguments are, in order: current text, a text-change handler, a submit handler, a no-op
        // handler, a flag that is true while text is present, and a clear handler.
        StationUniversalSearchBar(
            searchQuery.value,
            { searchQuery.value = it },
            {
                // The query is trimmed before searching; a blank or whitespace-only submission
                // does nothing and leaves the current list shown.
                val query = searchQuery.value.trim()
                if (query.isNotBlank()) {
                    vm.searchCountries(query, lang)
                }
            },
            { },
            searchQuery.value.isNotBlank(),
            {
                // Emptying the text also re-enables scroll paging, and resetCountries brings back
                // the unfiltered list.
                searchQuery.value = ""
                vm.resetCountries()
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = stringResource(R.string.search_country_placeholder)
        )
        Spacer(Modifier.height(8.dp))
        // The error line sits above the list without replacing it, so whatever countries are
        // already loaded stay visible.
        error?.let { err ->
            Text(err, modifier = Modifier.padding(8.dp), color = MaterialTheme.colorScheme.error)
        }

        // Rows appear in this order: the automatic entry, then either shimmer placeholders or the
        // countries, then an optional loading spinner.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = rootInsets)
        ) {
            // The fixed key keeps this row's identity apart from country rows. Example: when a
            // default is saved, automaticCountryName is null, so the title falls back to the
            // "none" string and no flag is drawn. Tapping clears the saved default and then pops
            // back.
            item(key = "automatic_country") {
                ListEntryCard(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp),
                    title = automaticCountryName ?: stringResource(R.string.default_country_none),
                    subtitle = stringResource(R.string.settings_default_country_auto),
                    leadingContent = if (automaticCountryName == null) null else {
                        {
                            // Both name sources come from userCountry, so they agree whenever
                            // automaticCountryName is non-null; flagUrl may still be null.
                            CountryFlag(
                                flagUrl = userCountry?.flag_url,
                                countryName = userCountry?.name ?: automaticCountryName,
                                deferImageLoading = shouldDeferUncachedFlagLoading
                            )
                        }
                    },
                    onClick = {
                        settingsVm.clearDefaultCountry()
                        navController.popBackStack()
                    }
                )
            }
            // Placeholders are shown only for a first load with an empty list; later loads keep
            // the countries shown and use the spinner at the bottom.
            if (isLoading && countries.isEmpty()) {
                items(shimmerCount) {
                    ShimmerBox(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 6.dp)
                            .height(132.dp)
                    )
                }
            } else {
                // Rows are keyed by country id, and Compose requires keys to be unique within a
                // LazyColumn, so ids must not repeat across loaded pages. On tap, the id, name,
                // station count and flag URL are copied into a DefaultCountry and saved through
                // settingsVm, and the screen pops back right after.
                items(countries, key = { it.id }) { country ->
                    ListEntryCard(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 6.dp),
                        title = country.name,
                        badgeCount = country.stations_count,
                        leadingContent = {
                            CountryFlag(
                                flagUrl = country.flag_url,
                                countryName = country.name,
                                deferImageLoading = shouldDeferUncachedFlagLoading
                            )
                        },
                        onClick = {
                            settingsVm.setDefaultCountry(
                                DefaultCountry(
                                    country.id,
                                    country.name,
                                    country.stations_count,
                                    country.flag_url
                                )
                            )
                            navController.popBackStack()
                        }
                    )
                }
                // Indicator while the next page is loading
                if (isLoading && countries.isNotEmpty() && searchQuery.value.isBlank()) {
                    // The spinner uses the same blank-query condition as scroll paging, so loads
                    // started by a search show no bottom indicator.
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    }
                }
            }
        }
    }
}
