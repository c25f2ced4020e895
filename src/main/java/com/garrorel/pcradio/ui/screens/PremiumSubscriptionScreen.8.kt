package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionUiState

@Composable
fun AnimatedVisibilityScope.PremiumTermsBullets(
    items: List<Int>,
    focusRequesters: List<FocusRequester>,
    canMoveFocus: Boolean,
    termsShape: RoundedCornerShape,
    menuFocusRequester: FocusRequester
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        items.forEachIndexed { index, item ->
            val interactionSource = remember { MutableInteractionSource() }
            val isFocused by interactionSource.collectIsFocusedAsState()
            val bulletText = "\u2022 ${stringResource(item)}"
            val bulletStyle = MaterialTheme.typography.bodySmall
            val bulletColor = MaterialTheme.colorScheme.onSurfaceVariant
            // `when` takes the first match, so a single bullet gets only the first tag; an empty
            // list never reaches this.
            val semanticsModifier = when (index) {
                0 -> Modifier.testTag("premium_first_bullet")
                items.lastIndex -> Modifier.testTag("premium_last_bullet")
                else -> Modifier
            }
            Text(
                text = bulletText,
                color = bulletColor,
                style = bulletStyle,
                modifier = Modifier
                    .fillMaxWidth()
                    .then(semanticsModifier)
                    .focusRequester(focusRequesters[index])
                    .focusProperties {
                        // D-pad up/down walks the bullets; the first bullet leads up to the menu.
                        if (canMoveFocus) {
                            up = focusRequesters.getOrNull(index - 1) ?: menuFocusRequester
                            // The last bullet has no next requester, so down falls back to default
                            // focus traversal.
                            down = focusRequesters.getOrNull(index + 1) ?: FocusRequester.Default
                        }
                    }
                    .appTvRemoteFocusHighlight(
                        focused = isFocused,
                        shape = termsShape
                    )
                    .focusable(canMoveFocus, interactionSource)
                    .padding(AppSpacingTokens.content)
            )
        }
    }
}

@Composable
fun PremiumTvPlanSheet(
    state: PremiumSubscriptionUiState,
    sheetPlans: List<PremiumPlanSpec>,
    fallbackPrice: String,
    onPurchase: (PremiumPlanSpec) -> Unit,
    onDismiss: () -> Unit,
    onOpenTelegram: () -> Unit
) {
    // There is one requester per plan, in the same order as `sheetPlans`, rebuilt whenever the
    // list changes, which also restarts the initial-focus effect below.
    val planFocusRequesters = remember(sheetPlans) {
        sheetPlans.map { FocusRequester() }
    }
    val telegramFocusRequester = remember { FocusRequester() }
    val closeFocusRequester = remember { FocusRequester() }
    val menuFocusRequester = remember { FocusRequester() }
    val inputModeManager = LocalInputModeManager.current
    var hasRequestedInitialFocus by remember { mutableStateOf(false) }
    // This is saveable so it survives recreation, unlike `hasRequestedInitialFocus`, which resets
    // and lets initial focus be requested again.
    val shouldRestorePreviousFocus = rememberSaveable { mutableStateOf(false) }
    // While loading, plans count as unavailable even if some are already known.
    val plansAvailable = state.hasAvailablePlans && !state.isLoading
    val initialFocusRequester = if (plansAvailable) {
        telegramFocusRequester
    } else {
        closeFocusRequester
    }
    // If two plans share a `productId`, the later one wins.
    val planDetailsByProductId = state.planDetails.associateBy { it.productId }
    LaunchedEffect(planFocusRequesters) {
        if (!hasRequestedInitialFocus) {
            // Switch to key input and wait one frame so the first plan can take focus.
            inputModeManager.requestInputMode(InputMode.Keyboard)
            withFrameNanos { }
            // Only a successful request latches the flag, so with no plans, or a failed request,
            // the effect runs again when `sheetPlans` changes.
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
