/*
 * On the search route, dismisses the favorites-search-return sticker with the given ids, unless
 * that onboarding flow is already completed.
 */
package com.garrorel.pcradio.ui.screens

internal suspend fun dismissFavoritesSearchReturnSticker(
    isSearchRoute: Boolean,
    onboardingRuntime: RootOnboardingRuntime,
    favoritesSearchReturnStickerIds: Set<String>,
) {
    if (!isSearchRoute) return
    if (onboardingRuntime.favoritesSearchReturn.state.value.isCompleted) return

    onboardingRuntime.favoritesSearchReturn.viewModel.dismissSticker(
        "FAVORITES_SEARCH_RETURN",
        favoritesSearchReturnStickerIds,
    )
}
