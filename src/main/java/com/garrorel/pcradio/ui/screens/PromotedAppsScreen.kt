/*
 * Draws the promoted-apps screen from a PromotedAppsUiState. It shows a grid of app cards when
 * apps exist, and otherwise a loader, an error message or an empty message. PromotedAppsContent
 * chooses what to draw, and resolvePromotedAppsStateTag chooses a test tag for the root Box by
 * running the same checks in the same order, so the two must change together. The grid uses one or
 * two columns based on the available width. The message state puts the initial TV focus on its
 * retry button.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.promo.PromotedApp
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.AppPromoCard
import com.garrorel.pcradio.ui.components.UniversalLoader
import com.garrorel.pcradio.ui.components.appTvInitialContentFocus
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.PromotedAppsUiState

@Composable
fun PromotedAppsContent(
    state: PromotedAppsUiState,
    onAppClick: (PromotedApp) -> Unit,
    onRetryClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .testTag(resolvePromotedAppsStateTag(state))
    ) {
        // Order matters: a non-empty app list wins over isLoading and hasLoadError, so a reload
        // that is running or has failed keeps the current list on screen instead of replacing it
        // with a spinner or an error.
        when {
            state.apps.isNotEmpty() -> PromotedAppsList(state.apps, onAppClick)
            state.isLoading -> UniversalLoader(modifier = Modifier.align(Alignment.Center))
            // When the network is unavailable, this uses the no-connection strings and sets
            // showWarning. Any other load error uses the server strings and only showError, which
            // selects the error icon.
            state.hasLoadError -> PromotedAppsMessageState(
                title = if (state.isNetworkUnavailable) {
                    stringResource(R.string.home_error_no_connection_title)
                } else {
                    stringResource(R.string.home_error_server_title)
                },
                message = if (state.isNetworkUnavailable) {
                    stringResource(R.string.home_error_no_connection_message)
                } else {
                    stringResource(R.string.home_error_server_message)
                },
                showWarning = state.isNetworkUnavailable,
                showError = true,
                onRetryClick = onRetryClick,
                modifier = Modifier.align(Alignment.Center)
            )
            else -> PromotedAppsMessageState(
                title = stringResource(R.string.promoted_apps_empty_title),
                message = stringResource(R.string.promoted_apps_empty_message),
                showWarning = false,
                showError = false,
                onRetryClick = onRetryClick,
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

@Composable
fun PromotedAppsList(
    apps: List<PromotedApp>,
    onAppClick: (PromotedApp) -> Unit
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // For example, a maxWidth at or above twoColumnMinWidth gives two columns and expanded
        // cards, while anything narrower gives one column with compact cards.
        val isWide = maxWidth >= PromotedAppsScreenTokens.twoColumnMinWidth
        val columns = if (isWide) 2 else 1
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = Modifier
                .fillMaxSize()
                .testTag("promoted_apps_scrollable_list"),
            contentPadding = PaddingValues(
                start = PromotedAppsScreenTokens.contentPadding,
                top = AppSpacingTokens.screenTopPadding,
                end = PromotedAppsScreenTokens.contentPadding,
                bottom = PromotedAppsScreenTokens.contentPadding
            ),
            verticalArrangement = Arrangement.spacedBy(PromotedAppsScreenTokens.cardSpacing),
            horizontalArrangement = Arrangement.spacedBy(PromotedAppsScreenTokens.contentPadding)
        ) {
            // The intro spans maxLineSpan, so it fills a whole row in both layouts and never sits
            // in a column slot beside the first card.
            item(
                key = "promoted_apps_intro",
                span = { GridItemSpan(maxLineSpan) }
            ) {
                Text(
                    text = stringResource(R.string.promoted_apps_intro),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // Items are keyed by id, and lazy grid keys must be unique, so two apps with the same
            // id would fail at layout time.
            items(
                items = apps,
                key = PromotedApp::id
            ) { app ->
                AppPromoCard(
                    title = app.title,
                    description = app.description,
                    shortText = app.shortText,
                    artwork = app.iconUrl,
                    actionText = stringResource(R.string.promoted_apps_install),
                    onClick = { onAppClick(app) },
                    modifier = if (app.id == apps.first().id) {
                        // Only the card whose id matches the first app's id requests initial TV
                        // focus. apps.first() is evaluated only while an item is being built, so
                        // an empty list never reaches it.
                        Modifier.appTvInitialContentFocus()
                    } else {
                        Modifier
                    },
                    expanded = isWide,
                    verticalPadding = AppSpacingTokens.element
                )
            }
        }
    }
}

/**
 * Shared centred layout for both the error state and the empty state: an icon, a title, a message
 * and a retry button stacked with stateContentSpacing.
 */
@Composable
fun PromotedAppsMessageState(
    title: String,
    message: String,
    showWarning: Boolean,
    showError: Boolean,
    onRetryClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(PromotedAppsScreenTokens.contentPadding),
        verticalArrangement = Arrangement.spacedBy(PromotedAppsScreenTokens.stateContentSpacing),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(
                when {
                    // showWarning is checked before showError, so the no-connection case, where
                    // both are true, gets the warning icon rather than the error icon.
                    showWarning -> R.drawable.ui_icon_warning_24
                    showError -> R.drawable.ui_icon_error_24
                    else -> R.drawable.promo_apps_24
                }
            ),
            contentDescription = null,
            modifier = Modifier.size(PromotedAppsScreenTokens.stateIconSize),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )

        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )

        Text(
            text = message,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )

        // The retry button takes the initial TV focus because it is the only action in this state,
        // so D-pad users start on it.
        AppPrimaryActionButton(
            text = stringResource(R.string.home_error_retry),
            onClick = onRetryClick,
            modifier = Modifier
                .appTvInitialContentFocus()
                .primaryCtaButtonWidth()
                .testTag("promoted_apps_retry")
        )
    }
}

/**
 * Returns a tag naming the state that PromotedAppsContent is drawing, so tests can read the active
 * branch from the root Box without inspecting its children.
 */
fun resolvePromotedAppsStateTag(state: PromotedAppsUiState): String {
    return when {
        state.apps.isNotEmpty() -> "promoted_apps_list"
        state.isLoading -> "promoted_apps_loading"
        state.hasLoadError -> "promoted_apps_error"
        else -> "promoted_apps_empty"
    }
}
