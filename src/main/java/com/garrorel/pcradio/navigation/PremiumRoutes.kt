/*
 * Binds the premium subscription and promoted apps destinations. Premium gets a view model built
 * from the application's billing repository. Promoted apps renders state supplied by the caller,
 * turns a tap into a Play Store opening and hands a retry to the caller's reload.
 */
package com.garrorel.pcradio.navigation

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.review.PlayStoreListingOpener
import com.garrorel.pcradio.ui.screens.PremiumSubscriptionScreen
import com.garrorel.pcradio.ui.screens.PromotedAppsContent
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionViewModel
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionViewModelFactory
import com.garrorel.pcradio.viewmodel.PromotedAppsUiState

/**
 * A new factory is created on each composition, but it is consulted only when no view model exists
 * yet for this entry, so recompositions keep the first instance.
 */
@Composable
fun AnimatedContentScope.premiumRoute(app: PCRadioApp, backStackEntry: NavBackStackEntry) {
    // Created inside the destination, so this view model is scoped to its back stack entry and
    // goes away when the screen is popped.
    PremiumSubscriptionScreen(
        viewModel<PremiumSubscriptionViewModel>(factory = PremiumSubscriptionViewModelFactory(app.premiumBillingRepository))
    )
}

@Composable
fun AnimatedContentScope.promotedAppsRoute(
    promotedAppsState: PromotedAppsUiState,
    context: Context,
    onReloadPromotedApps: () -> Unit,
    backStackEntry: NavBackStackEntry
) {
    PromotedAppsContent(
        state = promotedAppsState,
        onAppClick = { promotedApp ->
            if (!PlayStoreListingOpener.open(context, promotedApp.packageName)) {
                Toast.makeText(context, R.string.promoted_apps_store_unavailable, Toast.LENGTH_SHORT).show()
            }
        },
        onRetryClick = onReloadPromotedApps,
    )
}
