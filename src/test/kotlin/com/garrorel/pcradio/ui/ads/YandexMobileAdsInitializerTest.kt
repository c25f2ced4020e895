/*
 * Checks the queue behind YandexMobileAdsInitializer.runWhenInitialized. Callbacks registered
 * before initialization finishes are held until the main looper is idled, then run in the order
 * they were registered. A callback registered afterwards runs inside the call itself, and every
 * call returns true.
 */
package com.garrorel.pcradio.ui.ads

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class YandexMobileAdsInitializerTest {

    @Test
    fun callbacksQueuedBeforeInitializationRunOnceItCompletesAndLaterOnesRunAtOnce() {
        val context = RuntimeEnvironment.getApplication()
        val ran = mutableListOf<String>()

        assertTrue(YandexMobileAdsInitializer.runWhenInitialized(context) { ran += "first" })
        assertTrue(YandexMobileAdsInitializer.runWhenInitialized(context) { ran += "second" })
        assertEquals(emptyList<String>(), ran)

        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first", "second"), ran)

        // No idling follows this call, so the callback must already have run by the time it
        // returns.
        assertTrue(YandexMobileAdsInitializer.runWhenInitialized(context) { ran += "third" })
        assertEquals(listOf("first", "second", "third"), ran)
    }
}
