/*
 * Reads and writes one StoredAccountState through suspending Continuation calls.
 */
package com.garrorel.pcradio.data.account;

import kotlin.coroutines.Continuation;

public interface AccountStateStore {
    Object read(Continuation continuation);

    Object write(StoredAccountState storedAccountState, Continuation continuation);
}
