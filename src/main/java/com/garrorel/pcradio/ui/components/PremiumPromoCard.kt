/*
 * Renders the premium upsell card and the placement that decides whether to show it and opens the
 * plans sheet. PremiumPromoCard builds its layout from three shared pieces: the title, the
 * benefits list and the rocket image. It places them in a wide row or a stacked column depending
 * on the available width. On TV-remote layouts it also scrolls itself into view when focus enters
 * it. PremiumPromoPlacement builds its view model from repositories held by the application object
 * and shows the card while that view model's visible flow is true; choosing a plan opens a bottom
 * sheet backed by a separate billing view model.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.screens.PremiumSubscriptionContent
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography
import com.garrorel.pcradio.ui.theme.premiumPositiveColor
import com.garrorel.pcradio.viewmodel.PremiumPromoViewModel
import com.garrorel.pcradio.viewmodel.PremiumPromoViewModelFactory
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionViewModel
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionViewModelFactory

/**
 * Title text spanning the full width, shared by both layouts of the card.
 */
val PremiumPromoTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.premium_promo_title),
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.appDiscoveryTypography.primaryCardTitle
    )
}

/**
 * Column of three fixed benefit rows, each a check icon followed by its text; callers cannot
 * change the list.
 */
val PremiumBenefitsList: @Composable () -> Unit = {
    Column(
        verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
        horizontalAlignment = Alignment.Start
    ) {
        // Order here is the display order, and each resource id added gets a row with the same
        // icon and spacing.
        listOf(
            R.string.premium_benefit_no_ads,
            R.string.premium_promo_extra_settings,
            R.string.premium_promo_eq_fx
        ).forEach { textRes ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
                verticalAlignment = Alignment.Top
            ) {
                // The row aligns to the top, so the check sits beside the first line when the text
                // wraps.
                Icon(
                    imageVector = AppIcons.check,
                    contentDescription = null,
                    modifier = Modifier.size(PremiumPromoTokens.checkSize),
                    tint = MaterialTheme.colorScheme.premiumPositiveColor
                )
                Text(
                    text = stringResource(textRes),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Decorative illustration sized by fixed tokens; ContentScale.Fit scales the drawable to fit
 * inside that box without cropping.
 */
val PremiumPromoRocket: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.premium_promo_rocket),
        contentDescription = null,
        modifier = Modifier
            .width(PremiumPromoTokens.illustrationWidth)
            .height(PremiumPromoTokens.illustrationHeight),
        contentScale = ContentScale.Fit
    )
}

/**
 * The caller decides what choosing and closing do; the card only lays itself out and handles TV
 * focus scrolling.
 */
@Composable
fun PremiumPromoCard(onChoose: () -> Unit, onClose: () -> Unit, modifier: Modifier = Modifier) {
    val isTvRemoteFocusLayout = rememberShouldUseTvRemoteFocusVisuals()
    // Shared between the modifier that registers it and the effect that triggers the scroll.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // True while focus is anywhere inside the card; only TV-remote layouts attach the focus
    // listener that updates it.
    var isFocusedJustifiedLayout by remember { mutableStateOf(false) }
    // Restarts whenever either key changes, so a new scroll request is made each time focus enters
    // the card; when focus leaves, the branch does nothing.
    LaunchedEffect(isTvRemoteFocusLayout, isFocusedJustifiedLayout) {
        if (isTvRemoteFocusLayout && isFocusedJustifiedLayout) {
            // Waits one frame so the scroll request runs after the focus change has gone through a
            // frame.
            withFrameNanos {}
            bringIntoViewRequester.bringIntoView()
        }
    }
    // On other layouts no focus modifiers are added, so the flag stays false and the effect never
    // scrolls.
    val focusBringIntoViewModifier = if (isTvRemoteFocusLayout) {
        Modifier
            .bringIntoViewRequester(bringIntoViewRequester)
            .onFocusChanged { isFocusedJustifiedLayout = it.hasFocus }
            .focusGroup()
    } else {
        Modifier
    }
    // The testTag values here and on the buttons are the names tests use to find the card and its
    // actions.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .testTag("premium_promo_card")
            .then(focusBringIntoViewModifier),
        shape = MaterialTheme.shapes.extraLarge,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
    ) {
        // Defined once and placed in either layout; equal weights give each button half of the
        // row.
        val actionButtons: @Composable () -> Unit = {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
            ) {
                AppPrimaryActionButton(
                    text = stringResource(R.string.premium_action_choose),
                    onClick = onChoose,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("premium_promo_choose"),
                )
                AppPrimaryActionButton(
                    text = stringResource(R.string.close),
                    onClick = onClose,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("premium_promo_close"),
                )
            }
        }
        BoxWithConstraints {
            // A width at or above PremiumPromoTokens.wideLayoutMinWidth picks the side-by-side
            // row, and anything narrower stacks vertically.
            val wideLayout = maxWidth >= PremiumPromoTokens.wideLayoutMinWidth
            if (wideLayout) {
                Row(
                    modifier = Modifier.padding(AppSpacingTokens.section),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.section),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The text column takes all width left after the rocket and the fixed-width
                    // action box.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        PremiumPromoTitle()
                        PremiumBenefitsList()
                    }
                    PremiumPromoRocket()
                    // A fixed width keeps the two buttons from growing with the card on wide
                    // screens.
                    Box(
                        modifier = Modifier.width(PremiumPromoTokens.wideActionsWidth),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        actionButtons()
                    }
                }
            } else {
                Column(
                    modifier = Modifier.padding(AppSpacingTokens.section),
                    verticalArrangement = Arrangement.spacedBy(PremiumPromoTokens.contentGap),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Компактная раскладка: бейдж сверху, затем текст и звёзды в одной строке,
                    // кнопки действий — шириной во всю card.
                    PremiumPromoTitle()
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The benefits take the remaining width, so the rocket keeps its fixed
                        // size at the end of the row.
                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                            PremiumBenefitsList()
                        }
                        PremiumPromoRocket()
                    }
                    // Here the buttons span the full padded width, unlike the fixed-width box in
                    // the wide layout.
                    actionButtons()
                }
            }
        }
    }
}

