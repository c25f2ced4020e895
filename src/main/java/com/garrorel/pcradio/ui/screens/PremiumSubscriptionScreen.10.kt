package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.premium.PremiumPurchaseFailure
import com.garrorel.pcradio.viewmodel.PremiumRestoreMessage
import java.text.DateFormat
import java.util.Date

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
    // getOrNull covers the chain's ends: the first button gets Cancel here, and the last button's
    // down falls through to the header.
    properties.up = focusRequesters.getOrNull(index - 1) ?: FocusRequester.Cancel
    properties.down = focusRequesters.getOrNull(index + 1) ?: headerFocusRequester
    properties.right = headerFocusRequester
}

private fun setFirstFocusProperties(
    focusRequesters: List<FocusRequester>,
    headerFocusRequester: FocusRequester,
    properties: FocusProperties,
) {
    // With no plan buttons, Default leaves the move to normal focus search instead of a missing
    // target.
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
    // The elvis binds inside the else branch, so with focusUp false this is the last plan button,
    // or default search when there are none.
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

fun premiumPlanButtonTestTag(productId: String): String = when (productId) {
    "month_radio_subscribe" -> "premium_month_plan_button"
    "3_months_radio_subscribe" -> "premium_quarter_plan_button"
    "year_radio_subscribe" -> "premium_year_plan_button"
    else -> "premium_plan_button_$productId"
}

@Composable
fun rememberPremiumExpirationLabel(expirationMillis: Long?): String? {
    // A null or non-positive expiry shows no label rather than a date near the epoch.
    if (expirationMillis == null || expirationMillis <= 0L) return null
    val locale = LocaleUtils.primaryLocale(LocalConfiguration.current)
    // Keyed on locale too, so a language change reformats the date instead of reusing the cached
    // string.
    val formattedDate = remember(expirationMillis, locale) {
        DateFormat
            .getDateInstance(DateFormat.MEDIUM, locale)
            .format(Date(expirationMillis))
    }
    return stringResource(R.string.premium_active_until, formattedDate)
}

@Composable
fun resolvePremiumErrorMessage(failure: PremiumPurchaseFailure): String = when (failure) {
    PremiumPurchaseFailure.BILLING_UNAVAILABLE -> stringResource(R.string.premium_error_billing_unavailable)
    PremiumPurchaseFailure.PRODUCT_NOT_FOUND -> stringResource(R.string.premium_error_product_unavailable)
    PremiumPurchaseFailure.ACTIVITY_MISSING -> stringResource(R.string.premium_error_activity_missing)
    PremiumPurchaseFailure.LAUNCH_FAILED -> stringResource(R.string.premium_error_launch_failed)
    PremiumPurchaseFailure.UNKNOWN -> stringResource(R.string.premium_error_unknown)
}

@Composable
fun resolvePremiumRestoreMessage(message: PremiumRestoreMessage): String = when (message) {
    PremiumRestoreMessage.RESTORED -> stringResource(R.string.premium_restore_success)
    PremiumRestoreMessage.NO_PURCHASES_FOUND -> stringResource(R.string.premium_restore_not_found)
    PremiumRestoreMessage.ALREADY_ACTIVE -> stringResource(R.string.premium_restore_already_active)
}
