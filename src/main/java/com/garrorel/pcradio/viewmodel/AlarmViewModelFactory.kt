/*
 * Creates the alarm view model, building each of its use cases from three shared collaborators.
 * The data use cases all share the one alarm repository. Scheduling and cancelling exact alarms
 * both go through the same scheduler, and scheduling also needs the next-time calculator.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.domain.alarm.AddAlarmUseCase
import com.garrorel.pcradio.domain.alarm.AlarmRepository
import com.garrorel.pcradio.domain.alarm.AlarmScheduler
import com.garrorel.pcradio.domain.alarm.CalculateNextAlarmDateTimeUseCase
import com.garrorel.pcradio.domain.alarm.CancelExactAlarmUseCase
import com.garrorel.pcradio.domain.alarm.GetAlarmByIdUseCase
import com.garrorel.pcradio.domain.alarm.GetAlarmsUseCase
import com.garrorel.pcradio.domain.alarm.RemoveAlarmUseCase
import com.garrorel.pcradio.domain.alarm.ScheduleExactAlarmUseCase
import com.garrorel.pcradio.domain.alarm.SetAlarmEnabledUseCase
import com.garrorel.pcradio.domain.alarm.UpdateAlarmUseCase

class AlarmViewModelFactory(
    private val repository: AlarmRepository,
    private val alarmScheduler: AlarmScheduler,
    private val calculateNextAlarmDateTimeUseCase: CalculateNextAlarmDateTimeUseCase
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts AlarmViewModel or a supertype of it; anything else throws
        // IllegalArgumentException.
        if (!modelClass.isAssignableFrom(AlarmViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // Use cases are built anew on every create call, but the repository, scheduler and
        // calculator are the ones given to this factory, so view models from one factory share
        // them.
        return AlarmViewModel(
            getAlarmsUseCase = GetAlarmsUseCase(repository),
            getAlarmByIdUseCase = GetAlarmByIdUseCase(repository),
            addAlarmUseCase = AddAlarmUseCase(repository),
            updateAlarmUseCase = UpdateAlarmUseCase(repository),
            removeAlarmUseCase = RemoveAlarmUseCase(repository),
            setAlarmEnabledUseCase = SetAlarmEnabledUseCase(repository),
            scheduleExactAlarmUseCase =
                ScheduleExactAlarmUseCase(alarmScheduler, calculateNextAlarmDateTimeUseCase),
            cancelExactAlarmUseCase = CancelExactAlarmUseCase(alarmScheduler)
        ) as T
    }
}
