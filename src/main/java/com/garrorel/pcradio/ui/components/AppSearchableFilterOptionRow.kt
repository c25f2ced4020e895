/*
 * Draws one filter option as a row with a selection checkbox and, only when canNavigate is true, a
 * navigate button that calls onSelect for the option. The caller supplies the checkbox and
 * navigate focus requesters. They are attached to the controls here and also passed to the
 * focus-property builders, so directional movement between the two controls depends on both sides
 * using the same requester instances. moveRightToActions always goes on whichever control ends the
 * row.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag

internal class AppSearchableFilterOptionRow(
    private val isSelected: (AppFilterOption) -> Boolean,
    private val option: AppFilterOption,
    private val checkboxFocus: FocusRequester,
    private val canNavigate: Boolean,
    private val moveRightToActions: Modifier,
    private val optionKey: (AppFilterOption) -> String,
    private val onToggleOption: ((AppFilterOption) -> Unit)?,
    private val selectionEnabled: Boolean,
    private val navigateFocus: FocusRequester,
    private val onSelect: (AppFilterOption) -> Unit,
    private val rowFocus: FocusRequester,
    private val optionLabel: (AppFilterOption) -> String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(BottomSheetListTokens.trailingContentSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val selected = isSelected(option)
            // This is keyed only on canNavigate. rowFocus and navigateFocus are captured on the
            // first composition, so new requester instances passed later are ignored until
            // canNavigate changes.
            val rowFocusProperties = remember(canNavigate) {
                rowFocusProperties(
                    rowFocus = rowFocus,
                    canNavigate = canNavigate,
                    navigateFocus = navigateFocus,
                )
            }
            AppSelectionCheckbox(
                checked = selected,
                onCheckedChange = remember(onToggleOption, option) {
                    checkboxToggle(
                        onToggleOption = onToggleOption,
                        option = option,
                    )
                },
                modifier = Modifier
                    .focusRequester(checkboxFocus)
                    .focusProperties(rowFocusProperties)
                    .then(if (canNavigate) Modifier else moveRightToActions)
                    .testTag("filter_option_select_${optionKey(option)}"),
                enabled = selectionEnabled,
            )
            if (canNavigate) {
                // There are no keys here, so this is built once while the branch stays composed
                // and keeps the first checkboxFocus it saw.
                val navigateFocusProperties = remember {
                    navigateFocusProperties(checkboxFocus = checkboxFocus)
                }
                AppIconActionButton(
                    onClick = remember(onSelect, option) {
                        navigateAction(
                            onSelect = onSelect,
                            option = option,
                        )
                    },
                    modifier = Modifier
                        .width(AppInteractionTokens.minTouchTargetSize)
                        .focusRequester(navigateFocus)
                        .focusProperties(navigateFocusProperties)
                        .then(moveRightToActions)
                        .testTag("filter_option_navigate_${optionKey(option)}"),
                    enabled = selectionEnabled,
                ) {
                    optionLabel(option)
                }
            }
        }
    }
}
