/*
 * Holds four composable lambdas as fixed object properties, so the catalog controls pass the same
 * instances on every recomposition. Two draw an identical 18 dp right chevron, one draws country
 * artwork from an option's flag URL and name, and one draws genre artwork from its image URL and
 * name.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.ui.components.FilterGenreArtwork
import com.garrorel.pcradio.ui.components.FilterCountryArtwork
import com.garrorel.pcradio.ui.icons.AppIcons

// Shared, non-capturing composable lambdas used by the station catalog controls.
internal object `ComposableSingletons$StationCatalogControlsKt` {
    /**
     * A null contentDescription marks the chevron as decorative, so accessibility services skip
     * it.
     */
    val `lambda$_41523921`: @Composable () -> Unit = {
        Icon(
            imageVector = AppIcons.chevronRight,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }

    /**
     * Reads only the option passed in, so one shared instance serves every country option.
     */
    val `lambda$_894466805`: @Composable (CatalogFilterOption) -> Unit = { option ->
        FilterCountryArtwork(option.flagUrl, option.name)
    }

    val `lambda$_2021069872`: @Composable () -> Unit = {
        Icon(
            imageVector = AppIcons.chevronRight,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }

    val `lambda$_2095576972`: @Composable (CatalogFilterOption) -> Unit = { option ->
        FilterGenreArtwork(option.imageUrl, option.name)
    }
}
