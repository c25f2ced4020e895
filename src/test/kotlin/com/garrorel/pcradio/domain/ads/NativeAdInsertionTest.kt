/*
 * Checks that app string resources load under Robolectric, and how the native ad slot calculator
 * places indexes: it steps from the start index by the interval and returns nothing for short
 * lists or a zero interval.
 */
package com.garrorel.pcradio.domain.ads

import com.garrorel.pcradio.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeAdInsertionTest {
    private val useCase = CalculateNativeAdInsertionIndexesUseCase()

    @Test
    fun appResourcesLoadInTheHost() {
        assertEquals("PCRadio", RuntimeEnvironment.getApplication().getString(R.string.app_name))
    }

    @Test
    fun slotsStepByIntervalAndNeverTakeTheLastItem() {
        assertEquals(listOf(1, 4, 7), useCase.execute(itemCount = 10, interval = 3, startIndex = 1))
        // Two items leave no room for a slot at index one, since that would be the last item.
        assertEquals(emptyList<Int>(), useCase.execute(itemCount = 2, interval = 3, startIndex = 1))
        assertEquals(emptyList<Int>(), useCase.execute(itemCount = 10, interval = 0, startIndex = 0))
    }
}
