/*
 * On the history route, dismisses the search-history-return sticker with the given ids, unless
 * that onboarding flow is already completed.
 */
package com.garrorel.pcradio.ui.screens

internal suspend fun dismissSearchHistoryReturnSticker(
    isHistoryRoute: Boolean,
    onboardingRuntime: RootOnboardingRuntime,
    searchHistoryReturnStickerIds: Set<String>,
) {
    if (!isHistoryRoute) return
    if (onboardingRuntime.searchHistoryReturn.state.value.isCompleted) return

    onboardingRuntime.searchHistoryReturn.viewModel.dismissSticker(
        "SEARCH_HISTORY_RETURN",
        searchHistoryReturnStickerIds,
    )
}
