/*
 * Shows a bottom sheet for choosing or clearing the default country. DefaultCountryPickerSheet
 * builds a DefaultCountryPickerViewModel from the app's repositories, collects its state and hands
 * it, together with the view model's methods, to DefaultCountryPickerContent, which draws a
 * searchable list inside the sheet. Opening the view model with the preferred language starts the
 * work, and once the state reports a finished save the sheet closes itself.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.catalog.StationCatalogDirectoryRepository
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.LoadCatalogFilterDirectoryUseCase
import com.garrorel.pcradio.domain.settings.ClearDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.SetDefaultCountryUseCase
import com.garrorel.pcradio.ui.components.AppActionBottomSheet
import com.garrorel.pcradio.ui.components.AppSearchableFilterList
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.FilterOptionArtwork
import com.garrorel.pcradio.ui.components.FilterOptionArtworkTokens
import com.garrorel.pcradio.viewmodel.DefaultCountryPickerState
import com.garrorel.pcradio.viewmodel.DefaultCountryPickerViewModel

/**
 * Stateless: it only draws the given state and forwards events. Clicks are dropped until the
 * selection is ready, while a save runs, and after it has succeeded, so a second pick can't be
 * sent.
 */
@Composable
internal fun DefaultCountryPickerContent(
    state: DefaultCountryPickerState,
    onQueryChanged: (String) -> Unit,
    onSelect: (CatalogFilterOption?) -> Unit,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
) {
    AppActionBottomSheet(
        title = stringResource(R.string.choose_country_title),
        onDismiss = onDismiss,
        // The list scrolls itself: the sheet's scroll around it would measure it unbounded.
        useTvRemoteFocus = false,
    ) {
        AppSearchableFilterList(
            options = state.options,
            key = { country -> country.id.toString() },
            label = { country -> country.name },
            // A null option stands for the automatic (no default country) row.
            isSelected = { country -> state.isSelectionReady && state.selectedId == country?.id },
            query = state.query,
            onQueryChange = onQueryChanged,
            onOptionClick = { country ->
                if (state.isSelectionReady && !state.isSaving && !state.isSaved) onSelect(country)
            },
            searchPlaceholder = stringResource(R.string.search_country_placeholder),
            allOptionLabel = stringResource(R.string.settings_default_country_auto),
            emptyText = stringResource(R.string.catalog_directory_empty),
            loading = state.isLoading || state.isSaving,
            errorContent = if (state.hasLoadError || state.hasSaveError) {
                {
                    // A save error wins over a load error in the message. For example, with both
                    // flags set, the generic error text is shown, but the retry button below still
                    // appears because hasLoadError is true.
                    Text(
                        text = stringResource(
                            if (state.hasSaveError) {
                                R.string.account_error_generic
                            } else {
                                R.string.country_list_loading_error
                            },
                        ),
                        color = MaterialTheme.colorScheme.error,
                    )
                    // Retry is offered only for a failed load; after a failed save the user simply
                    // picks a row again.
                    if (state.hasLoadError) {
                        AppTextButton(onClick = onRetry) {
                            Text(stringResource(R.string.retry_loading_directory))
                        }
                    }
                }
            } else {
                null
            },
            leadingContent = { country -> FilterOptionArtwork(option = country) },
            artworkSlotSize = FilterOptionArtworkTokens.slotSize,
            searchModifier = Modifier.testTag("default_country_search"),
            listModifier = Modifier.testTag("default_country_list"),
            optionModifier = { country ->
                Modifier.testTag(
                    if (country == null) "default_country_automatic" else "default_country_${country.id}",
                )
            },
        )
    }
}

@Composable
fun DefaultCountryPickerSheet(
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Assumes the application class is PCRadioApp; any other application object makes this cast
    // throw.
    val app = context.applicationContext as PCRadioApp
    val language = LocaleUtils.preferredLang(context)
    // The fixed key returns the same instance from the owning ViewModelStoreOwner on every
    // recomposition. The remembered factory is consulted only when no instance exists yet for that
    // key.
    val viewModel: DefaultCountryPickerViewModel = viewModel(
        key = "default_country_picker",
        factory = remember(app) {
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The observe use case is invoked here to hand the view model its result,
                    // while save and clear are passed as function references that run only when
                    // the view model calls them.
                    return DefaultCountryPickerViewModel(
                        loadDirectory = LoadCatalogFilterDirectoryUseCase(
                            StationCatalogDirectoryRepository(app.stationRepository),
                        ),
                        observeCountry = ObserveDefaultCountryUseCase(app.settingsRepository)(),
                        saveCountry = SetDefaultCountryUseCase(app.settingsRepository)::invoke,
                        clearCountry = ClearDefaultCountryUseCase(app.settingsRepository)::invoke,
                    ) as T
                }
            }
        },
    )
    // Collection pauses while the lifecycle is below STARTED, so the UI does not consume state in
    // the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Lets the long-running effect below always call the latest onDismiss without restarting when
    // the caller passes a new lambda.
    val currentOnDismiss by rememberUpdatedState(onDismiss)

    // Keyed on language, so a language change cancels this effect and reopens the view model,
    // reloading the list in the new language.
    LaunchedEffect(viewModel, language) {
        viewModel.open(language)
        // A second collector, separate from the UI one, turns a saved state into a dismissal.
        // collect does not return on its own, so this keeps running until a key changes or the
        // sheet leaves composition.
        viewModel.state.collect { latestState ->
            if (latestState.isSaved) {
                currentOnDismiss()
            }
        }
    }

    // User dismissal goes straight to onDismiss, and retry reopens the view model with the same
    // language the effect used.
    DefaultCountryPickerContent(
        state = state,
        onQueryChanged = viewModel::updateQuery,
        onSelect = viewModel::select,
        onRetry = { viewModel.open(language) },
        onDismiss = onDismiss,
    )
}
