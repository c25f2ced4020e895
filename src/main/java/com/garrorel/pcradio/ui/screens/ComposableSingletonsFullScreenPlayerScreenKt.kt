/*
 * Provides fixed composable lambdas for the full-screen player: three empty contents that draw
 * nothing, a cancel label, and a premium no-ads icon shifted by a token offset. Because they are
 * kept as object values, each is created once and shared.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.PremiumNoAdsIcon

internal object ComposableSingletonsFullScreenPlayerScreenKt {
  val `emptyContent1`: @Composable () -> Unit = {}

  val `emptyContent2`: @Composable () -> Unit = {}

  val `emptyContent3`: @Composable () -> Unit = {}

  /**
   * The text is white at 0.88 alpha, so it renders slightly translucent.
   */
  val `cancelLabel`: @Composable (RowScope.() -> Unit) =
      {
          Text(
            text = stringResource(R.string.action_cancel),
            color = Color.White.copy(alpha = 0.88f)
          )
      }

  /**
   * Sizes are fixed at 48, 32 and 24 dp for box, stroke and slash, whatever the caller's layout.
   */
  val `premiumIcon`: @Composable (BoxScope.() -> Unit) =
      {
          PremiumNoAdsIcon(
            modifier =
              Modifier.offset(y = FullScreenPlayerTokens.topBarActionIconOffset),
            boxSize = 48.dp,
            strokeSize = 32.dp,
            slashSize = 24.dp
          )
      }
}
