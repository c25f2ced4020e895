/*
 * Keeps the sleep timer's UI state in a StateFlow and folds the player service's timer-state
 * broadcasts into it. Construction registers a non-exported receiver for those broadcasts, then
 * drops any finish time stored by an earlier process and resets the state to defaults; onCleared
 * unregisters the receiver. startTimer and setMinutes pass the requested minutes through
 * ResolveSleepTimerMinutesUseCase with the state's min and max bounds. The service methods send
 * start or cancel intents to RadioPlayerService, or a package-scoped cancel broadcast.
 */
package com.garrorel.pcradio.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.preference.PreferenceManager

import com.garrorel.pcradio.domain.player.ResolveSleepTimerMinutesUseCase
import com.garrorel.pcradio.player.RadioPlayerService

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SleepTimerViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(SleepTimerState())
    val state: StateFlow<SleepTimerState> = _state.asStateFlow()

    private val preferences = PreferenceManager.getDefaultSharedPreferences(application)
    private val resolveSleepTimerMinutes = ResolveSleepTimerMinutesUseCase()

    private val timerStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != "com.garrorel.pcradio.SLEEP_TIMER_STATE") return

            val active = intent.getBooleanExtra("active", false)
            val finish = intent.getLongExtra("finishTime", 0L)
            val now = System.currentTimeMillis()
            // Seconds left come from comparing the broadcast finish time with the clock,
            // truncated: a finish 90,500 ms ahead gives 90, and an inactive timer or a finish
            // already past gives 0.
            val timeLeft = if (active && finish > now) ((finish - now) / 1000).toInt() else 0

            // copy keeps selectedMinutes and the bounds, so a broadcast never changes the user's
            // chosen duration.
            _state.value = _state.value.copy(
                isActive = active,
                timeLeft = timeLeft,
                finishTime = finish
            )
        }
    }

    init {
        val filter = IntentFilter("com.garrorel.pcradio.SLEEP_TIMER_STATE")
        ContextCompat.registerReceiver(
            getApplication<Application>(),
            timerStateReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        resetSleepTimerOnColdStart()
    }

    /**
     * Undoes the registration made in init; otherwise the application context would keep holding
     * the receiver, which references this view model's state.
     */
    override fun onCleared() {
        getApplication<Application>().unregisterReceiver(timerStateReceiver)
        super.onCleared()
    }

    fun startTimer(minutes: Int) {
        val currentState = _state.value
        val selectedMinutes = resolveSleepTimerMinutes.invoke(
            minutes,
            currentState.minMinutes,
            currentState.maxMinutes
        )
        val totalSeconds = selectedMinutes * 60
        // For 45 minutes this gives 2,700 seconds and a finish time 2,700,000 ms from now; the
        // 1000L keeps the product in Long.
        val finishTime = System.currentTimeMillis() + totalSeconds * 1000L

        _state.value = currentState.copy(
            selectedMinutes = selectedMinutes,
            isActive = true,
            finishTime = finishTime,
            timeLeft = totalSeconds
        )
    }

    /**
     * Changes only local state; the service's timer is stopped through the cancel methods.
     */
    fun stopTimer() {
        _state.value = _state.value.copy(
            isActive = false,
            finishTime = 0L,
            timeLeft = 0
        )
    }

    fun setMinutes(newValue: Int) {
        val currentState = _state.value
        _state.value = currentState.copy(
            selectedMinutes = resolveSleepTimerMinutes.invoke(
                newValue,
                currentState.minMinutes,
                currentState.maxMinutes
            )
        )
    }

    fun startSleepTimerService(context: Context) {
        val intent = Intent(context, RadioPlayerService::class.java).apply {
            action = "ACTION_START_SLEEP_TIMER"
            // Uses selectedMinutes from state, not any startTimer argument, so the chosen minutes
            // must already be stored before this is called.
            putExtra("EXTRA_SLEEP_TIMER_SECONDS", _state.value.selectedMinutes * 60)
        }
        context.startService(intent)
    }

    fun cancelSleepTimerService(context: Context) {
        val intent = Intent(context, RadioPlayerService::class.java).apply {
            action = "ACTION_CANCEL_SLEEP_TIMER"
        }
        context.startService(intent)
    }

    fun requestServiceSleepTimerCancel() {
        val intent = Intent("com.garrorel.pcradio.ACTION_CANCEL_SLEEP_TIMER_BROADCAST")
            .setPackage(getApplication<Application>().packageName)
        getApplication<Application>().sendBroadcast(intent)
    }

    // A finish time left over from a previous process is discarded and the service asked to cancel it.
    fun resetSleepTimerOnColdStart() {
        if (preferences.getLong("sleep_timer_finish_time", 0L) > 0L) {
            preferences.edit().remove("sleep_timer_finish_time").apply()
            requestServiceSleepTimerCancel()
        }
        _state.value = SleepTimerState()
    }

    companion object
}
