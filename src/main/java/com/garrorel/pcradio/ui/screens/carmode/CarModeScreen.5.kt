package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch

// Lays out the car mode tabs with their "see all" action, followed by a
// horizontal pager holding one station carousel page per tab.
@Composable
fun CarModeTabsContent(
    tabs: List<CarModeTabPage>,
    pagerState: PagerState,
    onEntityClick: (CarStationListItem, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Scope tied to this composition, so a tab-triggered scroll still running is cancelled once
    // the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
        Column(
            modifier = modifier.padding(bottom = CarModeTokens.carouselBottomPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = CarModeTokens.tabsContainerHorizontalPadding,
                        top = CarModeTokens.tabsTopPadding,
                        end = CarModeTokens.tabsContainerHorizontalPadding
                    ),
                horizontalArrangement = Arrangement.spacedBy(CarModeTokens.tabsActionSpacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Remembered against scope and pager, so the click lambda stays the same across
                // the recompositions caused by every page change. The weight lets the tabs take
                // only the width left after the see-all button.
                CarModeTabs(
                    tabs = tabs,
                    currentPage = pagerState.currentPage,
                    onTabClick = remember(coroutineScope, pagerState) {
                        { page ->
                            coroutineScope.launch {
                                // Suspending call, hence the launch; clicks only animate the
                                // shared pager state.
                                pagerState.animateScrollToPage(page)
                            }
                        }
                    },
                    modifier = Modifier.weight(1f)
                )
                // Indexes tabs directly by currentPage, so tabs must be non-empty and cover every
                // pager page.
                CarModeSeeAllButton(
                    text = tabs[pagerState.currentPage].title,
                    onClick = tabs[pagerState.currentPage].onSeeAllClick
                )
            }
            Spacer(modifier = Modifier.height(CarModeTokens.tabsContentTopSpacing))
            // Each page binds its own index into the item click so the caller learns which tab the
            // station came from.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(CarModeTokens.tabsPagerHeight)
            ) { page ->
                StationCarouselPage(
                    items = tabs[page].stations,
                    onEntityClick = remember(onEntityClick, page) {
                        { item -> onEntityClick(item, page) }
                    },
                    onSeeAllClick = tabs[page].onSeeAllClick,
                    seeAllText = tabs[page].title,
                    modifier = Modifier.fillMaxSize(),
                    isLoading = tabs[page].isLoading
                )
            }
        }
 }
