/*
 * One screen's requested bar icon shades, navigation bar color and precedence.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.ui.graphics.Color

internal data class SystemBarAppearance(
  val darkStatusIcons: Boolean,
  val darkNavigationIcons: Boolean,
  val navigationBarColor: Color,
  val priority: Int,
)
