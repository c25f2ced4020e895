/*
 * Holds one home feed block: its type, scope, more flag and stations.
 */
package com.garrorel.pcradio.ui.home

import com.garrorel.pcradio.ui.model.StationUi

data class HomeFeedBlockUi(
    val type: String,
    val scope: String,
    val hasMore: Boolean,
    val stations: List<StationUi>,
)
