/*
 * Composable effect that keeps the home feed view model's context in step with the chosen country
 * setting and the automatically detected country. The country setting and detected context are
 * merged into one pair stream, duplicates are dropped, and each new pair is passed to the view
 * model with the language tag and preview limit.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.garrorel.pcradio.data.network.AvailabilityCountryContext
import com.garrorel.pcradio.domain.settings.DefaultCountry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun HomeFeedContextEffect(
    viewModel: HomeFeedViewModel,
    countrySettings: Flow<DefaultCountry?>,
    automaticCountry: Flow<AvailabilityCountryContext>,
    languageTag: String,
    previewLimit: Int = 8
) {
    val lifecycleOwner = LocalLifecycleOwner.current

    // Any change to these keys cancels and relaunches the block, so a new languageTag or
    // previewLimit restarts collection and pushes a fresh update.
    LaunchedEffect(
        viewModel,
        countrySettings,
        automaticCountry,
        languageTag,
        previewLimit,
        lifecycleOwner
    ) {
        // Pushes the current country context to the view model while the screen is at least started
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // combine waits until both flows have emitted once. After a stop and restart,
            // distinctUntilChanged starts fresh, so the latest pair is pushed again even if
            // unchanged.
            combine(
                countrySettings,
                automaticCountry
            ) { country, context -> country to context }
                .distinctUntilChanged()
                .collect { (country, context) ->
                    viewModel.updateContext(
                        country,
                        languageTag,
                        context.countryCode,
                        context.ipFingerprint,
                        previewLimit
                    )
                }
        }
    }
}
