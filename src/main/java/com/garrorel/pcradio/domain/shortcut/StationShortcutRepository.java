/*
 * Asks for a pinned shortcut for one station request, and the call suspends until it completes.
 */
package com.garrorel.pcradio.domain.shortcut;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract interface StationShortcutRepository {
  
  public abstract Object requestPinnedShortcut(StationShortcutRequest request, Continuation<? super Unit> $completion);
}
