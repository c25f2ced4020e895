/*
 * Runs one connection-test step at a time through the suspending probe, and reads the current
 * network description synchronously through readNetwork, which takes no Continuation.
 */
package com.garrorel.pcradio.domain.network;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConnectionTestRepository {
    @Nullable
    Object probe(@NotNull ConnectionTestStep connectionTestStep, @NotNull Continuation continuation);

    @NotNull
    ConnectionTestNetwork readNetwork();
}
