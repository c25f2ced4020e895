/*
 * Holds the alarm list and the latest alarm error as state flows for the UI, and runs each user
 * action through the alarm use cases on viewModelScope. Every changing action clears the error,
 * updates storage, reloads the full list, then schedules or cancels the exact system alarm.
 * Failures in that scheduling step are absorbed by runCatching, so they never mark the action as
 * failed. Any other exception sets the matching AlarmError and, where a callback is given, passes
 * it false.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.alarm.AddAlarmUseCase
import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.domain.alarm.CancelExactAlarmUseCase
import com.garrorel.pcradio.domain.alarm.GetAlarmByIdUseCase
import com.garrorel.pcradio.domain.alarm.GetAlarmsUseCase
import com.garrorel.pcradio.domain.alarm.RemoveAlarmUseCase
import com.garrorel.pcradio.domain.alarm.ScheduleExactAlarmUseCase
import com.garrorel.pcradio.domain.alarm.SetAlarmEnabledUseCase
import com.garrorel.pcradio.domain.alarm.UpdateAlarmUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AlarmViewModel(
    private val getAlarmsUseCase: GetAlarmsUseCase,
    private val getAlarmByIdUseCase: GetAlarmByIdUseCase,
    private val addAlarmUseCase: AddAlarmUseCase,
    private val updateAlarmUseCase: UpdateAlarmUseCase,
    private val removeAlarmUseCase: RemoveAlarmUseCase,
    private val setAlarmEnabledUseCase: SetAlarmEnabledUseCase,
    private val scheduleExactAlarmUseCase: ScheduleExactAlarmUseCase,
    private val cancelExactAlarmUseCase: CancelExactAlarmUseCase
) : ViewModel() {

    private val _alarms = MutableStateFlow<List<AlarmItem>>(emptyList())
    val alarms: StateFlow<List<AlarmItem>> = _alarms

    /**
     * Null means no error. Each changing action resets it to null before it starts, but
     * refreshAlarms never clears it, so a LoadFailed stays set until another action runs.
     */
    private val _error = MutableStateFlow<AlarmError?>(null)
    val error: StateFlow<AlarmError?> = _error

    /**
     * The list loads once at construction, and alarms reads as an empty list until that coroutine
     * finishes.
     */
    init {
        refreshAlarms()
    }

    fun refreshAlarms() {
        viewModelScope.launch {
            try {
                _alarms.value = getAlarmsUseCase()
            } catch (_: Exception) {
                _error.value = AlarmError.LoadFailed
            }
        }
    }

    fun addAlarm(alarm: AlarmItem, onComplete: (Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                _error.value = null
                addAlarmUseCase(alarm)

                _alarms.value = getAlarmsUseCase()

                // A scheduling failure is dropped here, so onComplete still gets true once the
                // alarm is stored and the list reloaded.
                runCatching {
                    scheduleExactAlarmUseCase(alarm)
                }

                onComplete(true)
            } catch (_: Exception) {
                _error.value = AlarmError.AddFailed
                onComplete(false)
            }
        }
    }


    fun removeAlarm(id: Long) {
        viewModelScope.launch {
            try {
                _error.value = null
                removeAlarmUseCase(id)
                _alarms.value = getAlarmsUseCase()
                // Cancelling runs only after a successful removal and reload, and its failure
                // never sets RemoveFailed.
                runCatching { cancelExactAlarmUseCase(id) }
            } catch (_: Exception) {
                _error.value = AlarmError.RemoveFailed
            }
        }
    }

    fun setAlarmEnabled(id: Long, enabled: Boolean) {
        viewModelScope.launch {
            try {
                _error.value = null
                setAlarmEnabledUseCase(id, enabled)
                // Disabling cancels by id only. Enabling reads the stored alarm back and schedules
                // it, and skips scheduling when the lookup returns null. The reload comes last, so
                // it runs even when scheduling fails.
                if (!enabled) {
                    runCatching { cancelExactAlarmUseCase(id) }
                } else {
                    getAlarmByIdUseCase(id)?.let { alarm ->
                        runCatching { scheduleExactAlarmUseCase(alarm) }
                    }
                }
                _alarms.value = getAlarmsUseCase()
            } catch (_: Exception) {
                _error.value = AlarmError.ToggleFailed
            }
        }
    }

    fun updateAlarm(
        updated: AlarmItem,
        onComplete: (Boolean) -> Unit
    ) {
        viewModelScope.launch {
            try {
                _error.value = null
                updateAlarmUseCase(updated)
                _alarms.value = getAlarmsUseCase()
                // The existing schedule is cancelled before the updated alarm is scheduled. Each
                // step ignores its own failure, so a failed cancel still lets the new schedule
                // run.
                runCatching { cancelExactAlarmUseCase(updated.id) }
                runCatching { scheduleExactAlarmUseCase(updated) }
                onComplete(true)
            } catch (_: Exception) {
                _error.value = AlarmError.UpdateFailed
                onComplete(false)
            }
        }
    }
}
