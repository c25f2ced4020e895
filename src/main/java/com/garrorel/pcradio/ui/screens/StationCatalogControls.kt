/*
 * Renders the station catalog's filter UI: a control column with an optional search field and
 * country and genre chips, and a bottom sheet driven by StationCatalogFiltersViewModel. The sheet
 * reads three flows (applied filters, an editable draft and the open picker) and shows one view. A
 * non-null picker shows a searchable option list for one directory; otherwise the draft shows
 * either the sort list or the extra-parameter rows, chosen by a local flag. Remembered local flags
 * are keyed to picker, draft or directory so they reset when those change. Every selection, apply,
 * reset or back action calls the view model, whose new state recomposes the sheet.
 */
package com.garrorel.pcradio.ui.screens

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.CatalogPickerOrdering
import com.garrorel.pcradio.domain.catalog.ResolveCatalogGenrePickerUseCase
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.network.NetworkRequestError
import com.garrorel.pcradio.ui.components.AppActionBottomSheet
import com.garrorel.pcradio.ui.components.AppActionBottomSheetItem
import com.garrorel.pcradio.ui.components.AppDropdownFilterChip
import com.garrorel.pcradio.ui.components.AppFilterSheetActions
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.AppIconVisualTokens
import com.garrorel.pcradio.ui.components.AppInlineError
import com.garrorel.pcradio.ui.components.AppSearchableFilterList
import com.garrorel.pcradio.ui.components.AppStationFilterBar
import com.garrorel.pcradio.ui.components.BottomSheetActionItem
import com.garrorel.pcradio.ui.components.BottomSheetSpacingTokens
import com.garrorel.pcradio.ui.components.FilterOptionArtwork
import com.garrorel.pcradio.ui.components.FilterOptionArtworkTokens
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.StationUniversalSearchBar
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel

/**
 * Pairs of the draft's ordering string and its label, in display order. The sort view lists these
 * pairs, and the sort row looks up its label here; an ordering missing from this list shows the
 * popularity label.
 */
private val catalogSortOptions = listOf(
    "for_you" to R.string.sort_popularity,
    "name" to R.string.sort_alpha_az,
    "new" to R.string.sort_new
)

/**
 * Separate sheet listing every CatalogPickerOrdering entry as a radio item, with the entry equal
 * to ordering marked selected. Back and dismiss both call onDismiss, and selecting does not close
 * the sheet itself, so the caller must hide it in onSelect, as StationCatalogFilterSheet does.
 */
@Composable
internal fun CatalogPickerOrderingSheet(
    ordering: CatalogPickerOrdering,
    onDismiss: () -> Unit,
    onSelect: (CatalogPickerOrdering) -> Unit
) {
    val spacing = BottomSheetSpacingTokens
    AppActionBottomSheet(title = stringResource(R.string.sort_cd), onDismiss = onDismiss, onBack = onDismiss, actionModifier = Modifier.testTag("catalog_picker_sort_back"), contentSpacing = spacing.filterHeaderContentSpacing, bottomPadding = spacing.filterBottomContentPadding) {
        // The label `when` below is exhaustive over the enum, so a new ordering entry will not
        // compile until it gets a label here.
        CatalogPickerOrdering.entries.forEach { option ->
            val labelRes = when (option) {
                CatalogPickerOrdering.NameAscending -> R.string.sort_alpha_az
                CatalogPickerOrdering.NameDescending -> R.string.sort_alpha_za
                CatalogPickerOrdering.StationCount -> R.string.sort_by_station_count
            }
            // The test tag uses apiValue, so each entry gets a distinct tag.
            AppActionBottomSheetItem(stringResource(labelRes), { onSelect(option) }, Modifier.testTag("catalog_directory_order_${option.apiValue}"), selected = ordering == option, role = Role.RadioButton)
        }
    }
}

/**
 * Header toggle for the picker search field; selected sets both the semantics flag and the icon
 * tint, so accessibility state and colour always agree.
 */
