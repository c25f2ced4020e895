/*
 * Renders the toolbar above a catalog dictionary list. It switches between two layouts: a
 * collapsed row with a search button and a sort chip, and an expanded search bar with a close
 * button. Both composables hold no state of their own. The search mode, query, menu visibility and
 * selected option all come in as parameters, and every interaction goes out through a callback, so
 * the caller owns and updates the state. In collapsed mode the sort menu is a bottom sheet listing
 * sortOptions; in search mode the same sort state and callbacks are handed to
 * TabsUniversalSearchBar instead.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.appCardBorderStroke

/**
 * Pill-shaped outlined button showing a sort icon, the label and a down arrow. Its width is
 * clamped between the min and max tokens, and the label is the only child that can shrink.
 */
@Composable
fun CatalogDictionarySortChip(
    label: String,
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The semantics description sits on the whole surface, so screen readers announce description
    // instead of the bare label. Both icons pass null descriptions and add nothing to what is
    // spoken.
    Surface(
        onClick = onClick,
        modifier = modifier
            .semantics { contentDescription = description }
            .height(CatalogDictionaryToolbarTokens.sortChipHeight)
            .widthIn(
                min = CatalogDictionaryToolbarTokens.sortChipMinWidth,
                max = CatalogDictionaryToolbarTokens.sortChipMaxWidth,
            ),
        shape = AppInteractionTokens.pillShape,
        color = Color.Transparent,
        border = appCardBorderStroke(),
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = CatalogDictionaryToolbarTokens.sortChipHorizontalPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = AppIcons.sort,
                contentDescription = null,
                modifier = Modifier.size(CatalogDictionaryToolbarTokens.sortChipIconSize),
            )
            Spacer(Modifier.width(6.dp))
            // weight(1f, fill = false) lets a long label shrink and ellipsize on one line, so the
            // arrow stays visible inside the max width. Because fill is false, a short label keeps
            // the chip at its content width instead of stretching it.
            Text(
                text = label,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
            Spacer(Modifier.width(2.dp))
            Icon(
                imageVector = AppIcons.arrowDown,
                contentDescription = null,
                modifier = Modifier.size(CatalogDictionaryToolbarTokens.sortChipIconSize),
            )
        }
    }
}

/**
 * Stateless toolbar: the caller must flip searchActive and showSortMenu in response to the
 * callbacks, or the layout never changes.
 */
@Composable
fun CatalogDictionaryToolbar(
    searchActive: Boolean,
    query: String,
    sortLabel: String,
    sortOptions: List<String>,
    selectedSortOption: String,
    showSortMenu: Boolean,
    placeholder: String,
    searchEnabled: Boolean,
    onActivateSearch: () -> Unit,
    onCloseSearch: () -> Unit,
    onQueryChanged: (String) -> Unit,
    onSearch: () -> Unit,
    onResetSearch: () -> Unit,
    onSortMenuClick: () -> Unit,
    onSortMenuDismiss: () -> Unit,
    onSortOptionSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    searchActionModifier: Modifier = Modifier,
    searchBarModifier: Modifier = Modifier,
    sortModifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .testTag("catalog_dictionary_toolbar")
            .padding(
                horizontal = CatalogDictionaryToolbarTokens.horizontalPadding,
                vertical = CatalogDictionaryToolbarTokens.verticalPadding,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Only one branch is composed at a time, so the sort bottom sheet further down can only
        // appear while search is inactive.
        if (searchActive) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(CatalogDictionaryToolbarTokens.controlSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The bar takes the width left over after the close button through weight(1f). The
                // caller's searchBarModifier is appended after the weight. Focus clearing is a
                // no-op here, and searchEnabled is forwarded as canActivateSearch.
                TabsUniversalSearchBar(
                    query = query,
                    onQueryChanged = onQueryChanged,
                    onSearch = onSearch,
                    onClearFocus = {},
                    canActivateSearch = searchEnabled,
                    resetList = onResetSearch,
                    isSortMenuExpanded = showSortMenu,
                    onSortMenuClick = onSortMenuClick,
                    onSortMenuDismiss = onSortMenuDismiss,
                    sortOptions = sortOptions,
                    selectedSortOption = selectedSortOption,
                    onSortOptionSelected = onSortOptionSelected,
                    modifier = Modifier
                        .weight(1f)
                        .then(searchBarModifier),
                    placeholder = placeholder,
                )
                // Returns to the collapsed row only once the caller sets searchActive to false in
                // onCloseSearch.
                AppIconActionButton(
                    onClick = onCloseSearch,
                    modifier = Modifier.testTag("catalog_dictionary_close_search_action"),
                    size = CatalogDictionaryToolbarTokens.searchActionSize,
                    shape = AppInteractionTokens.compactActionShape,
                ) {
                    Icon(
                        imageVector = AppIcons.close,
                        contentDescription = null,
                    )
                }
            }
        } else {
            // Resolved once and used both as the sheet title and as the prefix of the chip's
            // spoken description. For a sortLabel of "Name", the chip announces this resource text
            // followed by ": Name".
            val fullSortLabel = stringResource(R.string.sort_cd)

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(CatalogDictionaryToolbarTokens.controlSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The test tag is applied first, and the caller's searchActionModifier is chained
                // after it.
                AppIconActionButton(
                    onClick = onActivateSearch,
                    modifier = Modifier
                        .testTag("catalog_dictionary_search_action")
                        .then(searchActionModifier),
                    size = CatalogDictionaryToolbarTokens.searchActionSize,
                    shape = AppInteractionTokens.compactActionShape,
                ) {
                    Icon(
                        imageVector = AppIcons.search,
                        contentDescription = null,
                    )
                }
                CatalogDictionarySortChip(
                    label = sortLabel,
                    description = "$fullSortLabel: $sortLabel",
                    onClick = onSortMenuClick,
                    modifier = Modifier
                        .testTag("catalog_dictionary_sort_action")
                        .then(sortModifier),
                )
            }

            // The sheet stays visible while showSortMenu is true. Dismissing it only calls
            // onSortMenuDismiss, so the caller has to clear the flag.
            if (showSortMenu) {
                AppActionBottomSheet(
                    title = fullSortLabel,
                    onDismiss = onSortMenuDismiss,
                ) {
                    // Selection is decided by string equality with selectedSortOption. If two
                    // options have identical text, both are shown as selected, and if nothing
                    // matches, no item is marked.
                    sortOptions.forEach { option ->
                        val selected = option == selectedSortOption
                        // Keyed on both callbacks and the option, so the click lambda is reused
                        // across recompositions and rebuilt only when one of them changes.
                        val selectOption = remember(onSortOptionSelected, option, onSortMenuDismiss) {
                            {
                                // The selection is reported before the dismiss call, so the caller
                                // sees the new option before the menu-closed signal.
                                onSortOptionSelected(option)
                                onSortMenuDismiss()
                            }
                        }
                        // Role.RadioButton tells accessibility services these items form a
                        // single-choice group.
                        AppActionBottomSheetItem(
                            text = option,
                            onClick = selectOption,
                            selected = selected,
                            role = Role.RadioButton,
                        )
                    }
                }
            }
        }
    }
}
