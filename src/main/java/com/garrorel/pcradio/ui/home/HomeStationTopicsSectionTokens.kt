/*
 * Holds one literal 14 dp gap below the station topics section.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.ui.unit.dp

object HomeStationTopicsSectionTokens {
    val bottomSpacing = 14.dp
}
