/*
 * Checks resolveHomePreviewCapacity, which turns screen width, screen height and item width in dp
 * into the number of preview items a home row holds. Phones get 8. Larger screens get the longer
 * side divided by the item width, rounded up, plus 2, with a cap of 32.
 */
package com.garrorel.pcradio.ui.home

import org.junit.Assert.assertEquals
import org.junit.Test

class HomePreviewCapacityTest {

    @Test
    fun capacityFollowsTheLongerSideOfLargeScreensWithinItsBounds() {
        // Phones (shorter side under 600 dp) always get 8, in either orientation.
        assertEquals(8, resolveHomePreviewCapacity(411, 891, 100))
        assertEquals(8, resolveHomePreviewCapacity(891, 411, 100))
        // 1280x800 at 100 dp: ceil(12.8) + 2.
        assertEquals(15, resolveHomePreviewCapacity(1280, 800, 100))
        // Narrow items hit the upper bound; a zero width counts as 1 dp instead of dividing by zero.
        assertEquals(32, resolveHomePreviewCapacity(1280, 800, 20))
        assertEquals(32, resolveHomePreviewCapacity(1280, 800, 0))
    }
}
