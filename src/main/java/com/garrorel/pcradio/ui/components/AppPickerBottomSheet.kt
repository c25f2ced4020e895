/*
 * Builds a modal bottom sheet for picking items: a title row with optional trailing controls, a
 * divider, a search field bound to the caller's query, then caller-supplied content. The caller
 * owns both the query text and the sheet state, and this composable only passes edits out through
 * onQueryChanged and dismissals through onDismissRequest. The sheet's height is worked out from
 * the screen height each time it composes, and is either fixed or used as a cap.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.appBottomSheetSurface
import com.garrorel.pcradio.ui.theme.forWindow

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppPickerBottomSheet(
    title: String,
    query: String,
    onQueryChanged: (String) -> Unit,
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    fixedHeight: Boolean = true,
    heightFraction: Float = 0.86f,
    trailingContent: (@Composable RowScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // Screen height in dp times heightFraction; for example, an 800dp screen with the default 0.86
    // gives 688dp.
    val maxHeight = (LocalConfiguration.current.screenHeightDp * heightFraction).dp
    // True pins the column to exactly that height, so the sheet stays the same size whatever the
    // content. False lets it shrink to fit the content, up to the same limit.
    val heightModifier = if (fixedHeight) {
        Modifier.height(maxHeight)
    } else {
        Modifier.heightIn(max = maxHeight)
    }

    // The sheet fills the maximum height, while the caller's modifier and the height limit go on
    // the inner Column, so the Column sets the visible size.
    AppModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        modifier = Modifier.fillMaxHeight(),
        containerColor = MaterialTheme.colorScheme.appBottomSheetSurface
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .then(heightModifier)
                .padding(
                    horizontal = BottomSheetSpacingTokens.outerHorizontalPadding,
                    vertical = BottomSheetSpacingTokens.outerVerticalPadding
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title the width left after the trailing content. It wraps
                // to two lines, then ends with an ellipsis.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontSize = AppHeaderTextTokens.textSize.forWindow(),
                        lineHeight = AppHeaderTextTokens.lineHeight.forWindow(),
                        fontWeight = AppHeaderTextTokens.weight
                    ),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // Called with the Row's scope, so trailing content can use RowScope modifiers.
                trailingContent?.invoke(this)
            }

            Spacer(Modifier.height(8.dp))

            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

            Spacer(Modifier.height(8.dp))

            // Only query edits reach the caller; the search, clear-focus and reset callbacks are
            // no-ops here. Any filtering has to happen in the caller, in response to
            // onQueryChanged.
            StationUniversalSearchBar(
                query = query,
                onQueryChanged = onQueryChanged,
                onSearch = {},
                onClearFocus = {},
                enabled = true,
                resetList = {},
                modifier = Modifier.fillMaxWidth(),
                placeholder = placeholder
            )

            Spacer(Modifier.height(10.dp))

            // Runs in the Column below the search bar. The Column is not scrollable, so long
            // content must scroll on its own.
            content()
        }
    }
}
