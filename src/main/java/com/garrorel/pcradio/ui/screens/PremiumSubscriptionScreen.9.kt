/*
 * Lays out the TV version of the premium plan sheet as two equal-width columns, with scrollable
 * plan options on the left and purchase actions over the legal terms on the right. Each plan gets
 * its own FocusRequester, and explicit focusProperties set where D-pad up, down, left and right
 * move focus. The selected product id and the purchase flag are read from the UI state once per
 * composition. Clicks are passed back through the callbacks, and the only state kept here is
 * whether the terms are expanded.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.premium.PremiumPlanDetails
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionUiState
import kotlin.ranges.coerceAtMost

/**
 * Takes the plan specs in display order and looks up prices by product id, so a spec with no entry
 * in detailsById still renders, using placeholder price text.
 */
@Composable
internal fun PremiumTvPlanSheet(
    uiState: PremiumSubscriptionUiState,
    orderedPlanSpecs: List<PremiumPlanSpec>,
    detailsById: Map<String, PremiumPlanDetails>,
    onPlanSelected: (PremiumPlanSpec) -> Unit,
    onPurchaseClick: () -> Unit,
    onRestoreClick: () -> Unit,
) {
    val purchaseFocusRequester = remember { FocusRequester() }
    val restoreFocusRequester = remember { FocusRequester() }
    val termsFocusRequester = remember { FocusRequester() }
    val purchaseContentFocusRequester = remember { FocusRequester() }
    // This is plain remember, not rememberSaveable, so the expanded flag goes back to collapsed if
    // the composition is recreated.
    var termsExpanded by remember { mutableStateOf(false) }
    // Creates one requester per plan position, keyed by index, so each position keeps the same
    // instance across recompositions. For example, three plans give requesters at indices 0, 1 and
    // 2.
    val planFocusRequesters = orderedPlanSpecs.mapIndexed { index, _ ->
        remember(index) { FocusRequester() }
    }
    val selectedProductId = uiState.selectedProductId
    val canPurchase = uiState.canPurchaseSelectedPlan

    // BoxWithConstraints exposes maxHeight, which the Row uses to cap its height.
    BoxWithConstraints {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(maxHeight.coerceAtMost(AppSpacingTokens.section * 24))
                .padding(PremiumSubscriptionTokens.screenPadding),
            horizontalArrangement = Arrangement.spacedBy(
                PremiumSubscriptionTokens.tvColumnSpacing
            ),
            verticalAlignment = Alignment.Top,
        ) {
            // The plan list scrolls on its own, so a long list does not push the purchase column
            // out of view.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .testTag("premium_content_scroll"),
                verticalArrangement = Arrangement.spacedBy(
                    PremiumSubscriptionTokens.cardSpacing
                ),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.premium_plans_title),
                    style = MaterialTheme.appDiscoveryTypography.sectionTitle,
                )
                orderedPlanSpecs.forEachIndexed { index, planSpec ->
                    val details = detailsById[planSpec.productId]
                    PremiumPlanOption(
                        spec = planSpec,
                        price = details?.formattedPrice
                            ?: stringResource(R.string.premium_price_placeholder),
                        discountPercent = detailsById[planSpec.productId]?.discountPercent,
                        selected = selectedProductId == planSpec.productId,
                        enabled = true,
                        onClick = { onPlanSelected(planSpec) },
                        modifier = Modifier
                            .focusRequester(planFocusRequesters[index])
                            .focusProperties {
                                // Down moves to the next plan. On the last plan getOrElse falls
                                // back to purchaseContentFocusRequester. With three plans, plan 2
                                // goes down to that fallback.
                                val nextIndex = index + 1
                                down = planFocusRequesters.getOrElse(nextIndex) {
                                    purchaseContentFocusRequester
                                }
                                // Up from the first plan wraps to the last one. With three plans,
                                // pressing up on plan 0 moves to plan 2. For any other index,
                                // index - 1 is always inside the list, so it moves to the previous
                                // plan.
                                up = if (index == 0) {
                                    planFocusRequesters.last()
                                } else {
                                    planFocusRequesters.getOrElse(index - 1) {
                                        purchaseContentFocusRequester
                                    }
                                }
                                // Cancel stops focus from leaving the plan list toward the left
                                // edge.
                                left = FocusRequester.Cancel
                                right = purchaseContentFocusRequester
                            },
                    )
                }
            }
            // The right column splits into a fixed action block, a divider and a terms area that
            // takes the remaining height through weight(1f).
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("premium_sheet_fixed_action"),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
                ) {
                    // When the selected id has no details entry, the placeholder text is formatted
                    // into the button label in place of a price.
                    val selectedPrice = detailsById[selectedProductId]
                        ?.formattedPrice
                        ?: stringResource(R.string.premium_price_placeholder)
                    AppPrimaryActionButton(
                        text = stringResource(
                            R.string.premium_purchase_continue,
                            selectedPrice
                        ),
                        onClick = onPurchaseClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(purchaseFocusRequester)
                            .focusProperties {
                                up = restoreFocusRequester
                                // Left jumps to the first plan. When there are no plans, Default
                                // leaves the move to the normal focus search.
                                left = planFocusRequesters.firstOrNull() ?: FocusRequester.Default
                                right = FocusRequester.Cancel
                            }
                            .testTag(
                                "premium_purchase_button"
                            ),
                        enabled = canPurchase,
                    )
                    Text(
                        text = stringResource(R.string.premium_purchase_disclosure),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        textAlign = TextAlign.Center,
                    )
                    // The unavailable message appears only after loading has finished and no plans
                    // are available. It stays hidden while loading, even if the list is still
                    // empty.
                    if (!uiState.isLoading && !uiState.hasAvailablePlans) {
                        Text(
                            text = stringResource(
                                R.string.premium_service_unavailable
                            ),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center,
                        )
                    }
                    PremiumRestoreButton(
                        inProgress = uiState.isRestoreInProgress,
                        onClick = onRestoreClick,
                        modifier = Modifier
                            .focusRequester(restoreFocusRequester)
                            .focusProperties {
                                // The purchase button is skipped while it cannot be used.
                                up = if (canPurchase) {
                                    purchaseFocusRequester
                                } else {
                                    FocusRequester.Default
                                }
                                // Down leads into the terms title, which is the last focus stop in
                                // this column.
                                down = termsFocusRequester
                                left = planFocusRequesters.firstOrNull() ?: FocusRequester.Default
                            }
                            .testTag("premium_restore_button"),
                    )
                }
                HorizontalDivider(
                    modifier = Modifier.padding(top = AppSpacingTokens.content),
                )
                // Only this area scrolls in the right column, so the purchase and restore buttons
                // stay fixed above the terms.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    PremiumTerms(
                        expanded = termsExpanded,
                        onToggleExpanded = { termsExpanded = !termsExpanded },
                        bringLegalNotesIntoView = remember<suspend () -> Unit> { {} },
                        legalNotesTopTitleModifier = Modifier
                            .focusRequester(termsFocusRequester)
                            .focusProperties {
                                // Up from the terms title returns to the restore button, matching
                                // that button's own down link.
                                up = restoreFocusRequester
                                left = planFocusRequesters.firstOrNull() ?: FocusRequester.Default
                                // Cancel on right and down keeps focus on the terms title at the
                                // column's right and bottom edges, and left still jumps back to
                                // the first plan.
                                right = FocusRequester.Cancel
                                down = FocusRequester.Cancel
                            }
                            .testTag("premium_legal_notes_focus"),
                    )
                }
            }
        }
    }
}
