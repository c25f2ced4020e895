package com.garrorel.pcradio.domain.player

class ResolveStationStreamAttemptOrderUseCase {

    operator fun invoke(
        streams: List<StationStream>,
        selectedIndex: Int?,
        isSlowConnection: Boolean
    ): List<StationStream> {
        if (streams.isEmpty()) return emptyList()

        // Lowest bitrate first when the flag is set, highest first otherwise; ties keep stream index order.
        val sorted = if (isSlowConnection) {
            // A missing bitrate sorts last either way: Int.MAX_VALUE when ascending, Int.MIN_VALUE
            // when descending.
            streams.sortedWith(
                compareBy<StationStream> { it.bitrateKbps ?: Int.MAX_VALUE }
                    .thenBy { it.index }
            )
        } else {
            streams.sortedWith(
                compareByDescending<StationStream> { it.bitrateKbps ?: Int.MIN_VALUE }
                    .thenBy { it.index }
            )
        }

        // A null selectedIndex, or one matching no stream, returns the plain sorted order.
        val selected = selectedIndex?.let { index ->
            sorted.firstOrNull { it.index == index }
        } ?: return sorted

        // The selected stream is tried first, then the rest in sorted order.
        return listOf(selected) + sorted.filter { it.index != selected.index }
    }
}
