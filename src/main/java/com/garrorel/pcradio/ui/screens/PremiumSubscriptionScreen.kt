/*
 * Renders the premium subscription screen: a benefits overview, selectable plan tiles priced from
 * the view model's plan details, a purchase button, a restore-purchases button and collapsible
 * terms, with a snackbar for purchase errors and restore results. PremiumSubscriptionScreen
 * collects PremiumSubscriptionUiState and passes it, together with the view model callbacks, to
 * PremiumSubscriptionContent. That function owns the selected product id, the terms expansion
 * flag, the scroll state and the focus requesters. In the regular layouts, selecting a tile only
 * changes the local selection; the purchase button then sends the selected id to onPlanClick.
 * Focus requesters link the plans, purchase button, restore button and terms, so D-pad navigation
 * on TV moves between them in a fixed order.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.premium.PremiumPlanDetails
import com.garrorel.pcradio.domain.premium.PremiumPurchaseFailure
import com.garrorel.pcradio.ui.components.AppDiscoveryScreenHeaderLayout
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.BottomPlayerBarTokens
import com.garrorel.pcradio.ui.components.LocalTvInitialContentFocus
import com.garrorel.pcradio.ui.components.PremiumEntryTokens
import com.garrorel.pcradio.ui.components.appTvRemoteActivation
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.components.resolveAppPopupSurfaceContainerColor
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography
import com.garrorel.pcradio.ui.theme.premiumPositiveColor
import com.garrorel.pcradio.ui.theme.resolvePremiumEntryColors
import com.garrorel.pcradio.viewmodel.PremiumRestoreMessage
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionUiState
import java.text.DateFormat
import java.util.Date
import kotlin.ranges.coerceAtMost
import androidx.compose.runtime.collectAsState
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionViewModel
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth

/**
 * Card for an active subscription: a premium icon on a circular backdrop, the active label and an
 * optional expiration line. Its colours come from resolvePremiumEntryColors with isPremiumActive
 * set to true, so it matches the active styling of the benefit rows.
 */
