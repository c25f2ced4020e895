package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.UniversalLoader

/** Empty item content. */
internal val emptyNativeAdContent: @Composable (Int) -> Unit = { _ -> }

/** Loading indicator. */
internal val loadingFooter: @Composable () -> Unit = {
    UniversalLoader(size = 32.dp)
}
