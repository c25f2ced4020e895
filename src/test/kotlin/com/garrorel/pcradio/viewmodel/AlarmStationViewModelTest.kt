/*
 * Checks that AlarmStationViewModel keeps the station chosen last, even when an earlier lookup
 * finishes after it. The repository's lookups wait on one CompletableDeferred per id, so the test
 * decides the order in which results arrive. It idles the main looper after each step so the view
 * model's coroutines run.
 */
package com.garrorel.pcradio.viewmodel

import android.os.Looper
import com.garrorel.pcradio.domain.alarm.AlarmStation
import com.garrorel.pcradio.domain.alarm.AlarmStationRepository
import com.garrorel.pcradio.domain.alarm.GetAlarmStationUseCase
import com.garrorel.pcradio.domain.alarm.ResolveAlarmStationIdUseCase
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmStationViewModelTest {
    /** Each station's lookup answers only when the test completes it; errors are caught as the real one does. */
    private val lookups = mapOf(1 to CompletableDeferred<AlarmStation?>(), 2 to CompletableDeferred())
    private val repository = object : AlarmStationRepository {
        // getValue throws for ids other than 1 and 2, and runCatching turns that, like any failure
        // of await, into a failed Result.
        override suspend fun getStationById(playerStationId: Int) = runCatching { lookups.getValue(playerStationId).await() }
    }
    private val vm = AlarmStationViewModel(ResolveAlarmStationIdUseCase(), GetAlarmStationUseCase(repository))

    private fun station(id: Int) = AlarmStation(id = id, name = "Station $id", logoUrl = "")

    @Test
    fun theLatestSelectedStationStaysWhenAnEarlierLoadEndsLast() {
        vm.loadStationById(1)
        vm.loadStationById(2)
        shadowOf(Looper.getMainLooper()).idle()
        // Both lookups are still pending, so the state is Loading.
        assertEquals(AlarmStationUiState.Loading, vm.uiState.value)

        lookups.getValue(2).complete(station(2))
        shadowOf(Looper.getMainLooper()).idle()
        // Station 1 finishes last, and the check below expects its result to be ignored.
        lookups.getValue(1).complete(station(1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AlarmStationUiState.Content(station(2)), vm.uiState.value)
    }
}
