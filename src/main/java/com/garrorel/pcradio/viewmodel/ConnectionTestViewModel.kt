/*
 * Runs a connection test in a coroutine and copies each result the use case emits into a read-only
 * state flow for the UI. start() resets the state and launches collection, and cancel() stops that
 * job. createEmail() reads whatever state is current, so calling it mid-test gives partial
 * results.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.network.BuildConnectionTestEmailUseCase
import com.garrorel.pcradio.domain.network.ConnectionTestState
import com.garrorel.pcradio.domain.network.RunConnectionTestUseCase
import com.garrorel.pcradio.domain.support.SupportDiagnostics
import com.garrorel.pcradio.domain.support.SupportEmail
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ConnectionTestViewModel(
    private val runTest: RunConnectionTestUseCase,
    private val diagnostics: SupportDiagnostics,
    private val buildEmail: BuildConnectionTestEmailUseCase = BuildConnectionTestEmailUseCase(),
) : ViewModel() {
    private val mutableState = MutableStateFlow(ConnectionTestState())
    private var testJob: Job? = null
    val state: StateFlow<ConnectionTestState> = mutableState.asStateFlow()

    fun start() {
        // Ignore repeated starts while a test is still running
        if (testJob?.isActive == true) return
        // The reset comes before launching, so a rerun after a finished or cancelled test never
        // shows the earlier results.
        mutableState.value = ConnectionTestState()
        testJob = viewModelScope.launch {
            runTest().collect { result ->
                mutableState.value = result
            }
        }
    }

    fun cancel() {
        testJob?.cancel()
        // copy keeps results already gathered and only clears the active step. The state is marked
        // cancelled even when no test is running.
        mutableState.value = mutableState.value.copy(activeStep = null, isCancelled = true)
    }

    fun createEmail(): SupportEmail = buildEmail(
        state = state.value,
        diagnostics = diagnostics,
    )
}
