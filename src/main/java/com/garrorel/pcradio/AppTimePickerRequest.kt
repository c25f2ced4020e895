/*
 * Holds the starting hour and minute for a time picker, and the callback that receives the chosen
 * pair.
 */
package com.garrorel.pcradio

data class AppTimePickerRequest(
    val initialHour: Int,
    val initialMinute: Int,
    val onResult: (Int, Int) -> Unit,
)
