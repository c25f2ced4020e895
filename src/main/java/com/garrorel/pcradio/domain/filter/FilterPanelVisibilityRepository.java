/*
 * Reads and writes a stored visible or hidden flag for each filter panel, keyed by a panel key
 * string.
 */
package com.garrorel.pcradio.domain.filter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FilterPanelVisibilityRepository {

    Object getVisibility(String panelKey, Continuation<? super Boolean> $completion);

    Object setVisibility(String panelKey, boolean isVisible, Continuation<? super Unit> $completion);
}
