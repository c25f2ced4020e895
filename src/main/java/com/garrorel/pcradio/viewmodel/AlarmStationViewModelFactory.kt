/*
 * Builds the alarm station view model by wiring a new station repository, made from the supplied
 * station sources, into its two use cases.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.alarm.AlarmStationRepositoryImpl
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.domain.alarm.GetAlarmStationUseCase
import com.garrorel.pcradio.domain.alarm.ResolveAlarmStationIdUseCase

internal class AlarmStationViewModelFactory(
    private val stationRepository: StationRepository,
    private val userStationDao: UserStationDao,
    private val userStationLogoStore: UserStationLogoStore?
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for AlarmStationViewModel or any supertype of it, such as ViewModel itself; any
        // other class throws.
        if (!modelClass.isAssignableFrom(AlarmStationViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        // A fresh repository is made on each create call; a null logo store is passed through
        // unchanged.
        val repository = AlarmStationRepositoryImpl(
            stationRepository = stationRepository,
            userStationDao = userStationDao,
            userStationLogoStore = userStationLogoStore
        )
        // The cast is unchecked but holds because of the class check above.
        return AlarmStationViewModel(
            resolveAlarmStationIdUseCase = ResolveAlarmStationIdUseCase(),
            getAlarmStationUseCase = GetAlarmStationUseCase(repository)
        ) as T
    }
}
