/*
 * Keeps one LocationFilterSelection per integer filter id, with suspend-style save, read and clear
 * operations that all use that id as the key.
 */
package com.garrorel.pcradio.domain.location;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LocationFilterRepository {
    @Nullable
    Object clearSelection(int filterId, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object getSelection(int filterId, @NotNull Continuation<? super LocationFilterSelection> continuation);

    /**
     * Stores the given selection under filterId, so a later getSelection with the same id can read
     * it back.
     */
    @Nullable
    Object saveSelection(int filterId, @NotNull LocationFilterSelection locationFilterSelection, @NotNull Continuation<? super Unit> continuation);
}
