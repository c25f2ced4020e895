/*
 * Data access for collection profiles, the active collection, folder identities and a folder
 * projection. Suspending methods take a Continuation, and the observe methods return Flows of the
 * active projection, identities, folders and stations.
 */
package com.garrorel.pcradio.data.account;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface CollectionDao {
    Object putProfile(CollectionProfileEntity collectionProfileEntity, Continuation continuation);

    Object putActive(CollectionActiveEntity collectionActiveEntity, Continuation continuation);

    Object putIdentity(FavoriteFolderIdentity favoriteFolderIdentity, Continuation continuation);

    Object clearFolderProjection(Continuation continuation);

    Flow observeActiveProjection();

    /**
     * The profile is keyed by a String account id, unlike the long ids AccountCollectionStore
     * takes.
     */
    Object profile(String accountId, Continuation continuation);

    Object active(Continuation continuation);

    Flow observeIdentities();

    Object identities(Continuation continuation);

    Flow observeFolders();

    Flow observeStations();

    Object advanceProjectionRevision(Continuation continuation);
}
