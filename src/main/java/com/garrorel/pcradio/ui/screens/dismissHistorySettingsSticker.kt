/*
 * On a settings route, dismisses the history settings-open sticker with the given ids, unless
 * history onboarding is completed.
 */
package com.garrorel.pcradio.ui.screens

suspend fun dismissHistorySettingsSticker(
    currentRoute: String?,
    onboardingRuntime: RootOnboardingRuntime,
    historyStickerIds: Set<String>,
) {
    if (!isSettingsRoute(currentRoute)) return
    if (onboardingRuntime.history.state.value.isCompleted) return

    onboardingRuntime.history.viewModel.dismissSticker(
        "HISTORY_MENU_SETTINGS_OPEN",
        historyStickerIds,
    )
}
