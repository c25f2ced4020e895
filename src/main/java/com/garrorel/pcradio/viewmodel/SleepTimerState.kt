/*
 * Holds the chosen minutes, allowed bounds, running flag, seconds left and epoch-millisecond
 * finish time.
 */
package com.garrorel.pcradio.viewmodel

data class SleepTimerState(
    val selectedMinutes: Int = 10,
    val minMinutes: Int = 1,
    val maxMinutes: Int = 480,
    val isActive: Boolean = false,
    val timeLeft: Int = 0,
    val finishTime: Long = 0L
)