@Composable
private fun CatalogPickerSearchButton(selected: Boolean, onClick: () -> Unit) {
    AppIconActionButton(
        onClick = onClick,
        modifier = Modifier
            .testTag("catalog_directory_search_toggle")
            .semantics { this.selected = selected },
        selected = selected,
        content = {
            Icon(
                painter = painterResource(R.drawable.ui_icon_search_24),
                contentDescription = stringResource(R.string.search_cd),
                modifier = Modifier
                    .size(AppIconVisualTokens.bottomSheetHeaderAction)
                    .testTag("catalog_directory_search_icon"),
                tint = if (selected) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    )
}

/**
 * Header button that opens the picker ordering sheet. The caller marks it selected while that
 * sheet is open or when the ordering is not NameAscending, so a non-default order stays visible.
 */
@Composable
private fun CatalogPickerSortButton(selected: Boolean, onClick: () -> Unit) {
    AppIconActionButton(
        onClick = onClick,
        modifier = Modifier
            .testTag("catalog_directory_sort")
            .semantics { this.selected = selected },
        selected = selected,
        content = {
            Icon(
                painter = painterResource(R.drawable.ui_icon_bars_sort_24),
                contentDescription = stringResource(R.string.sort_cd),
                modifier = Modifier
                    .size(AppIconVisualTokens.bottomSheetHeaderAction)
                    .testTag("catalog_directory_sort_icon"),
                tint = if (selected) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    )
}

/**
 * Stateless control column: every value comes from parameters and every action goes back through
 * callbacks. The search field shows only when searchVisible is set, and the filter bar only when
 * additionalVisible is set. Each chip shows the first selected name and a badge with the selection
 * count; for example, two selected countries show the first country's name with badge 2. With no
 * selection, the chip shows the "all" label. Passing a null onGenreClick removes the genre chip,
 * leaving the country chip as the only weighted chip.
 */
@Composable
internal fun StationCatalogControls(
    filters: StationCatalogFilters,
    query: String,
    onQueryChanged: (String) -> Unit,
    onSearch: () -> Unit,
    onClearSearch: () -> Unit,
    onCountryClick: () -> Unit,
    onGenreClick: (() -> Unit)?,
    onAdditionalClick: () -> Unit,
    searchVisible: Boolean = false,
    searchFocusRequest: Int = 0,
    onSearchFocusNext: (() -> Unit)? = null,
    additionalVisible: Boolean = true
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = SearchBarTokens.outerHorizontalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (searchVisible) {
            StationCatalogSearchField(query, onQueryChanged, onSearch, onClearSearch, searchFocusRequest, onSearchFocusNext)
        }
        if (additionalVisible) {
            // Top padding is added only when the search field sits above, so a lone filter bar has
            // no leading gap.
            AppStationFilterBar(filters.additionalCount, onAdditionalClick, modifier = if (searchVisible) Modifier.padding(top = AppSpacingTokens.element) else Modifier, buttonModifier = Modifier.testTag("catalog_additional")) {
                AppDropdownFilterChip(
                    label = filters.selectedCountries.firstOrNull()?.name ?: stringResource(R.string.filter_all_countries),
                    selected = filters.selectedCountries.isNotEmpty(),
                    onClick = onCountryClick,
                    modifier = Modifier.weight(1f),
                    badgeCount = filters.selectedCountries.size,
                    testTag = "catalog_country"
                )
                if (onGenreClick != null) {
                    AppDropdownFilterChip(
                        label = filters.selectedGenres.firstOrNull()?.name ?: stringResource(R.string.favorites_filter_all_genres),
                        selected = filters.selectedGenres.isNotEmpty(),
                        onClick = onGenreClick,
                        modifier = Modifier.weight(1f),
                        badgeCount = filters.selectedGenres.size,
                        testTag = "catalog_genre"
                    )
                }
            }
        }
    }
}

/**
 * Bottom sheet for the catalog filters. It stays hidden unless the view model exposes a picker or
 * a draft. Pickers for Country, Genre and Language are multi-select with reset and apply buttons
 * in the footer; Region and City pickers select one option with no footer.
 */
@Composable
internal fun StationCatalogFilterSheet(viewModel: StationCatalogFiltersViewModel) {
    val filters by viewModel.filters.collectAsStateWithLifecycle()
    val draft by viewModel.draft.collectAsStateWithLifecycle()
    val picker by viewModel.picker.collectAsStateWithLifecycle()
    // Copying the delegated state into plain vals lets the null checks below smart-cast, which
    // delegated properties do not allow.
    val activePicker = picker
    val sheetFilters = draft
    // Keyed on whether a draft exists, so each time the draft sheet opens it starts on the
    // parameter rows, not the sort view.
    var showOrdering by remember(sheetFilters != null) { mutableStateOf(false) }
    // Keyed on picker presence, so the picker ordering sheet closes whenever a picker opens or
    // closes.
    var showPickerOrdering by remember(activePicker != null) { mutableStateOf(false) }
    // Search visibility, the focus counter and the FocusRequester are keyed on the directory, so
    // switching to another directory starts with search hidden and a fresh requester.
    var searchVisible by remember(activePicker?.directory) { mutableStateOf(false) }
    var searchFocusRequest by remember(activePicker?.directory) { mutableIntStateOf(0) }
    val searchFocus = remember(activePicker?.directory) { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // With neither picker nor draft, nothing is drawn; the remembered state above is still created
    // first on every pass.
    if (activePicker == null && sheetFilters == null) return

    // A genre picker counts as nested when it is inside a parent genre or has a non-blank query;
    // back then steps up through navigateGenreBack instead of closing the picker.
    val isGenreNested = activePicker != null && activePicker.directory == CatalogDirectory.Genre &&
        (activePicker.genreParentId != null || activePicker.query.isNotBlank())
    // Back is offered for nested genres, for the sort view, and for a picker opened over a draft.
    // A picker opened with no draft has no back button and can only be dismissed.
    val canGoBack = isGenreNested || showOrdering || (activePicker != null && sheetFilters != null)
    // Checked in priority order: genre level first, then the sort view, and otherwise closing the
    // picker returns to the draft view.
    val onBack: () -> Unit = {
        if (isGenreNested) {
            viewModel.navigateGenreBack()
        } else if (showOrdering) {
            showOrdering = false
        } else {
            viewModel.closePicker()
        }
    }
    // Inside a parent genre with no query, the title is the parent's name. A search or top-level
    // picker shows the directory title.
    val title = if (activePicker?.genreParent != null && activePicker.query.isBlank()) {
        activePicker.genreParent!!.name
    } else if (activePicker != null) {
        stringResource(catalogDirectoryTitle(activePicker.directory))
    } else if (showOrdering) {
        stringResource(R.string.sort_cd)
    } else {
        stringResource(R.string.catalog_additional_parameters)
    }
    // Used as the content focus key: it changes when the view, directory or parent genre changes,
    // but not while typing a query.
    val contentKey = listOf(showOrdering, activePicker?.directory, activePicker?.genreParentId)
    val spacing = BottomSheetSpacingTokens

    // Header actions exist only in picker mode; the draft and sort views have none.
    val headerActions: (@Composable RowScope.() -> Unit)? = if (activePicker != null) {
        {
            CatalogPickerSearchButton(searchVisible) {
                searchVisible = !searchVisible
                // Showing search bumps the counter, which the list receives as focusRequest.
                // Hiding it clears focus, hides the keyboard and empties the query, so the full
                // list returns.
                if (searchVisible) {
                    searchFocusRequest += 1
                } else {
                    focusManager.clearFocus()
                    keyboard?.hide()
                    viewModel.updatePickerQuery("")
                }
            }
            // The picker sort button is offered only for the three multi-select directories.
            if (activePicker.directory in listOf(CatalogDirectory.Country, CatalogDirectory.Genre, CatalogDirectory.Language)) {
                Spacer(Modifier.width(AppSpacingTokens.element))
                CatalogPickerSortButton(showPickerOrdering || activePicker.ordering != CatalogPickerOrdering.NameAscending) {
                    // Focus and keyboard are dropped before the ordering sheet opens over the
                    // picker.
                    focusManager.clearFocus()
                    keyboard?.hide()
                    showPickerOrdering = true
                }
            }
        }
    } else {
        null
    }

    // The footer depends on the view: multi-select pickers get reset and select, the draft view
    // gets reset and apply, and Region or City pickers and the sort view get no footer.
    val actions: (@Composable ColumnScope.() -> Unit)? = if (activePicker?.directory in listOf(CatalogDirectory.Country, CatalogDirectory.Genre, CatalogDirectory.Language)) {
        val isCountry = activePicker?.directory == CatalogDirectory.Country
        val isLanguage = activePicker?.directory == CatalogDirectory.Language
        // A null picker yields a null directory, which is not in the list above, so the `!!` calls
        // here always receive a non-null picker.
        val pickerSelection = if (isCountry) activePicker!!.selectedCountries else if (isLanguage) activePicker!!.selectedLanguages else activePicker!!.selectedGenres
        val appliedSelection = if (isCountry) filters.selectedCountries else if (isLanguage) filters.selectedLanguages else filters.selectedGenres
        val pickerActions: @Composable ColumnScope.() -> Unit = {
            val onApply = if (isCountry) viewModel::applyCountries else if (isLanguage) viewModel::applyLanguages else viewModel::applyGenres
            val applyModifier = Modifier.testTag(if (isCountry) "catalog_countries_apply" else if (isLanguage) "catalog_languages_apply" else "catalog_genres_apply")
            val applyLabel = stringResource(R.string.action_select)
            val onReset = if (isCountry) viewModel::resetCountries else if (isLanguage) viewModel::resetLanguages else viewModel::resetGenres
            val resetEnabled = pickerSelection.isNotEmpty() || appliedSelection.isNotEmpty()
            val resetModifier = Modifier.testTag(if (isCountry) "catalog_countries_reset" else if (isLanguage) "catalog_languages_reset" else "catalog_genres_reset")
            AppFilterSheetActions(resetEnabled, onReset, onApply, resetModifier, applyModifier, applyLabel, searchFocus)
        }
        pickerActions
    } else if (activePicker == null && !showOrdering) {
        val draftActions: @Composable ColumnScope.() -> Unit = {
            AppFilterSheetActions(
                filters != viewModel.defaultFilters || sheetFilters != viewModel.defaultFilters,
                viewModel::resetDraft,
                viewModel::applyDraft,
                Modifier.testTag("catalog_reset"),
                Modifier.testTag("catalog_apply")
            )
        }
        draftActions
    } else {
        null
    }

    // Picker views fill the full height and do not use TV remote focus handling; the draft and
    // sort views do the reverse.
    AppActionBottomSheet(
        title = title,
        onDismiss = viewModel::dismissSheet,
        useTvRemoteFocus = activePicker == null,
        fullHeight = activePicker != null,
        headerAction = headerActions,
        footer = actions,
        onBack = if (canGoBack) onBack else null,
        actionModifier = Modifier.testTag("catalog_picker_back"),
        contentFocusKey = contentKey,
        contentSpacing = spacing.filterHeaderContentSpacing,
        bottomPadding = spacing.filterBottomContentPadding
    ) {
        if (activePicker != null) {
            // The single selection for Region and City comes from the draft when one exists,
            // otherwise from the applied filters.
            val selectedOption = option(sheetFilters ?: filters, activePicker.directory)
            val isCountry = activePicker.directory == CatalogDirectory.Country
            val isGenre = activePicker.directory == CatalogDirectory.Genre
            val isLanguage = activePicker.directory == CatalogDirectory.Language
            // While searching, the list is flat and not tied to the opened parent genre.
            val genreParent = if (activePicker.query.isBlank()) activePicker.genreParent else null
            // Combines directory, ordering and either "search" or the parent genre id. For
            // example, a Genre picker inside parent 12 gives "Genre:NameAscending:12", while any
            // genre search gives "Genre:NameAscending:search".
            val listKey = "${activePicker.directory}:${activePicker.ordering}:${if (activePicker.query.isNotBlank()) "search" else activePicker.genreParentId}"
            // Region and City have no toggle handler, so their options are selected through
            // activatePickerOption.
            val onToggle = if (isCountry) viewModel::toggleCountry else if (isGenre) viewModel::toggleGenre else if (isLanguage) viewModel::toggleLanguage else null
            val onQueryChange = viewModel::updatePickerQuery
            val searchPlaceholder = stringResource(if (isGenre) R.string.catalog_search_all_genres else catalogDirectoryTitle(activePicker.directory))
            // At the top genre level the "all" row reads as all genres. Inside a parent genre, and
            // in the other directories, it reads as a generic "All".
            val allLabel = stringResource(if (isGenre && genreParent == null) R.string.favorites_filter_all_genres else R.string.action_all)
            val multiSelect = isCountry || isGenre || isLanguage
            val emptyText = stringResource(R.string.catalog_directory_empty)
            // Paging applies only to genres and stops once genreNextPage is null.
            val canLoadMore = isGenre && activePicker.genreNextPage != null
            val onLoadMore = if (isGenre) viewModel::loadNextGenrePage else null
            // On load failure this shows a heading plus an inline error whose retry reopens the
            // same directory, passing true.
            val errorContent: (@Composable () -> Unit)? = if (activePicker.hasError) {
                {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(vertical = AppSpacingTokens.content),
                        verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.element),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.country_list_loading_error),
                            color = MaterialTheme.colorScheme.error,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.titleSmall
                        )
                        AppInlineError(
                            stringResource(if (activePicker.error == NetworkRequestError.NoConnection) R.string.home_error_no_connection_banner else R.string.home_error_server_message),
                            Modifier.testTag("catalog_directory_error"),
                            { viewModel.openPicker(activePicker.directory, true) }
                        )
                    }
                }
            } else {
                null
            }
            // Only countries and genres draw artwork; the other directories show plain labels.
            val artwork: (@Composable (CatalogFilterOption) -> Unit)? = when (activePicker.directory) {
                CatalogDirectory.Country -> { option -> FilterOptionArtwork(option, CatalogDirectory.Country) }
                CatalogDirectory.Genre -> { option -> FilterOptionArtwork(option, CatalogDirectory.Genre) }
                else -> null
            }
            // For the multi-select directories, moving focus past the list lands on searchFocus,
            // the same requester passed to the footer actions.
            val onFocusNext: (() -> Unit)? = if (activePicker.directory in listOf(CatalogDirectory.Country, CatalogDirectory.Genre, CatalogDirectory.Language)) {
                { searchFocus.requestFocus() }
            } else {
                null
            }
            AppSearchableFilterList(
                options = activePicker.visibleOptions,
                key = { "${it.id}:${it.isSubgenre}" },
                label = { it.name },
                isSelected = { option: CatalogFilterOption? ->
                    when {
                        isCountry -> if (option == null) activePicker.selectedCountries.isEmpty() else activePicker.selectedCountries.any { it.id == option.id }
                        isGenre -> {
                            // The "all" entry inside a parent genre stands for the parent itself.
                            val target = option ?: genreParent
                            if (target == null) activePicker.selectedGenres.isEmpty() else activePicker.selectedGenres.any { it.id == target.id }
                        }
                        isLanguage -> if (option == null) activePicker.selectedLanguages.isEmpty() else activePicker.selectedLanguages.any { it.id == option.id }
                        // For single-select directories, a match needs both the id and isSubgenre
                        // to equal the draft or applied option.
                        option == null -> selectedOption == null
                        else -> selectedOption != null && selectedOption.id == option.id && selectedOption.isSubgenre == option.isSubgenre
                    }
                },
                onOptionClick = { option: CatalogFilterOption? ->
                    if (option == null && isCountry) {
                        viewModel.toggleCountry(null)
                    } else if (option == null && isGenre) {
                        viewModel.toggleGenre(genreParent)
                    } else if (option == null && isLanguage) {
                        viewModel.toggleLanguage(null)
                    } else if (option == null) {
                        viewModel.select(null)
                    } else {
                        viewModel.activatePickerOption(option)
                    }
                },
                query = activePicker.query,
                onQueryChange = onQueryChange,
                searchPlaceholder = searchPlaceholder,
                allOptionLabel = allLabel,
                emptyText = emptyText,
                loading = activePicker.isLoading,
                errorContent = errorContent,
                leadingContent = artwork,
                artworkSlotSize = FilterOptionArtworkTokens.slotSize,
                searchModifier = Modifier.testTag("catalog_directory_search"),
                listModifier = Modifier.testTag("catalog_directory_list"),
                optionModifier = { option: CatalogFilterOption? ->
                    Modifier.testTag(if (option == null) "catalog_option_all" else "catalog_option_${activePicker.directory}_${option.id}_${option.isSubgenre}")
                },
                listKey = listKey,
                multiSelect = multiSelect,
                supportingText = { option: CatalogFilterOption ->
                    if (isGenre && activePicker.query.isNotBlank()) {
                        activePicker.options.firstOrNull { it.id == option.parentId }?.name
                    } else if (isGenre && option.isParentGenre()) {
                        activePicker.selectedGenres.filter { it.parentId == option.id }.takeIf { it.isNotEmpty() }?.joinToString { it.name }
                    } else {
                        null
                    }
                },
                canOpen = { option: CatalogFilterOption ->
                    isGenre && activePicker.query.isBlank() && ResolveCatalogGenrePickerUseCase()
                        .canOpen(option, activePicker.options, activePicker.isLoading || activePicker.hasError)
                },
                onToggle = onToggle,
                canLoadMore = canLoadMore,
                onLoadMore = onLoadMore,
                scrollToSelection = !isGenre,
                searchVisible = searchVisible,
                focusRequest = searchFocusRequest,
                stickySearch = true,
                onFocusNext = onFocusNext
            )
        } else if (sheetFilters != null && showOrdering) {
            // Choosing an ordering writes it into the draft and returns to the parameter rows.
            catalogSortOptions.forEach { (ordering, labelRes) ->
                AppActionBottomSheetItem(stringResource(labelRes), {
                    viewModel.setDraftOrdering(ordering)
                    showOrdering = false
                }, Modifier.testTag("catalog_ordering_$ordering"), selected = sheetFilters.ordering == ordering, role = Role.RadioButton)
            }
        } else if (sheetFilters != null) {
            // Region and city only make sense for a single selected country.
            val extraDirectories = if (sheetFilters.selectedCountries.size != 1) {
                // With zero or several countries, only Language is offered.
                listOf(CatalogDirectory.Language)
            } else {
                listOf(CatalogDirectory.Language, CatalogDirectory.Region, CatalogDirectory.City)
            }
            extraDirectories.forEach { directory ->
                val itemTitle = stringResource(catalogDirectoryTitle(directory))
                // Language can hold several selections, so its row shows the names joined by
                // commas. The other rows show the single option's name, or "All" when nothing is
                // set.
                val value = if (directory == CatalogDirectory.Language) {
                    sheetFilters.selectedLanguages.takeIf { it.isNotEmpty() }?.joinToString { it.name }
                } else {
                    option(sheetFilters, directory)?.name
                }
                BottomSheetActionItem(itemTitle, { viewModel.openPicker(directory) }, Modifier.testTag("catalog_extra_$directory"), value ?: stringResource(R.string.action_all), trailing = {
                    Icon(painterResource(R.drawable.ui_chevron_forward_rounded), contentDescription = null)
                })
            }
            val sortTitle = stringResource(R.string.sort_cd)
            // Finds the label for the draft's ordering string; unknown values fall back to the
            // popularity label.
            val sortLabelRes = catalogSortOptions.firstOrNull { it.first == sheetFilters.ordering }?.second
            BottomSheetActionItem(sortTitle, { showOrdering = true }, Modifier.testTag("catalog_sort"), stringResource(sortLabelRes ?: R.string.sort_popularity), trailing = {
                Icon(painterResource(R.drawable.ui_chevron_forward_rounded), contentDescription = null)
            })
        }
    }
    // Composed after the main sheet so it opens on top of the picker; it is drawn only while the
    // flag is set and a picker exists.
    if (showPickerOrdering && activePicker != null) {
        CatalogPickerOrderingSheet(
            ordering = activePicker.ordering,
            onDismiss = { showPickerOrdering = false },
            onSelect = {
                showPickerOrdering = false
                viewModel.setPickerOrdering(it)
            }
        )
    }
}

/**
 * Title resource for each directory, used for the picker title, the search placeholder and the
 * extra-parameter rows.
 */
@StringRes
private fun catalogDirectoryTitle(directory: CatalogDirectory): Int = when (directory) {
    CatalogDirectory.Country -> R.string.search_country_placeholder
    CatalogDirectory.Genre -> R.string.search_genre_placeholder
    CatalogDirectory.Language -> R.string.search_language_placeholder
    CatalogDirectory.Region -> R.string.station_info_region
    CatalogDirectory.City -> R.string.station_info_city
}

/**
 * Reads the single selected option for a directory from the given filters; the `when` is
 * exhaustive, so a new directory needs a branch here.
 */
private fun option(filters: StationCatalogFilters, directory: CatalogDirectory): CatalogFilterOption? = when (directory) {
    CatalogDirectory.Country -> filters.country
    CatalogDirectory.Genre -> filters.genre
    CatalogDirectory.Language -> filters.language
    CatalogDirectory.Region -> filters.region
    CatalogDirectory.City -> filters.city
}
