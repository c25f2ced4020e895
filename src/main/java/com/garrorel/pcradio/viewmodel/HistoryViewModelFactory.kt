/*
 * Supplies ViewModelProvider with HistoryViewModel instances built from two repositories and two
 * DAOs. When a caller passes no DAOs, the NoOp objects are used instead.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.NoOpUserStationDao
import com.garrorel.pcradio.data.dto.NoOpUserStationHistoryDao
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.dto.UserStationHistoryDao

class HistoryViewModelFactory(
    private val historyRepository: HistoryRepository,
    private val stationRepository: StationRepository,
    private val userStationDao: UserStationDao = NoOpUserStationDao,
    private val userStationHistoryDao: UserStationHistoryDao = NoOpUserStationHistoryDao,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes when the requested class is HistoryViewModel or one of its supertypes,
        // so the unchecked cast to T always holds.
        if (modelClass.isAssignableFrom(HistoryViewModel::class.java)) {
            return HistoryViewModel(
                historyRepository,
                stationRepository,
                userStationDao,
                userStationHistoryDao
            ) as T
        }
        // Any other requested class fails right away instead of returning an unrelated view model.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
