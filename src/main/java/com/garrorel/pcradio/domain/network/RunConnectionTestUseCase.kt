/*
 * Drives a connection test as a cold Flow, so each collection runs the whole test again. The
 * network is read once at the start, the steps run one after another, and each emission carries
 * every result gathered so far. A final state marks the test as finished.
 */
package com.garrorel.pcradio.domain.network

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Probes every step in order and emits the state before and after each one. The network is read
 * again at the end, so a change of network during the test is reported.
 */
class RunConnectionTestUseCase(
    private val repository: ConnectionTestRepository,
) {
    operator fun invoke(): Flow<ConnectionTestState> = flow {
        // This first reading feeds the DEVICE result and is also the baseline for the
        // network-change check at the end.
        val network = repository.readNetwork()
        var state = ConnectionTestState(startedAtMillis = System.currentTimeMillis(), network = network)
        for (step in ConnectionTestStep.entries) {
            // Each step is emitted as active before its probe runs. Results of earlier steps are
            // already in the emitted state.
            state = state.copy(activeStep = step)
            emit(state)
            // The device's own connectivity is read from the network, not probed over HTTP.
            val result = if (step == ConnectionTestStep.DEVICE) network.deviceResult() else repository.probe(step)
            // Results are appended, so their order matches ConnectionTestStep.entries.
            state = state.copy(results = state.results + result)
        }
        // The end state clears activeStep and compares a second network reading with the first
        // using !=.
        state = state.copy(
            activeStep = null,
            isFinished = true,
            networkChanged = repository.readNetwork() != network,
        )
        emit(state)
    }

    /**
     * Unavailability takes precedence over a captive portal: no network fails the step, a captive
     * portal only warns it, and otherwise it passes.
     */
    private fun ConnectionTestNetwork.deviceResult() = when {
        !isAvailable -> ConnectionTestResult(ConnectionTestStep.DEVICE, ConnectionTestStatus.FAILED, failure = ConnectionTestFailure.NO_NETWORK)
        isCaptivePortal -> ConnectionTestResult(ConnectionTestStep.DEVICE, ConnectionTestStatus.WARNING, failure = ConnectionTestFailure.SIGN_IN_REQUIRED)
        else -> ConnectionTestResult(ConnectionTestStep.DEVICE, ConnectionTestStatus.PASSED)
    }
}