@Composable
fun PremiumActiveCard(expirationText: String?) {
    val colorScheme = MaterialTheme.colorScheme
    val premiumColors = resolvePremiumEntryColors(colorScheme, isPremiumActive = true)

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(AppCornerRadiusTokens.card),
        colors = CardDefaults.cardColors(
            containerColor = premiumColors.container,
            contentColor = colorScheme.onSurface,
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = PremiumEntryTokens.minHeight)
                .padding(
                    horizontal = PremiumEntryTokens.horizontalPadding,
                    vertical = PremiumEntryTokens.verticalPadding,
                ),
            horizontalArrangement = Arrangement.spacedBy(PremiumEntryTokens.leadingTextSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(PremiumEntryTokens.iconBackdropSize)
                    .background(premiumColors.iconContainer, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ui_icon_premium_24),
                    contentDescription = null,
                    modifier = Modifier.size(PremiumEntryTokens.iconSize),
                    tint = premiumColors.icon,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(PremiumEntryTokens.subtitleSpacing),
            ) {
                Text(
                    text = stringResource(R.string.premium_active_label),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                // A null, empty or whitespace-only expiration text leaves the label alone in the
                // column. rememberPremiumExpirationLabel returns null for a missing or
                // non-positive timestamp, and that null ends up here.
                if (!expirationText.isNullOrBlank()) {
                    Text(
                        text = expirationText,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * Lists three fixed benefits, each with a check icon in the positive colour. With active = true
 * the rows are spaced wider, each icon sits on a circular backdrop filled with the active
 * container colour, and the text uses onSurface instead of the dimmer onSurfaceVariant.
 */
@Composable
fun PremiumBenefits(active: Boolean = false) {
    val premiumEntryColors = resolvePremiumEntryColors(MaterialTheme.colorScheme, isPremiumActive = active)
    Column(
        verticalArrangement = Arrangement.spacedBy(
            if (active) AppSpacingTokens.content else AppSpacingTokens.element,
        ),
        modifier = Modifier.fillMaxWidth(),
    ) {
        listOf(
            R.string.premium_benefit_no_ads,
            R.string.premium_benefit_extra_settings,
            R.string.premium_benefit_sound_processing,
        ).forEach { benefitRes ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Inactive rows add an empty Modifier, so the Box wraps the icon at its own size
                // with no backdrop.
                Box(
                    modifier = Modifier
                        .then(
                            if (active) {
                                Modifier
                                    .size(PremiumSubscriptionTokens.activeBenefitIconBackdropSize)
                                    .background(
                                        color = premiumEntryColors.container,
                                        shape = CircleShape,
                                    )
                            } else {
                                Modifier
                            },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        AppIcons.check,
                        contentDescription = null,
                        modifier = Modifier.size(PremiumSubscriptionTokens.benefitIconSize),
                        tint = MaterialTheme.colorScheme.premiumPositiveColor,
                    )
                }
                Text(
                    text = stringResource(benefitRes),
                    color = if (active) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    style = MaterialTheme.appDiscoveryTypography.screenSubtitle,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Header shown above the benefits when no subscription is active and the layout is not wide. It
 * passes the home title text, a 1 dp spacer for the second slot, a full-width modifier with 2 dp
 * horizontal padding and the content spacing token to AppDiscoveryScreenHeaderLayout.
 */
@Composable
private fun PremiumHero() {
    AppDiscoveryScreenHeaderLayout(
        {
            Text(
                text = stringResource(R.string.home_title),
                style = MaterialTheme.appDiscoveryTypography.screenTitle,
                color = MaterialTheme.colorScheme.onSurface,
            )
        },
        {
            Spacer(modifier = Modifier.size(1.dp))
        },
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp),
        AppSpacingTokens.content,
    )
}

/**
 * Arranges the overview's two parts. With isTv, the primary and secondary content sit side by side
 * in two top-aligned columns of equal weight. Otherwise the primary content is emitted straight
 * into the caller's layout and the secondary content follows in a full-width Column, so inside a
 * vertical parent they stack.
 */
@Composable
fun PremiumOverviewLayout(
    isTv: Boolean,
    primaryContent: @Composable () -> Unit,
    secondaryContent: @Composable ColumnScope.() -> Unit,
) {
    if (isTv) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(PremiumSubscriptionTokens.tvColumnSpacing),
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                content = { primaryContent() },
            )
            Column(
                modifier = Modifier.weight(1f),
                content = { secondaryContent() },
            )
        }
    } else {
        primaryContent()
        Column(
            modifier = Modifier.fillMaxWidth(),
            content = secondaryContent,
        )
    }
}

/**
 * One selectable plan tile. The Card's container is transparent so the gradient drawn by the inner
 * box shows through, and the price or placeholder arrives as label. Selection, click and TV remote
 * activation all call the same onClick. The tile carries the RadioButton role, so accessibility
 * services announce it as a radio option.
 */
@Composable
fun PremiumPlanOption(
    spec: PremiumPlanSpec,
    label: String,
    iconRes: Int?,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(AppCornerRadiusTokens.card)
    // The whole plan tile is focusable so TV remote navigation can reach it; while focused it
    // shows a thicker primary-coloured border.
    val planInteractionSource = remember { MutableInteractionSource() }
    val isFocused by planInteractionSource.collectIsFocusedAsState()
    val useTvFocus = rememberShouldUseTvRemoteFocusVisuals()
    // Background priority is selected, then recommended, then the plain surface. A selected
    // recommended plan therefore gets the flat secondaryContainer fill, not the gradient. Single
    // colours are listed twice because linearGradient needs at least two colours.
    val backgroundBrush = when {
        selected -> Brush.linearGradient(
            colors = listOf(
                MaterialTheme.colorScheme.secondaryContainer,
                MaterialTheme.colorScheme.secondaryContainer,
            ),
        )
        spec.recommended -> Brush.linearGradient(
            colors = if (MaterialTheme.colorScheme.background.luminance() < 0.5f) {
                listOf(Color(0xFF12345F), Color(0xFF1B3552))
            } else {
                listOf(Color(0xFFEAF7FF), Color(0xFFFFF5E8))
            },
        )
        else -> Brush.linearGradient(
            colors = listOf(
                MaterialTheme.colorScheme.surface,
                MaterialTheme.colorScheme.surface,
            ),
        )
    }
    // The test tag is derived from the product id. selectable and focusable share
    // planInteractionSource, so D-pad focus on the tile drives isFocused, which the border reads.
    // indication = null removes the default ripple, leaving the border as the only focus feedback.
    // enabled is passed to the remote activation, to selection and to focusability.
    val planButtonModifier = modifier
        .fillMaxWidth()
        .testTag(premiumPlanButtonTestTag(spec.productId))
        .appTvRemoteActivation(onClick = onClick, enabled = enabled)
        .selectable(
            selected = selected,
            interactionSource = planInteractionSource,
            indication = null,
            enabled = enabled,
            role = Role.RadioButton,
            onClick = onClick,
        )
        .focusable(
            enabled = enabled,
            interactionSource = planInteractionSource,
        )
    val ringWidth = AppInteractionTokens.tvFocusBorderWidth
    val transparentCardColors = CardDefaults.cardColors(
        containerColor = Color.Transparent,
    )
    // The thick primary-coloured border appears only when the tile is focused, enabled and TV
    // focus visuals are in use. On touch devices a focused tile keeps the 1 dp outlineVariant
    // border.
    Card(
        modifier = planButtonModifier,
        shape = shape,
        colors = transparentCardColors,
        border = BorderStroke(
            width = if (isFocused && enabled && useTvFocus) ringWidth else 1.dp,
            color = if (isFocused && enabled && useTvFocus) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.outlineVariant
            },
        ),
    ) {
        // BoxWithConstraints supplies maxWidth to PremiumPlanOptionContent, which uses it to
        // decide whether the illustration fits. Recommended plans get 12 dp of vertical padding
        // instead of 10 dp.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundBrush)
                .padding(horizontal = 14.dp, vertical = if (spec.recommended) 12.dp else 10.dp),
            propagateMinConstraints = false,
        ) {
            // discountPercent is fixed to null here, so tiles built through this function never
            // show a discount line.
            PremiumPlanOptionContent(
                spec = spec,
                selected = selected,
                enabled = enabled,
                displayPrice = label,
                discountPercent = null,
            )
        }
    }
}

// Part of the screen file's top-level functions: the inner content of a premium
// plan option row, and the restore-purchases button with its focus and click handling.
@Composable
private fun BoxWithConstraintsScope.PremiumPlanOptionContent(
    spec: PremiumPlanSpec,
    selected: Boolean,
    enabled: Boolean,
    displayPrice: String,
    discountPercent: Int?,
) {
    // The illustration is only shown for the recommended plan when there is enough width.
    val showIllustration = spec.recommended && maxWidth >= 230.dp
    // The row is laid out as radio, an 8 dp gap, a text column that takes the remaining width, and
    // then the optional 68 dp illustration. For example, a recommended tile whose inner box is 200
    // dp wide fails the 230 dp check and shows text only, which leaves the title more room.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick = null makes the radio button purely visual. The tile's selectable modifier
        // handles clicks, so tapping the circle and tapping the tile behave the same.
        RadioButton(selected = selected, onClick = null, enabled = enabled)
        Spacer(modifier = Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            // The title shrinks in 0.5 sp steps, from the card-title size down to the card-body
            // size, to stay on one line. With softWrap off it never wraps.
            Text(
                text = stringResource(spec.titleResId),
                style = MaterialTheme.appDiscoveryTypography.compactCardTitle,
                fontWeight = FontWeight.Medium,
                autoSize = TextAutoSize.StepBased(
                    minFontSize = MaterialTheme.appDiscoveryTypography.compactCardBody.fontSize,
                    maxFontSize = MaterialTheme.appDiscoveryTypography.compactCardTitle.fontSize,
                    stepSize = 0.5.sp,
                ),
                softWrap = false,
                maxLines = 1,
            )
            Text(
                text = displayPrice,
                style = MaterialTheme.appDiscoveryTypography.primaryCardTitle,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            // The discount line appears only for a non-null percent, which is formatted into
            // premium_discount_percent.
            if (discountPercent != null) {
                Text(
                    text = stringResource(R.string.premium_discount_percent, discountPercent),
                    style = MaterialTheme.appDiscoveryTypography.metadata,
                    color = MaterialTheme.colorScheme.premiumPositiveColor,
                    fontWeight = FontWeight.Medium,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
        if (showIllustration) {
            Spacer(modifier = Modifier.width(8.dp))
            Image(
                painter = painterResource(spec.illustrationResId),
                contentDescription = null,
                modifier = Modifier.size(68.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * Restore-purchases link with its own focus highlight. TV remote activation and the normal click
 * run the same guarded callback, so presses are ignored while isChecking is true and do not start
 * a second restore. The row stays focusable during the check.
 */
@Composable
fun PremiumRestoreButton(
    isChecking: Boolean,
    onRestoreClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val shape = RoundedCornerShape(AppCornerRadiusTokens.compact)
    Row(
        modifier = modifier
            .clip(shape)
            .appTvRemoteFocusHighlight(
                focused = isFocused,
                shape = shape,
            )
            .appTvRemoteActivation(
                onClick = {
                    if (!isChecking) {
                        onRestoreClick()
                    }
                },
            )
            .clickable(
                indication = null,
                interactionSource = interactionSource,
                onClick = {
                    if (!isChecking) {
                        onRestoreClick()
                    }
                },
            )
            .focusable(
                interactionSource = interactionSource,
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // While checking, a 16 dp spinner appears before the text and the label switches to the
        // checking string. Otherwise only the restore label is shown.
        if (isChecking) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        Text(
            text = stringResource(
                if (isChecking) R.string.premium_restore_checking else R.string.premium_restore_purchases,
            ),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * Builds the screen from the UI state. It keeps the selected product id across recreation and
 * narrows the fixed plan list to what billing returned. It shows each error or restore result once
 * in a snackbar and then reports it consumed. It chooses between a TV row layout, a wide layout
 * with a pinned purchase action, and a standard scrolling column.
 */
@Composable
fun PremiumSubscriptionContent(
    uiState: PremiumSubscriptionUiState,
    onPlanClick: (String) -> Unit,
    onRestoreClick: () -> Unit,
    onErrorConsumed: () -> Unit,
    onRestoreMessageConsumed: () -> Unit,
    wideLayout: Boolean = false
) {
    // The three plans in display order; the yearly plan is the recommended one. The list is
    // remembered without keys, so it is built only once while this composable stays in the
    // composition.
    val plans = remember {
        listOf(
            PremiumPlanSpec(
                productId = "year_radio_subscribe",
                titleResId = R.string.premium_plan_year_title,
                illustrationResId = R.drawable.premium_plan_year_c,
                recommended = true
            ),
            PremiumPlanSpec(
                productId = "3_months_radio_subscribe",
                titleResId = R.string.premium_plan_quarter_title,
                illustrationResId = R.drawable.premium_plan_quarter_c
            ),
            PremiumPlanSpec(
                productId = "month_radio_subscribe",
                titleResId = R.string.premium_plan_month_title,
                illustrationResId = R.drawable.premium_plan_month_c
            )
        )
    }

    // Indexes plan details by product id for direct lookup. The map is rebuilt only when the
    // planDetails value changes.
    val detailsByProductId = remember(uiState.planDetails) {
        uiState.planDetails.associateBy { it.productId }
    }

    // When plans are available, only plans with details are shown; otherwise all three stay
    // visible with placeholder prices. For example, if hasAvailablePlans is true and only
    // "month_radio_subscribe" has details, just the monthly tile remains.
    val availablePlans = remember(plans, detailsByProductId, uiState.hasAvailablePlans) {
        if (uiState.hasAvailablePlans) {
            plans.filter { detailsByProductId.containsKey(it.productId) }
        } else {
            plans
        }
    }

    // Starts on the yearly plan. rememberSaveable keeps the user's choice across configuration
    // changes and process recreation.
    var selectedProductId by rememberSaveable { mutableStateOf("year_radio_subscribe") }

    // Keep the selection on a plan that is still offered.
    LaunchedEffect(availablePlans) {
        // If the current id is missing from the new list, the first available plan is selected,
        // with the yearly id as the fallback for an empty list. In the example above, the
        // selection moves from yearly to monthly.
        if (availablePlans.none { it.productId == selectedProductId }) {
            selectedProductId = availablePlans.firstOrNull()?.productId
                ?: "year_radio_subscribe"
        }
    }

    // When there are no details for the selected plan, the button text becomes the placeholder
    // price string instead of a formatted price.
    val selectedDetails = detailsByProductId[selectedProductId]
    val formattedPrice = selectedDetails?.formattedPrice
        ?: stringResource(R.string.premium_price_placeholder)
    // Purchasing requires available plans, no load in progress and no active subscription. If any
    // condition fails, the purchase button and disclosure are not composed at all.
    val purchaseButtonEnabled = uiState.hasAvailablePlans && !uiState.isLoading && !uiState.isPremiumActive

    val snackbarHostState = remember { SnackbarHostState() }
    val contentScrollState = rememberScrollState()
    // One requester per visible plan, rebuilt when the list changes, so index i matches
    // availablePlans[i] in the plans section.
    val planFocusRequesters = remember(availablePlans) {
        availablePlans.map { FocusRequester() }
    }
    val overviewFocusRequester = remember { FocusRequester() }
    val restoreFocusRequester = remember { FocusRequester() }
    val termsFocusRequester = remember { FocusRequester() }
    val useTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    var showTermsInfo by rememberSaveable { mutableStateOf(false) }
    // Pixel offset of the terms block inside the scrolling content. It is updated on each layout
    // pass and used as the scroll target when the terms expand.
    var termsContentTop by remember { mutableIntStateOf(0) }

    // Failures and restore results are mapped to text here, so the effects below are keyed on the
    // string actually displayed.
    val errorMessageRaw = uiState.error?.let { failure -> resolvePremiumErrorMessage(failure) }
    val restoreMessageText = uiState.restoreMessage?.let { message -> resolvePremiumRestoreMessage(message) }

    // showSnackbar suspends until the snackbar is dismissed or times out, and only then is the
    // error reported consumed. A key change cancels the wait before the callback runs. After
    // consumption the key becomes null, so the same failure occurring later shows again.
    LaunchedEffect(errorMessageRaw) {
        errorMessageRaw?.let {
            snackbarHostState.showSnackbar(it)
            onErrorConsumed()
        }
    }
    // Restore results follow the same show-then-consume sequence. Both effects share one host, and
    // SnackbarHostState shows queued messages one at a time.
    LaunchedEffect(restoreMessageText) {
        restoreMessageText?.let {
            snackbarHostState.showSnackbar(it)
            onRestoreMessageConsumed()
        }
    }

    // Purchase button plus disclosure, defined once and placed either inside the scrolling content
    // or pinned below it. The click reads selectedProductId at press time, so it starts a purchase
    // for whichever plan is selected then.
    val overviewActions = @Composable {
        PremiumOverviewActions(
            purchaseButtonText = formattedPrice,
            onPurchaseClick = { onPlanClick(selectedProductId) },
            purchaseFocusRequester = overviewFocusRequester,
            planFocusRequesters = planFocusRequesters,
            restoreFocusRequester = restoreFocusRequester,
        )
    }

    // Wide layouts fill only the width and size their height to the content; other layouts fill
    // all the available space.
    val premiumContentModifier = if (wideLayout) {
        Modifier.fillMaxWidth()
    } else {
        Modifier.fillMaxSize()
    }
    Box(
        modifier = premiumContentModifier,
        contentAlignment = Alignment.TopCenter
    ) {
        // With TV visuals in a wide layout, the fixed rows layout is used only while no
        // subscription is active. An active subscriber on the same device gets the scrolling
        // column with the active card.
        val tvFixedRowLayout = wideLayout && useTvRemoteFocusVisuals
        if (tvFixedRowLayout && !uiState.isPremiumActive) {
            CompositionLocalProvider(LocalTvInitialContentFocus provides null) {
                // In this layout a tile click selects the plan and immediately calls onPlanClick
                // with its id. cardsEnabled repeats the purchase-button conditions.
                PremiumSubscriptionTvRowsLayout(
                    cardsEnabled = uiState.hasAvailablePlans && !uiState.isLoading && !uiState.isPremiumActive,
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
                // On TV the column has no width cap; elsewhere it is capped at contentMaxWidth. In
                // wide layouts, weight(1f, fill = false) lets the column shrink to its content but
                // not grow past the height left after the pinned action below, because the
                // unweighted action is measured first.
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
                    // The two-column overview is used only with TV visuals outside wide layouts;
                    // in every other case the header and the plans stack vertically.
                    PremiumOverviewLayout(
                        useTvRemoteFocusVisuals && !wideLayout,
                        { PremiumOverviewHeader(uiState = uiState, wideLayout = wideLayout) }
                    ) {
                        // Here a tile click only changes the selection. The purchase itself goes
                        // through overviewActions, which reads the selection when pressed.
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
                        // The restore button sits after the plans, and after the purchase action
                        // when that is shown. Its requester is the target when focus moves down
                        // from the purchase button and up from the terms header.
                        PremiumRestoreButton(
                            isChecking = uiState.isRestoreInProgress,
                            onRestoreClick = onRestoreClick,
                            modifier = Modifier.focusRequester(restoreFocusRequester)
                        )
                    }

                    HorizontalDivider(modifier = Modifier.padding(top = 10.dp))
                    val infoVisible = showTermsInfo
                    val onTermsInfoToggle: () -> Unit = {
                        showTermsInfo = !showTermsInfo
                    }
                    // The scroll lambda is remembered per TV flag and scroll state. It reads
                    // termsContentTop when invoked, so it uses the latest measured position. On TV
                    // it does nothing.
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
                        isExpanded = infoVisible,
                        onToggle = onTermsInfoToggle,
                        onExpanded = scrollTermsInfoIntoView,
                        modifier = Modifier.onGloballyPositioned { coordinates ->
                            val rootContentTop =
                                (coordinates.positionInWindow().y -
                                        coordinates.parentLayoutCoordinates!!.positionInWindow().y)
                                    .toInt()

                            // The terms' window y minus its parent's window y gives its offset
                            // inside the scrolled content. Both move together while scrolling, so
                            // the difference stays the same. For example, a window y of 1450 px
                            // under a parent at 200 px stores 1250, and scrolling to 1250 brings
                            // the terms to the top.
                            termsContentTop = rootContentTop
                        },
                        headerModifier = Modifier
                            .focusRequester(termsFocusRequester)
                            .focusProperties { up = restoreFocusRequester }
                            .testTag("premium_legal_notes_focus")
                    )
                }
                // In wide layouts the purchase action is pinned below the scroll region instead of
                // sitting inside it, and it is shown only when purchasing is enabled.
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
        // Declared last in the Box so it draws above the content, at the bottom above the bottom
        // bar and the bottom player, where it covers neither the plans nor the terms.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .withRootContentBottomPadding(BottomPlayerBarTokens.height)
                .padding(16.dp)
                .widthIn(max = PremiumSubscriptionTokens.snackbarMaxWidth),
            snackbar = { data -> PremiumFeedbackSnackbar(data.visuals.message) }
        )
    }
}

/**
 * Collapsible terms section: a clickable header row toggles a bullet list that animates in and
 * out, and onExpanded runs once an expansion has finished. On TV, the header leads down to the
 * first bullet only while the list is expanded, and the bullets form a focus chain back up to the
 * header.
 */
@Composable
fun PremiumTerms(
    isExpanded: Boolean,
    onToggle: () -> Unit,
    onExpanded: suspend () -> Unit,
    modifier: Modifier = Modifier,
    headerModifier: Modifier = Modifier
) {
    val shouldUseTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    val termsFocusRequester = remember { FocusRequester() }
    // Seven bullets in fixed order. bulletFocusRequesters is remembered once with the same size,
    // so indexing by bullet position stays in range.
    val bullets = listOf(
        R.string.premium_bullet_access,
        R.string.premium_bullet_cost,
        R.string.premium_bullet_payment,
        R.string.premium_bullet_auto_renew,
        R.string.premium_bullet_renew_charge,
        R.string.premium_bullet_auto_renew_cancel,
        R.string.premium_bullet_cancel_anytime
    )
    val bulletFocusRequesters = remember { bullets.map { FocusRequester() } }
    // The transition state starts hidden and receives isExpanded as its target on every
    // recomposition. An initially expanded section, such as one restored from saved state,
    // therefore animates open after the first composition.
    val visibleState = remember { MutableTransitionState(false) }
    visibleState.targetState = isExpanded
    // Once the expand animation has settled, wait one frame before notifying the caller
    LaunchedEffect(visibleState.isIdle, visibleState.currentState) {
        // The effect continues only once the animation has settled in the visible state;
        // collapsing, or an expansion still running, returns early. Waiting for one frame before
        // calling onExpanded lets the layout pass after the expansion run first.
        if (!visibleState.isIdle || !visibleState.currentState) return@LaunchedEffect
        withFrameNanos { }
        onExpanded()
    }
    val interactionSource = remember { MutableInteractionSource() }
    val summaryFocused = interactionSource.collectIsFocusedAsState()
    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top, modifier = modifier.fillMaxWidth()) {
        val termsShape = RoundedCornerShape(AppCornerRadiusTokens.compact)
        // The header takes its own requester plus the caller's, draws the highlight on the clipped
        // shape, and toggles from both remote activation and click. Its focusable shares the
        // interaction source whose focus state drives the highlight.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = headerModifier
            .focusRequester(termsFocusRequester)
            .focusProperties {
                // Focus moves down to the first bullet only with TV visuals and an expanded list;
                // a collapsed list has no bullet nodes to focus.
                if (shouldUseTvRemoteFocusVisuals && isExpanded) {
                    down = bulletFocusRequesters.first()
                }
            }
            .fillMaxWidth()
            .clip(termsShape)
            .appTvRemoteFocusHighlight(summaryFocused.value, shape = termsShape)
            .appTvRemoteActivation(onToggle)
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onToggle)
            .focusable(interactionSource = interactionSource)
            .padding(horizontal = AppSpacingTokens.content, vertical = 12.dp)) {
            Text(text = stringResource(id = R.string.premium_terms_title), modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
            // The arrow points up while the section is expanded and down while it is collapsed.
            Icon(imageVector = if (isExpanded) AppIcons.arrowUp else AppIcons.arrowDown, contentDescription = null)
        }

        AnimatedVisibility(visibleState = visibleState, enter = fadeIn() + expandVertically(), exit = fadeOut() + shrinkVertically()) {
            Column {
                // Bullets are focusable only under TV visuals, so the remote can step through
                // them; on touch devices they are plain text. Up from the first bullet returns to
                // the header, and down from the last uses default focus search. With seven
                // bullets, index 6 finds no entry at 7 and falls back to Default.
                bullets.forEachIndexed { index, bulletStringRes ->
                    val bulletInteractionSource = remember { MutableInteractionSource() }
                    val bulletFocused = bulletInteractionSource.collectIsFocusedAsState()
                    Row(modifier = Modifier
                        .focusRequester(bulletFocusRequesters[index])
                        .focusProperties {
                            if (shouldUseTvRemoteFocusVisuals) {
                                up = if (index == 0) termsFocusRequester else bulletFocusRequesters[index - 1]
                                down = bulletFocusRequesters.getOrElse(index + 1) { FocusRequester.Default }
                            }
                        }
                        .focusable(enabled = shouldUseTvRemoteFocusVisuals, interactionSource = bulletInteractionSource)
                        .fillMaxWidth()
                        .clip(termsShape)
                        .appTvRemoteFocusHighlight(bulletFocused.value, shape = termsShape)
                        .padding(horizontal = AppSpacingTokens.content, vertical = 12.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start) {
                        Text(text = "•  ", style = MaterialTheme.typography.bodyMedium)
                        Text(text = stringResource(id = bulletStringRes), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }
}

/**
 * Bullet list that prefixes each string with a bullet character inside a single Text. Its focus
 * chain matches PremiumTerms, except that up from the first item goes to menuFocusRequester. The
 * first and last items get test tags; with a single item, index 0 matches the first branch, so it
 * gets only "premium_first_bullet".
 */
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
                            // getOrNull(-1) returns null for the first item, which sends focus up
                            // to menuFocusRequester. Past the last item, Default leaves the choice
                            // to the focus system's own search.
                            up = focusRequesters.getOrNull(index - 1) ?: menuFocusRequester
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

private fun onPlanSelected(
    onSelectProduct: (String) -> Unit,
    spec: PremiumPlanSpec,
) {
    onSelectProduct(spec.productId)
}

// Plan buttons form a vertical chain; the top one blocks moving further up.
private fun setPlanButtonFocusProperties(
    focusRequesters: List<FocusRequester>,
    index: Int,
    headerFocusRequester: FocusRequester,
    properties: FocusProperties,
) {
    properties.up = focusRequesters.getOrNull(index - 1) ?: FocusRequester.Cancel
    properties.down = focusRequesters.getOrNull(index + 1) ?: headerFocusRequester
    properties.right = headerFocusRequester
}

private fun setFirstFocusProperties(
    focusRequesters: List<FocusRequester>,
    headerFocusRequester: FocusRequester,
    properties: FocusProperties,
) {
    properties.left = focusRequesters.firstOrNull() ?: FocusRequester.Default
    properties.up = focusRequesters.lastOrNull() ?: FocusRequester.Default
    properties.down = headerFocusRequester
}

private fun setEdgeFocusProperties(
    focusRequesters: List<FocusRequester>,
    focusUp: Boolean,
    headerFocusRequester: FocusRequester,
    closeButtonFocusRequester: FocusRequester,
    properties: FocusProperties,
) {
    properties.left = focusRequesters.firstOrNull() ?: FocusRequester.Default
    properties.up = if (focusUp) headerFocusRequester else focusRequesters.lastOrNull() ?: FocusRequester.Default
    properties.down = closeButtonFocusRequester
}

private fun toggleTvPlanSheetState(expanded: MutableState<Boolean>) {
    expanded.value = !expanded.value
}

private fun setLeadFocusProperties(
    closeButtonFocusRequester: FocusRequester,
    focusRequesters: List<FocusRequester>,
    properties: FocusProperties,
) {
    properties.up = closeButtonFocusRequester
    properties.left = focusRequesters.firstOrNull() ?: FocusRequester.Default
}

/**
 * Known product ids map to fixed tags, and any other id gets a generic tag built from it. For
 * example, "6_months" becomes "premium_plan_button_6_months".
 */
fun premiumPlanButtonTestTag(productId: String): String = when (productId) {
    "month_radio_subscribe" -> "premium_month_plan_button"
    "3_months_radio_subscribe" -> "premium_quarter_plan_button"
    "year_radio_subscribe" -> "premium_year_plan_button"
    else -> "premium_plan_button_$productId"
}

/**
 * Formats an epoch-millisecond timestamp as a medium-style date in the configuration's primary
 * locale and wraps it in premium_active_until. Null, zero or negative input returns null, so the
 * card hides the line. The formatted date is remembered per timestamp and locale.
 */
@Composable
fun rememberPremiumExpirationLabel(expirationMillis: Long?): String? {
    if (expirationMillis == null || expirationMillis <= 0L) return null
    val locale = LocaleUtils.primaryLocale(LocalConfiguration.current)
    val formattedDate = remember(expirationMillis, locale) {
        DateFormat
            .getDateInstance(DateFormat.MEDIUM, locale)
            .format(Date(expirationMillis))
    }
    return stringResource(R.string.premium_active_until, formattedDate)
}

/**
 * Maps each purchase failure to its message. The when is used as an expression without else, so
 * the compiler requires a branch for every failure value.
 */
@Composable
fun resolvePremiumErrorMessage(failure: PremiumPurchaseFailure): String = when (failure) {
    PremiumPurchaseFailure.BILLING_UNAVAILABLE -> stringResource(R.string.premium_error_billing_unavailable)
    PremiumPurchaseFailure.PRODUCT_NOT_FOUND -> stringResource(R.string.premium_error_product_unavailable)
    PremiumPurchaseFailure.ACTIVITY_MISSING -> stringResource(R.string.premium_error_activity_missing)
    PremiumPurchaseFailure.LAUNCH_FAILED -> stringResource(R.string.premium_error_launch_failed)
    PremiumPurchaseFailure.UNKNOWN -> stringResource(R.string.premium_error_unknown)
}

/**
 * Maps each restore result to its snackbar text. Like the failure mapping, it has no else branch,
 * so every message value needs its own case.
 */
@Composable
fun resolvePremiumRestoreMessage(message: PremiumRestoreMessage): String = when (message) {
    PremiumRestoreMessage.RESTORED -> stringResource(R.string.premium_restore_success)
    PremiumRestoreMessage.NO_PURCHASES_FOUND -> stringResource(R.string.premium_restore_not_found)
    PremiumRestoreMessage.ALREADY_ACTIVE -> stringResource(R.string.premium_restore_already_active)
}

/**
 * Entry point that collects the view model's state and passes in its methods as callbacks.
 * wideLayout keeps its default of false here.
 */
@Composable
fun PremiumSubscriptionScreen(viewModel: PremiumSubscriptionViewModel) {
    val uiState by viewModel.uiState.collectAsState()
    PremiumSubscriptionContent(
        uiState = uiState,
        onPlanClick = viewModel::startPurchase,
        onRestoreClick = viewModel::restorePurchases,
        onErrorConsumed = viewModel::consumeError,
        onRestoreMessageConsumed = viewModel::consumeRestoreMessage,
    )
}

/**
 * Active subscribers see the active card with its expiration line and the emphasised benefits.
 * Everyone else sees the hero, which is skipped in wide layouts, followed by the regular benefits.
 */
@Composable
private fun PremiumOverviewHeader(uiState: PremiumSubscriptionUiState, wideLayout: Boolean) {
    Column(verticalArrangement = Arrangement.spacedBy(PremiumSubscriptionTokens.sectionSpacing)) {
        if (uiState.isPremiumActive) {
            PremiumActiveCard(expirationText = rememberPremiumExpirationLabel(uiState.activeSubscriptionExpirationMs))
            PremiumBenefits(active = true)
        } else {
            if (!wideLayout) PremiumHero()
            PremiumBenefits()
        }
    }
}

/**
 * Focus moves up from the purchase button to the last plan tile, falling back to default search
 * when there are no plans, and down to the restore button. The disclosure text below is centred
 * across the full width.
 */
@Composable
private fun PremiumOverviewActions(
    purchaseButtonText: String,
    onPurchaseClick: () -> Unit,
    purchaseFocusRequester: FocusRequester,
    planFocusRequesters: List<FocusRequester>,
    restoreFocusRequester: FocusRequester,
) {
    AppPrimaryActionButton(
        text = purchaseButtonText,
        onClick = onPurchaseClick,
        modifier = Modifier
            .padding(top = AppSpacingTokens.content)
            .focusRequester(purchaseFocusRequester)
            .focusProperties {
                up = planFocusRequesters.lastOrNull() ?: FocusRequester.Default
                down = restoreFocusRequester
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
private fun PremiumSubscriptionPlansSection(
    plans: List<PremiumPlanSpec>,
    planDetails: Map<String, PremiumPlanDetails>,
    selectedProductId: String,
    onPlanClick: (String) -> Unit,
    focusRequesters: List<FocusRequester>,
    purchaseFocusRequester: FocusRequester,
    termsFocusRequester: FocusRequester,
    cardsEnabled: Boolean,
    tvMode: Boolean,
    modifier: Modifier = Modifier,
) {
    val placeholderPrice = stringResource(R.string.premium_price_placeholder)
    Column(
        modifier = modifier.padding(top = AppSpacingTokens.content),
        verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.element),
    ) {
        // Each tile takes the requester at its own index, so focusRequesters needs one entry per
        // plan; the content function builds both lists from availablePlans. The price falls back
        // to the placeholder when details are missing.
        plans.forEachIndexed { index, spec ->
            PremiumPlanOption(
                spec = spec,
                label = planDetails[spec.productId]?.formattedPrice ?: placeholderPrice,
                iconRes = spec.illustrationResId,
                selected = spec.productId == selectedProductId,
                enabled = cardsEnabled,
                onClick = { onPlanClick(spec.productId) },
                modifier = Modifier
                    .focusRequester(focusRequesters[index])
                    .focusProperties {
                        // On TV the last plan leads down to the purchase button, or to the terms when
                        // there is none.
                        if (tvMode && index == plans.lastIndex) {
                            // With three plans only index 2 gets this override. Its down target is
                            // the purchase button when the cards are enabled, and the terms header
                            // otherwise.
                            down = if (cardsEnabled) purchaseFocusRequester else termsFocusRequester
                        }
                    },
            )
        }
    }
}

/**
 * Row layout for TV in wide layouts without an active subscription: the regular benefits, all plan
 * tiles in one row at equal widths, and the restore button. Each tile's label is the plan title
 * rather than a price.
 */
@Composable
private fun PremiumSubscriptionTvRowsLayout(
    cardsEnabled: Boolean,
    plans: List<PremiumPlanSpec>,
    selectedProductId: String,
    onPlanClick: (String) -> Unit,
    onRestoreClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(PremiumSubscriptionTokens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
    ) {
        PremiumBenefits()
        Row(horizontalArrangement = Arrangement.spacedBy(PremiumSubscriptionTokens.tvColumnSpacing)) {
            plans.forEach { spec ->
                PremiumPlanOption(
                    spec = spec,
                    label = stringResource(spec.titleResId),
                    iconRes = spec.illustrationResId,
                    selected = spec.productId == selectedProductId,
                    enabled = cardsEnabled,
                    onClick = { onPlanClick(spec.productId) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
        // isChecking is the literal false here, so this restore button never shows the spinner and
        // every press calls onRestoreClick.
        PremiumRestoreButton(isChecking = false, onRestoreClick = onRestoreClick)
    }
}

/**
 * Snackbar body: a full-width surface in the popup container colour with a 2 dp shadow and no
 * tonal elevation, limited by the host's maximum width.
 */
@Composable
private fun PremiumFeedbackSnackbar(message: String) {
    Surface(
        color = resolveAppPopupSurfaceContainerColor(MaterialTheme.colorScheme),
        contentColor = MaterialTheme.colorScheme.onSurface,
        shape = RoundedCornerShape(AppCornerRadiusTokens.surface),
        tonalElevation = 0.dp,
        shadowElevation = 2.dp,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 18.dp),
        )
    }
}
