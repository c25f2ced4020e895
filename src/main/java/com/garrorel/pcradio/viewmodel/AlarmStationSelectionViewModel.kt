package com.garrorel.pcradio.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/**
 * ViewModel для выбора станции в алармах.
 * Выбранная станция хранится только в памяти и не сохраняется в настройках.
 */
class AlarmStationSelectionViewModel : ViewModel() {

    /**
     * Null means no station is chosen. The value lives only as long as this ViewModel.
     */
    val currentSelectedStationId: MutableState<Long?> = mutableStateOf(null)
}
