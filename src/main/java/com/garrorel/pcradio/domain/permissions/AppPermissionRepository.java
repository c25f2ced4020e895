/*
 * Reads the current permission states through a single suspend-style call; the raw Continuation
 * leaves the result type unstated.
 */
package com.garrorel.pcradio.domain.permissions;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppPermissionRepository {
    @Nullable
    Object getPermissionStates(@NotNull Continuation continuation);
}
