/*
 * Shows a TV sheet for buying plans. It makes one focus requester per plan, plus requesters for
 * the Telegram, close and menu targets. It works out whether plans can be shown, indexes plan
 * details by product id, and passes all of this to PremiumTvPlanSheetContent inside a full-width
 * box tagged for tests. On first composition an effect switches to keyboard input and tries to
 * focus the first plan.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.platform.testTag
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionUiState

@Composable
fun PremiumTvPlanSheet(
    state: PremiumSubscriptionUiState,
    sheetPlans: List<PremiumPlanSpec>,
    fallbackPrice: String,
    onPurchase: (PremiumPlanSpec) -> Unit,
    onDismiss: () -> Unit,
    onOpenTelegram: () -> Unit
) {
    // Keyed on sheetPlans, so a new plan list gets fresh requesters, index-aligned with the plans,
    // and also restarts the effect below.
    val planFocusRequesters = remember(sheetPlans) {
        sheetPlans.map { FocusRequester() }
    }
    val telegramFocusRequester = remember { FocusRequester() }
    val closeFocusRequester = remember { FocusRequester() }
    val menuFocusRequester = remember { FocusRequester() }
    val inputModeManager = LocalInputModeManager.current
    // Stays false if the plan list is empty or requestFocus fails, so a later requester list can
    // try again.
    var hasRequestedInitialFocus by remember { mutableStateOf(false) }
    // Kept as the state object itself so the content can read and write it, and saved across
    // recreation.
    val shouldRestorePreviousFocus = rememberSaveable { mutableStateOf(false) }
    val plansAvailable = state.hasAvailablePlans && !state.isLoading
    // Telegram is the initial target only when plans exist and loading has finished; otherwise the
    // close button is, for example while isLoading is true.
    val initialFocusRequester = if (plansAvailable) {
        telegramFocusRequester
    } else {
        closeFocusRequester
    }
    // If two details share a productId, the last one wins.
    val planDetailsByProductId = state.planDetails.associateBy { it.productId }
    LaunchedEffect(planFocusRequesters) {
        if (!hasRequestedInitialFocus) {
            // Switch to key input and wait one frame so the first plan can take focus.
            inputModeManager.requestInputMode(InputMode.Keyboard)
            withFrameNanos { }
            // For an empty plan list firstOrNull gives null, so the flag stays false.
            hasRequestedInitialFocus = planFocusRequesters.firstOrNull()?.requestFocus() == true
        }
    }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("premium_tv_plan_sheet")
    ) {
        PremiumTvPlanSheetContent(
            plans = sheetPlans,
            planDetailsByProductId = planDetailsByProductId,
            fallbackPrice = fallbackPrice,
            onPurchase = onPurchase,
            planFocusRequesters = planFocusRequesters,
            initialFocusRequester = initialFocusRequester,
            menuFocusRequester = menuFocusRequester,
            state = state,
            onOpenTelegram = onOpenTelegram,
            telegramFocusRequester = telegramFocusRequester,
            onDismiss = onDismiss,
            closeFocusRequester = closeFocusRequester,
            plansAvailable = plansAvailable,
            shouldRestorePreviousFocus = shouldRestorePreviousFocus
        )
    }
}
