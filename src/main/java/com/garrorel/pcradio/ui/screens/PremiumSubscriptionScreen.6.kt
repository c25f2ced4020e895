/*
 * Helpers for a premium subscription screen: plain wrappers that create, read and write Compose
 * Boolean and Int state, a purchase button with a disclosure line, a bridge into the TV plan
 * sheet, and a block choosing between the active-premium view and the hero. The selected product
 * id lives in a caller-owned MutableState<String> shared by the button and the plan sheet. Focus
 * links between the plan list and the purchase button rely on the caller's FocusRequesters.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionUiState

/**
 * Not wrapped in remember, so the caller must remember the result or every recomposition gets a
 * new state reset to false.
 */
private fun premiumSubscriptionContentLambda12Factory() = mutableStateOf(false)

/**
 * Reading value inside composition subscribes the reader, so later writes trigger recomposition.
 */
private fun premiumSubscriptionContentLambda13(state: MutableState<Boolean>) = state.value

private fun premiumSubscriptionContentLambda14(
    mutableState: MutableState<Boolean>,
    value: Boolean
) { mutableState.value = value }

/**
 * intValue reads and writes the Int without boxing it as a generic State would.
 */
private fun premiumSubscriptionContentLambda16(state: MutableIntState) = state.intValue

private fun premiumSubscriptionContentLambda17(state: MutableIntState, value: Int) { state.intValue = value }

@Composable
private fun premiumSubscriptionContentLambda22(
    selectedProductId: String,
    onPurchase: (String) -> Unit,
    selectedProductIdState: MutableState<String>,
    purchaseRequester: FocusRequester,
    planRequesters: List<FocusRequester>,
    sectionBottomRequester: FocusRequester
) {
        // The label shows the passed-in selectedProductId, while onClick reads the shared state
        // only when clicked.
        AppPrimaryActionButton(
            label = stringResource(R.string.premium_purchase_continue, selectedProductId),
            onClick = { onPurchase(premiumSubscriptionContentLambda4(selectedProductIdState)) },
            modifier = Modifier
                .focusRequester(purchaseRequester)
                .focusProperties {
                    // With an empty plan list, up falls back to FocusRequester.Default, which
                    // leaves the move to normal focus search.
                    up = planRequesters.lastOrNull() ?: FocusRequester.Default
                    // Down moves focus out of this section to the caller's bottom requester.
                    down = sectionBottomRequester
                }
                .primaryCtaButtonWidth()
                .testTag("premium_purchase_button"),
        )
        Text(
            text = stringResource(R.string.premium_purchase_disclosure),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
}

@Composable
private fun premiumSubscriptionContentLambda23(
    s: PremiumSubscriptionUiState,
    planRequesters: List<FocusRequester>,
    selectedProductIdState: MutableState<String>,
    onPurchase: (String) -> Unit,
    onClose: () -> Unit
) {
    // Selecting a plan writes the same shared state the purchase callback later reads, so a
    // purchase from the sheet uses the latest selection.
    PremiumTvPlanSheet(
        state = s,
        planRequesters = planRequesters,
        selectedProductId = premiumSubscriptionContentLambda4(selectedProductIdState),
        onSelectProduct = { premiumSubscriptionContentLambda5(selectedProductIdState, it) },
        onPurchaseProduct = { onPurchase(premiumSubscriptionContentLambda4(selectedProductIdState)) },
        onClose = onClose,
    )
}

@Composable
private fun premiumSubscriptionContentLambda23Content(
    s: PremiumSubscriptionUiState,
    debugAvailable: Boolean
) {
    // Active premium is checked first; debugAvailable matters only for non-premium users, and when
    // it is true nothing is drawn here.
    if (s.isPremiumActive) {
        Column(verticalArrangement = Arrangement.spacedBy(PremiumSubscriptionTokens.sectionSpacing)) {
            PremiumActiveCard(expirationText = rememberPremiumExpirationLabel(s.premiumExpirationMillis))
            PremiumBenefits(isActive = true)
        }
    } else if (!debugAvailable) {
        PremiumHero()
    }
}
