package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource

import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.ui.components.FilterCountryArtwork

/**
 * Composable lambdas of the default country picker sheet that capture nothing:
 * the country artwork of a filter option and the label of the retry button.
 */
internal object ComposableSingletons_DefaultCountryPickerSheetKt {
    /**
     * Takes the option as its parameter, so one shared instance renders the artwork for every
     * option.
     */
    val lambda_826616272 = composableLambdaInstance(
        826616272,
        false,
        @Composable { it: CatalogFilterOption ->
            FilterCountryArtwork(flagEmoji = it.flagUrl, countryName = it.name)
        },
    )
    /**
     * Retry button label; the RowScope receiver fits a button's content slot.
     */
    val lambda_708330912 = composableLambdaInstance(
        708330912,
        false,
        @Composable fun RowScope.() {
            Text(stringResource(R.string.home_error_retry))
        },
    )
}
