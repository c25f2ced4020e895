/*
 * Marks the home country prompt as dismissed by invoking the given use case with true.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.domain.settings.SetHomeCountryPromptDismissedUseCase

private suspend fun dismissCountryPrompt(
    dismissCountryPromptUseCase: SetHomeCountryPromptDismissedUseCase
) {
    dismissCountryPromptUseCase(true)
}
