/*
 * Reorders favorite folders to follow a given list of folder names.
 */
package com.garrorel.pcradio.domain.favorites;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FavoriteFolderOrderRepository {

    Object reorder(List<String> orderedNames, Continuation<? super Unit> $completion);
}
