/*
 * Size, border and shape of the selection checkbox: a 20 dp circle with a 1.25 dp outline and a 13
 * dp check icon.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.unit.dp

object AppSelectionCheckboxTokens {
    val size = 20.dp
    /**
     * A fractional width is allowed here. At 1.25 dp it can land between pixels on low-density
     * screens.
     */
    val borderWidth = 1.25.dp
    /** A 13 dp icon inside the 20 dp box leaves 3.5 dp on each side. */
    val checkIconSize = 13.dp
    /** The circle shape makes the checkbox round, not square. */
    val shape = CircleShape
}
