/*
 * Computes list positions for native ads by stepping from a start index by a fixed interval.
 */
package com.garrorel.pcradio.domain.ads

class CalculateNativeAdInsertionIndexesUseCase {
    fun execute(
        itemCount: Int,
        interval: Int,
        startIndex: Int,
    ): List<Int> {
        if (itemCount <= 0 || interval <= 0) return emptyList()
        // The last item is never a slot. With itemCount 10, interval 3 and start 1, the indexes
        // are 1, 4 and 7.
        val maxIndex = itemCount - 2
        if (startIndex < 0 || maxIndex < startIndex) return emptyList()

        val insertionIndexes = mutableListOf<Int>()
        var index = startIndex
        while (index <= maxIndex) {
            insertionIndexes += index
            index += interval
        }
        return insertionIndexes
    }

    companion object
}
