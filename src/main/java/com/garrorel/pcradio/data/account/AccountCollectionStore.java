/*
 * Per-account store of collection snapshots. observeChanges exposes a Flow, and every other method
 * is a Kotlin suspending call that takes a trailing Continuation and returns its result or the
 * suspension marker.
 */
package com.garrorel.pcradio.data.account;

import com.garrorel.pcradio.domain.account.CollectionSnapshot;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface AccountCollectionStore {
    Flow observeChanges();

    Object capture(long accountId, Continuation continuation);

    Object activate(long accountId, Continuation continuation);

    Object prepareBatch(long accountId, Continuation continuation);

    Object accept(long accountId, CollectionSnapshot expected, Continuation continuation);

    Object reconcile(long accountId, CollectionSnapshot server, Continuation continuation);

    Object initialize(StoredAccountState storedAccountState, Continuation continuation);

    /**
     * Unlike the account-keyed methods, it takes no accountId, only a server profile version, a
     * server snapshot and a flag.
     */
    Object resolve(long serverProfileVersion, CollectionSnapshot server, boolean acceptSnapshot, Continuation continuation);
}