/**
 * Reads the application object and owns its view models and sheet state, so callers only pass
 * padding.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PremiumPromoPlacement(
    contentPadding: PaddingValues = PaddingValues(
        horizontal = AppSpacingTokens.screenHorizontalPadding,
        vertical = AppSpacingTokens.content,
    ),
) {
    val context = LocalContext.current
    // Nothing is composed when the application is not PCRadioApp, because the repositories come
    // from it.
    val app = context.applicationContext as? PCRadioApp ?: return
    // Remembered per app instance so recomposition does not build a new factory; viewModel() uses
    // the factory only when it creates the instance for its store owner.
    val factory = remember(app) {
        PremiumPromoViewModelFactory(
            app.premiumPromoRepository,
            app.premiumBillingRepository,
        )
    }
    val viewModel: PremiumPromoViewModel = viewModel(factory = factory)
    val visible by viewModel.visible.collectAsStateWithLifecycle()
    // Saved across recreation, so an open plans sheet reopens after a configuration change; it is
    // kept apart from visible, so the sheet does not depend on the card still being shown.
    var isPlansVisible by rememberSaveable { mutableStateOf(false) }
    if (visible) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(contentPadding),
            contentAlignment = Alignment.Center,
        ) {
            // onChoose calls openPlans and then opens the sheet locally; onClose only calls
            // dismiss, and the card goes away only if the visible flow changes.
            PremiumPromoCard(
                onChoose = {
                    viewModel.openPlans()
                    isPlansVisible = true
                },
                onClose = { viewModel.dismiss() },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
    // The billing view model is created only once the sheet is first shown.
    if (isPlansVisible) {
        val billingFactory = remember(app) {
            PremiumSubscriptionViewModelFactory(app.premiumBillingRepository)
        }
        // The explicit key keeps this instance separate from other PremiumSubscriptionViewModel
        // instances in the same store owner.
        val billingViewModel: PremiumSubscriptionViewModel = viewModel(
            key = "premium_promo_billing",
            factory = billingFactory,
        )
        val state by billingViewModel.uiState.collectAsStateWithLifecycle()
        // Skipping the partially expanded state opens the sheet fully; dismissing only clears the
        // local flag and leaves the promo view model untouched.
        AppModalBottomSheet(
            onDismissRequest = { isPlansVisible = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        ) {
            // The plan, restore and consume callbacks go straight to the billing view model, which
            // sends results back through uiState.
            PremiumSubscriptionContent(
                uiState = state,
                onPlanClick = billingViewModel::startPurchase,
                onRestoreClick = billingViewModel::restorePurchases,
                onErrorConsumed = billingViewModel::consumeError,
                onRestoreMessageConsumed = billingViewModel::consumeRestoreMessage,
            )
        }
    }
}
