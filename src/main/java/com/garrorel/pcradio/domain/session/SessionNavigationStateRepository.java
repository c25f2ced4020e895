/*
 * Declares the suspending storage contract for the navigation session: the current route, the tab
 * keys for catalog and favorites, a scroll anchor for each route and the time the app went to the
 * background. Every save takes an updatedAt timestamp, getState reads everything back as one
 * SessionNavigationState, and clear removes all of it.
 */
package com.garrorel.pcradio.domain.session;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract interface SessionNavigationStateRepository {
  
  public abstract Object getState(Continuation<? super SessionNavigationState> $completion);
  
  public abstract Object saveRoute(String route, long updatedAt, Continuation<? super Unit> $completion);
  
  public abstract Object saveCatalogTabKey(String tabKey, long updatedAt, Continuation<? super Unit> $completion);
  
  public abstract Object saveFavoritesTabKey(String tabKey, long updatedAt, Continuation<? super Unit> $completion);
  
  public abstract Object saveScrollAnchor(String route, String anchorKey, int offset, long updatedAt, Continuation<? super Unit> $completion);
  
  public abstract Object markBackgrounded(long timestampMs, Continuation<? super Unit> $completion);
  
  public abstract Object clear(Continuation<? super Unit> $completion);
}
