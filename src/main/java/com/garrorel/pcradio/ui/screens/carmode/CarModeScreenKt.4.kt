package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppScrollableTabs
import com.garrorel.pcradio.ui.components.AppTabItem
import com.garrorel.pcradio.ui.components.AppTabsColors
import com.garrorel.pcradio.ui.components.AppTabsVariant
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor

@Composable
fun CarModeSeeAllButton(
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A square of tabsActionHeight with a circular click shape, centring the smaller chevron.
    Box(
        modifier = modifier
            .size(CarModeTokens.tabsActionHeight)
            .carModeTvRemoteClick(
                onClick = onClick,
                shape = CircleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(R.drawable.ui_icon_chevron_right_24),
            contentDescription = contentDescription,
            modifier = Modifier.size(CarModeTokens.tabsChevronSize),
            tint = carModePrimaryTextColor,
        )
    }
}

@Composable
fun CarModeTabs(
    tabs: List<CarModeTabPage>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so that onEnter and the index-0 tab modifier share one requester across
    // recompositions.
    val firstTabFocusRequester = remember { FocusRequester() }
    // Built from tabs one to one, so the tabs[index] lookup in tabModifier stays in range. An
    // iconScale of 0.5 gives half of tabsIconSize.
    val items = tabs.map { page ->
        AppTabItem(
            label = page.title,
            iconResId = page.iconResId,
            iconSize = CarModeTokens.tabsIconSize * page.iconScale,
            enabled = true,
        )
    }
    // Items and the tray share tabsTrayHeight, so each tab fills the row's full height.
    AppScrollableTabs(
        selectedIndex = selectedIndex,
        items = items,
        onSelectIndex = onTabSelected,
        variant = AppTabsVariant.Overlay,
        colors = AppTabsColors(
            selectedText = carModePrimaryTextColor,
            selectedIcon = carModeIconColor,
            unselectedText = carModePrimaryTextColor,
        ),
        itemHeight = CarModeTokens.tabsTrayHeight,
        modifier = modifier
            .height(CarModeTokens.tabsTrayHeight)
            // Entering the tab row moves focus to the first tab
            .focusProperties {
                // The requester is attached only to the tab at index 0, so focus arriving from any
                // direction lands on that tab, not on the selected one.
                onEnter = { firstTabFocusRequester.requestFocus() }
            }
            .focusGroup(),
        tabModifier = { index ->
            Modifier
                .onOnboardingAnchor(tabs[index].anchorKey)
                .then(
                    if (index == 0) Modifier.focusRequester(firstTabFocusRequester) else Modifier,
                )
        },
    )
}
