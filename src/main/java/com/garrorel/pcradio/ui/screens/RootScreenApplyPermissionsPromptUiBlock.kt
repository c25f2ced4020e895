package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.InAppReviewViewModel

/** Передаёт в InAppReviewViewModel, виден ли сейчас какой-либо из системных prompt. */
internal fun applyPermissionsPromptUiBlock(
    inAppReviewViewModel: InAppReviewViewModel,
    isAnyPermissionsPromptVisible: Boolean,
) {
    // Overwrites the previous value every call; passing false lifts the block.
    inAppReviewViewModel.setUiBlocked(isAnyPermissionsPromptVisible)
}
