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
        val network = repository.readNetwork()
        var state = ConnectionTestState(startedAtMillis = System.currentTimeMillis(), network = network)
        for (step in ConnectionTestStep.entries) {
            state = state.copy(activeStep = step)
            emit(state)
            state = state.copy(results = state.results + repository.probe(step))
        }
        state = state.copy(
            activeStep = null,
            isFinished = true,
            networkChanged = repository.readNetwork() != network,
        )
        emit(state)
    }
}
