/*
 * Holds one reusable lazy-list item that draws a full-width StationShimmerCard; its Int argument
 * is ignored, so every placeholder row looks the same.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.garrorel.pcradio.ui.components.StationShimmerCard

internal object ComposableSingletonsFolderStationsScreenKt {
  val `stationShimmerItem`: @Composable (LazyItemScope.(Int) -> Unit) =
      { _ ->
          StationShimmerCard(
            modifier = Modifier.fillMaxWidth()
          )
      }
}
