/*
 * Keeps four composable lambdas as fixed values for the filtered stations screen: two centered
 * progress spinners and two button labels read from string resources. Because they are stored once
 * in an object, the same instances are handed out on every use.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R

internal object ComposableSingletonsFilteredStationsScreenKt {
  val `loadingSpinnerBox`: @Composable () -> Unit =
      {
          Box(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            contentAlignment = Alignment.Center
          ) { CircularProgressIndicator() }
      }

  /**
   * The LazyItemScope receiver lets it serve as a lazy-list item. Only vertical padding from
   * FilteredStationsLocationTokens is applied, unlike the 16 dp all-round padding above.
   */
  val `loadMoreSpinnerItem`: @Composable (LazyItemScope.() -> Unit) =
      {
          Box(
            modifier =
              Modifier.fillMaxWidth().padding(vertical = FilteredStationsLocationTokens.loadMorePadding),
            contentAlignment = Alignment.Center
          ) { CircularProgressIndicator() }
      }

  /**
   * The RowScope receiver matches the content slot of a Material 3 button.
   */
  val `retryLabel`: @Composable (RowScope.() -> Unit) =
      {
          Text(stringResource(R.string.home_error_retry))
      }

  val `resetSearchLabel`: @Composable (RowScope.() -> Unit) =
      {
          Text(stringResource(R.string.action_reset_search))
      }
}
