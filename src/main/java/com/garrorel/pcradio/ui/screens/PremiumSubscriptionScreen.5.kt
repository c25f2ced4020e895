package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.LocalTvInitialContentFocus
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.theme.AppRadiusTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionUiState

@Composable
fun PremiumSubscriptionContent(
    uiState: PremiumSubscriptionUiState,
    onPlanClick: (String) -> Unit,
    onRestoreClick: () -> Unit,
    onErrorConsumed: () -> Unit,
    onRestoreMessageConsumed: () -> Unit,
    wideLayout: Boolean = false
) {
    // Built once per composition; this order is the display order, and the first entry is the
    // default and fallback selection.
    val plans = remember {
        listOf(
            PremiumPlanSpec(
                productId = "year_radio_subscribe",
                titleRes = R.string.premium_plan_year_title,
                imageRes = R.drawable.premium_plan_year_c,
                recommended = true
            ),
            PremiumPlanSpec(
                productId = "3_months_radio_subscribe",
                titleRes = R.string.premium_plan_quarter_title,
                imageRes = R.drawable.premium_plan_quarter_c
            ),
            PremiumPlanSpec(
                productId = "month_radio_subscribe",
                titleRes = R.string.premium_plan_month_title,
                imageRes = R.drawable.premium_plan_month_c
            )
        )
    }

    // associateBy keeps the last entry when two details share a productId.
    val detailsByProductId = remember(uiState.planDetails) {
        uiState.planDetails.associateBy { it.productId }
    }

    // While hasAvailablePlans is false, every plan is listed so the cards still show, with
    // placeholder prices. Once it is true, only plans that have details are offered.
    val availablePlans = remember(plans, detailsByProductId, uiState.hasAvailablePlans) {
        if (uiState.hasAvailablePlans) {
            plans.filter { detailsByProductId.containsKey(it.productId) }
        } else {
            plans
        }
    }

    // rememberSaveable keeps the choice across configuration changes. The year plan is the initial
    // pick.
    var selectedProductId by rememberSaveable { mutableStateOf("year_radio_subscribe") }

    // Keep the selection on a plan that is still offered.
    LaunchedEffect(availablePlans) {
        // If the list is empty, the selection falls back to the year id, which then has no details
        // and shows the placeholder price.
        if (availablePlans.none { it.productId == selectedProductId }) {
            selectedProductId = availablePlans.firstOrNull()?.productId
                ?: "year_radio_subscribe"
        }
    }

    // This is null when the selected plan has no details, for example while plans are unavailable.
    val selectedDetails = detailsByProductId[selectedProductId]
    val formattedPrice = selectedDetails?.formattedPrice
        ?: stringResource(R.string.premium_price_placeholder)
    // When this is false the purchase actions are left out entirely, not shown disabled.
    val purchaseButtonEnabled = uiState.hasAvailablePlans && !uiState.isLoading && !uiState.isPremiumActive

    val snackbarHostState = remember { SnackbarHostState() }
    val contentScrollState = rememberScrollState()
    // There is one requester per plan, index-aligned with availablePlans, and they are recreated
    // whenever that list changes.
    val planFocusRequesters = remember(availablePlans) {
        availablePlans.map { FocusRequester() }
    }
    val overviewFocusRequester = remember { FocusRequester() }
    val restoreFocusRequester = remember { FocusRequester() }
    val termsFocusRequester = remember { FocusRequester() }
    val useTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    var showTermsInfo by rememberSaveable { mutableStateOf(false) }
    // This stays 0 until the terms block is first laid out, so an earlier scroll request goes to
    // the top.
    var termsContentTop by remember { mutableIntStateOf(0) }

    val errorMessageRaw = uiState.error?.let { failure -> resolvePremiumErrorMessage(failure) }
    val restoreMessageText = uiState.restoreMessage?.let { message -> resolvePremiumRestoreMessage(message) }

    // showSnackbar suspends until the snackbar is dismissed, so consumption is reported only
    // afterwards. If the text changes first, this effect is cancelled and onErrorConsumed is not
    // called for the earlier message.
    LaunchedEffect(errorMessageRaw) {
        errorMessageRaw?.let {
            snackbarHostState.showSnackbar(it)
            onErrorConsumed()
        }
    }
    LaunchedEffect(restoreMessageText) {
        restoreMessageText?.let {
            snackbarHostState.showSnackbar(it)
            onRestoreMessageConsumed()
        }
    }

    // The purchase action always uses the current selection. Selecting a card does not buy it in
    // the column layout.
    val overviewActions = @Composable {
        PremiumOverviewActions(
            purchaseButtonText = formattedPrice,
            onPurchaseClick = { onPlanClick(selectedProductId) },
            purchaseFocusRequester = overviewFocusRequester,
            planFocusRequesters = planFocusRequesters,
            restoreFocusRequester = restoreFocusRequester,
        )
    }

    // In the wide layout the height wraps its content instead of filling the screen.
    val premiumContentModifier = if (wideLayout) {
        Modifier.fillMaxWidth()
    } else {
        Modifier.fillMaxSize()
    }
    Box(
        modifier = premiumContentModifier,
        contentAlignment = Alignment.TopCenter
    ) {
        val tvFixedRowLayout = wideLayout && useTvRemoteFocusVisuals
        // When premium is active, even TV wide layouts use the scrolling column.
        if (tvFixedRowLayout && !uiState.isPremiumActive) {
            // Clears the provided initial-focus target for the row layout subtree.
            CompositionLocalProvider(LocalTvInitialContentFocus provides null) {
                // In this layout, clicking a plan card both selects it and starts the purchase.
                PremiumSubscriptionTvRowsLayout(
                    problemCode = uiState.problemCode,
                    cardsEnabled = uiState.hasAvailablePlans && !uiState.isLoading && !uiState.isPremiumActive,
                    freeTrialReached = uiState.freeTrialReached,
                    plans = availablePlans,
                    selectedProductId = selectedProductId,
                    onPlanClick = {
                        selectedProductId = it
                        onPlanClick(it)
                    },
                    onRestoreClick = onRestoreClick,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Outside TV mode the width is capped. weight(fill = false) lets the scrolling
                // column shrink so the pinned actions below keep their space.
                val contentColumnModifier = Modifier
                    .then(
                        if (useTvRemoteFocusVisuals) Modifier
                        else Modifier.widthIn(max = PremiumSubscriptionTokens.contentMaxWidth)
                    )
                    .then(
                        if (wideLayout) Modifier.fillMaxWidth().weight(1f, fill = false)
                        else Modifier.fillMaxSize()
                    )
                Column(
                    modifier = contentColumnModifier
                        .testTag("premium_content_scroll")
                        .verticalScroll(contentScrollState)
                        .padding(
                            PaddingValues(
                                start = PremiumSubscriptionTokens.screenPadding,
                                top = AppSpacingTokens.screenTopPadding,
                                end = PremiumSubscriptionTokens.screenPadding,
                                bottom = PremiumSubscriptionTokens.screenPadding
                            )
                        )
                        .then(if (wideLayout) Modifier else Modifier.withRootContentBottomPadding()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    PremiumOverviewLayout(
                        useTvRemoteFocusVisuals && !wideLayout,
                        { PremiumOverviewHeader(uiState = uiState, wideLayout = wideLayout) }
                    ) {
                        PremiumSubscriptionPlansSection(
                            plans = availablePlans,
                            planDetails = detailsByProductId,
                            selectedProductId = selectedProductId,
                            onPlanClick = {
                                selectedProductId = it
                            },
                            focusRequesters = planFocusRequesters,
                            purchaseFocusRequester = overviewFocusRequester,
                            termsFocusRequester = termsFocusRequester,
                            cardsEnabled = uiState.hasAvailablePlans && !uiState.isLoading,
                            tvMode = useTvRemoteFocusVisuals,
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("premium_screen_plans")
                        )
                        // Wide layouts show the actions pinned below the scrolling content instead.
                        if (!wideLayout && purchaseButtonEnabled) {
                            overviewActions()
                        }
                        PremiumRestoreButton(
                            onClick = onRestoreClick,
                            focusRequester = restoreFocusRequester
                        )
                    }

                    HorizontalDivider(modifier = Modifier.padding(top = 10.dp))
                    val infoVisible = showTermsInfo
                    val onTermsInfoToggle: () -> Unit = {
                        showTermsInfo = !showTermsInfo
                    }
                    // termsContentTop is a delegated state read when the lambda runs, so it uses
                    // the latest measured offset even though the lambda is remembered. On TV,
                    // focus movement handles scrolling and this does nothing.
                    val scrollTermsInfoIntoView: suspend () -> Unit = remember(
                        useTvRemoteFocusVisuals,
                        contentScrollState
                    ) {
                        suspend {
                            if (!useTvRemoteFocusVisuals) {
                                contentScrollState.animateScrollTo(termsContentTop)
                            }
                        }
                    }
                    PremiumTerms(
                        showTermsInfo = infoVisible,
                        onTermsInfoToggle = onTermsInfoToggle,
                        scrollTermsInfoIntoView = scrollTermsInfoIntoView,
                        modifier = Modifier.onGloballyPositioned { coordinates ->
                            val rootContentTop =
                                (coordinates.positionInWindow().y -
                                        coordinates.parentLayoutCoordinates!!.positionInWindow().y)
                                    .toInt()

                            termsContentTop = rootContentTop
                        },
                        testModifier = Modifier
                            .focusRequester(termsFocusRequester)
                            .focusProperties { up = restoreFocusRequester }
                            .testTag("premium_legal_notes_focus")
                    )
                }
                // Pinned below the scrolling column so the actions stay visible while the content
                // scrolls.
                if (wideLayout && purchaseButtonEnabled) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = PremiumSubscriptionTokens.screenPadding)
                            .padding(top = AppSpacingTokens.content, bottom = AppSpacingTokens.section)
                            .testTag("premium_sheet_fixed_action"),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        overviewActions()
                    }
                }
            }
        }
        // Declared last in the Box so it draws above the content, centered.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(16.dp)
                .widthIn(max = PremiumSubscriptionTokens.snackbarMaxWidth),
            snackbar = { data ->
                Snackbar(
                    snackbarData = data,
                    shape = AppRadiusTokens.snackbar,
                    containerColor = MaterialTheme.colorScheme.surfaceContainerHigh
                )
            }
        )
    }
}
