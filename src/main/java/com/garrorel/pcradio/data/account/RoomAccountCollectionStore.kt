/*
 * Keeps one stored collection profile per owner scope, saved as Gson JSON in Room, in step with
 * the favorite folder and station tables the rest of the app reads and edits. Apart from the
 * first-run branch of initialize, every transactional method first calls captureOwner, which turns
 * outside edits to those tables into pending operations. It then changes baseline, pending,
 * inFlight or conflict and rebuilds the tables through project and writeLocal. initialize must run
 * first, since the other methods need an active row, and the sync methods also require the given
 * account to be the active owner. A sync round goes prepareBatch, then accept or reconcile, and a
 * recorded conflict or legacy removals stop batching until resolve clears them.
 */
package com.garrorel.pcradio.data.account

import androidx.room.withTransaction

import com.google.gson.Gson
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.domain.account.AccountCollection
import com.garrorel.pcradio.domain.account.AccountFavoriteOperation
import com.garrorel.pcradio.domain.account.CollectionFolder
import com.garrorel.pcradio.domain.account.CollectionOperation
import com.garrorel.pcradio.domain.account.CollectionSnapshot
import com.garrorel.pcradio.domain.account.CollectionStation
import com.garrorel.pcradio.domain.account.CollectionSyncUseCase

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The Gson and planner defaults let callers pass only the database.
 */
class RoomAccountCollectionStore(
    private val database: AppDatabase,
    private val gson: Gson = Gson(),
    private val planner: CollectionSyncUseCase = CollectionSyncUseCase()
) : AccountCollectionStore {
    /**
     * collectionDao holds profiles, folder identities and the active-owner row, while the other
     * two DAOs hold the tables the app shows.
     */
    private val dao = database.collectionDao()
    private val folders = database.favoriteFolderDao()
    private val stations = database.favoriteStationDao()

    /**
     * combine emits only after all three flows have emitted once, then on every distinct change of
     * any of them; the values are dropped, so collectors must re-read.
     */
    override fun observeChanges(): Flow<Unit> = combine(
        dao.observeStations().distinctUntilChanged(),
        dao.observeFolders().distinctUntilChanged(),
        dao.observeIdentities().distinctUntilChanged()
    ) { _, _, _ -> Unit }

    /**
     * With an active owner, rebuilds the tables from baseline plus pending. Nothing is rebuilt
     * while there is no baseline yet or while a conflict is waiting.
     */
    override suspend fun initialize(legacy: StoredAccountState) = database.withTransaction {
        val active = dao.active()
        if (active != null) {
            val current = captureOwner(active.scope)
            val baseline = current.baseline ?: return@withTransaction
            if (current.conflict != null) return@withTransaction
            val canonical = planner.overlay(baseline.collection, current.pending)
            val next = project(canonical, current.local, current.pending)
            writeLocal(next)
            save(active.scope, current.copy(local = next))
            return@withTransaction
        }
        // First run: migrate the legacy favorites state into a stored profile.
        val local = readLocal()
        // Without a remembered account id, the migrated profile belongs to the guest scope.
        val owner = legacy.lastAccountId?.scope() ?: LocalCollectionScope
        // Becomes legacyRemovals: each station whose last legacy operation is REMOVE, plus
        // observed main stations missing from local favorites. For example, operations ADD then
        // REMOVE on station 7 keep 7, but REMOVE then ADD drop it. Ids of 0 or below are ignored.
        val pending = legacy.pendingOperations
            .filter { it.stationId > 0 }
            .groupBy { it.stationId }
            .values
            .filter { it.last().action == AccountFavoriteOperation.Action.REMOVE }
            .map { it.last().stationId }
            .toSet() + (
            legacy.observedMainStationIds -
                local.catalog().favorites.map(CollectionStation::stationId).toSet()
            )
        // A guest profile starts with no pending operations; an account profile imports the whole
        // local catalog as pending.
        save(owner, StoredCollectionProfile(
            local = local,
            pending = if (owner == LocalCollectionScope) emptyList() else planner.importCollection(local.catalog()),
            legacyRemovals = pending
        ))
        dao.putActive(CollectionActiveEntity(scope = owner))
    }

    override suspend fun activate(accountId: Long) = database.withTransaction {
        // Throws if initialize has not stored an active row.
        val previousScope = requireNotNull(dao.active()).scope
        val current = captureOwner(previousScope)
        val nextScope = accountId.scope()
        // Switching to the same scope changes nothing beyond what captureOwner already saved.
        if (previousScope == nextScope) return@withTransaction
        // A guest collection is carried over to the account as pending changes.
        val next = if (previousScope == LocalCollectionScope) {
            current.copy(
                pending = planner.importCollection(current.local.catalog())
            )
        } else {
            // Any other switch loads the target's stored profile, or an empty one if none exists.
            load(nextScope) ?: StoredCollectionProfile()
        }
        save(nextScope, next)
        writeLocal(next.local)
        // The revision grows by one on each real switch.
        dao.putActive(CollectionActiveEntity(
            scope = nextScope,
            revision = requireNotNull(dao.active()).revision + 1
        ))
    }

    /**
     * Returns the owner's profile after folding in outside table edits.
     */
    override suspend fun capture(accountId: Long): StoredCollectionProfile = database.withTransaction {
        requireActive(accountId)
        captureOwner(accountId.scope())
    }

    override suspend fun prepareBatch(accountId: Long): CollectionBatch? = database.withTransaction {
        requireActive(accountId)
        val scope = accountId.scope()
        val current = captureOwner(scope)
        // Nothing is sent while a conflict or unresolved legacy removals exist.
        if (
            current.conflict != null ||
            current.legacyRemovals.isNotEmpty()
        ) return@withTransaction null
        // An unfinished batch is returned again, so a retry resends the same operations until
        // accept or reconcile clears inFlight.
        current.inFlight?.let { return@withTransaction it }

        // Without a baseline cursor no batch can be formed.
        val baseline = current.baseline ?: return@withTransaction null
        val cursor = baseline.cursor ?: return@withTransaction null
        if (current.pending.isEmpty()) return@withTransaction null

        // Sends at most the first 200 pending operations, so 450 pending go out as 200. They stay
        // in pending until acknowledged.
        CollectionBatch(
            cursor = cursor,
            operations = current.pending.take(200)
        ).also { save(scope, current.copy(inFlight = it)) }
    }

    override suspend fun accept(accountId: Long, snapshot: CollectionSnapshot) = database.withTransaction {
        requireActive(accountId)
        val scope = accountId.scope()
        val current = captureOwner(scope)
        // Acknowledged operations leave pending, the rest stay.
        val pending = current.pending.filterNot { it.operationId in snapshot.acknowledgedIds }
        // Baseline with the acknowledged part of the in-flight batch applied.
        val baseline = current.baseline?.let { base ->
            val accepted = current.inFlight
                ?.operations
                ?.filter { it.operationId in snapshot.acknowledgedIds }
                .orEmpty()
            base.copy(collection = planner.overlay(base.collection, accepted))
        }
        // If rebasing fails, the snapshot is stored as the conflict and the tables are left as
        // they are. With no baseline the check is skipped.
        if (baseline != null && !planner.canRebase(baseline, snapshot, pending)) {
            save(scope, current.copy(
                pending = pending,
                inFlight = null,
                conflict = snapshot
            ))
            return@withTransaction
        }
        // The server snapshot with the remaining pending overlaid becomes the new table content.
        val canonical = planner.overlay(snapshot.collection, pending)
        val next = project(canonical, current.local, pending)
        writeLocal(next)
        save(scope, current.copy(
            local = next,
            baseline = snapshot,
            pending = pending,
            inFlight = null
        ))
    }

    override suspend fun resolve(
        accountId: Long,
        snapshot: CollectionSnapshot,
        keepLocalChanges: Boolean
    ) = database.withTransaction {
        requireActive(accountId)
        val scope = accountId.scope()
        val current = captureOwner(scope)
        // Throws IllegalArgumentException when there is neither a conflict nor legacy removals to
        // resolve.
        require(current.conflict != null || current.legacyRemovals.isNotEmpty())

        // Without keepLocalChanges the snapshot is taken as is.
        var merged = snapshot.collection
        if (keepLocalChanges) {
            val localCatalog = current.local.catalog()
            // Folders deleted remotely but still edited locally are recreated under new ids.
            val duplicateMapping = current.pending.mapNotNull { it.folderId }
                .distinct()
                .filter { it in snapshot.deletedFolderIds }
                .associateWith { UUID.randomUUID().toString() }
            // Local folders missing from the snapshot that have a pending non-delete operation are
            // re-added, under their new id if the server deleted them.
            val duplicatedFolders = localCatalog.folders.filter { folder ->
                current.pending.any {
                    it.folderId == folder.id &&
                        it.action != "folder_delete"
                } && merged.folders.none { it.id == folder.id }
            }.map { folder ->
                folder.copy(id = duplicateMapping[folder.id] ?: folder.id)
            }

            // Pending operations are retargeted to the renamed folders.
            val shiftedPending = current.pending.map { operation ->
                operation.copy(
                    folderId = operation.folderId?.let { duplicateMapping[it] ?: it }
                )
            }
            // Stations to keep are those named by add or order operations, plus every station of a
            // re-added folder.
            val rememberedStations = shiftedPending
                .filter {
                    it.action in setOf(
                        "favorite_add",
                        "favorite_order",
                        "membership_add",
                        "membership_order"
                    )
                }
                .mapNotNull(CollectionOperation::stationId)
                .toSet() + duplicatedFolders.flatMap { folder ->
                folder.stations.map(CollectionStation::stationId)
            }.toSet()
            // Only local favorites in that set and absent from the snapshot are appended.
            val rememberedFavorites = localCatalog.favorites.filter { favorite ->
                favorite.stationId in rememberedStations &&
                    merged.favorites.none { it.stationId == favorite.stationId }
            }
            merged = merged.copy(
                favorites = merged.favorites + rememberedFavorites,
                folders = merged.folders + duplicatedFolders
            )
            // Each folder gets local stations appended only if they had a membership_order
            // operation for that folder, are not in it yet and are favorites in the merge.
            merged = merged.copy(
                folders = merged.folders.map { folder ->
                    val localFolder = localCatalog.folders.firstOrNull { local ->
                        (duplicateMapping[local.id] ?: local.id) == folder.id
                    }
                    val orderedStations = shiftedPending
                        .filter {
                            it.action == "membership_order" &&
                                it.folderId == folder.id
                        }
                        .mapNotNull(CollectionOperation::stationId)
                        .toSet()
                    folder.copy(stations = folder.stations + (localFolder?.stations.orEmpty().filter {
                        it.stationId in orderedStations &&
                            folder.stations.none { existing -> existing.stationId == it.stationId } &&
                            merged.favorites.any { favorite -> favorite.stationId == it.stationId }
                    }))
                }
            )
            // Legacy removals become favorite_remove operations, overlaid after the pending ones.
            val removalOperations = current.legacyRemovals.map {
                CollectionOperation(action = "favorite_remove", stationId = it)
            }
            merged = planner.overlay(
                merged,
                shiftedPending + removalOperations
            )
        }
        // Pending is recomputed as the difference from the snapshot to the merged result, not
        // carried over.
        val next = planner.difference(snapshot.collection, merged)
        val local = project(merged, current.local, next)
        writeLocal(local)
        save(scope, current.copy(
            local = local,
            baseline = snapshot,
            pending = next,
            inFlight = null,
            conflict = null,
            legacyRemovals = emptySet()
        ))
    }

    /**
     * Returns true when the snapshot was applied and false when it was stored as a conflict.
     */
    override suspend fun reconcile(
        accountId: Long,
        snapshot: CollectionSnapshot
    ): Boolean = database.withTransaction {
        requireActive(accountId)
        val scope = accountId.scope()
        val current = captureOwner(scope)
        // With a baseline, canRebase decides. Without one, pending counts as clean unless a
        // favorite_add targets a station the snapshot deleted and lacks, or a folder_create
        // targets a deleted folder.
        val clean = current.baseline?.let {
            planner.canRebase(it, snapshot, current.pending)
        } ?: current.pending.all { operation ->
            when {
                operation.action == "favorite_add" &&
                    operation.stationId in snapshot.deletedStationIds ->
                    snapshot.collection.favorites.any { it.stationId == operation.stationId }
                operation.action == "folder_create" &&
                    operation.folderId in snapshot.deletedFolderIds -> false
                else -> true
            }
        }
        // The conflict is recorded and pending and the tables are kept.
        if (!clean || current.legacyRemovals.isNotEmpty()) {
            save(scope, current.copy(
                inFlight = null,
                conflict = snapshot
            ))
            return@withTransaction false
        }
        // Removals filtered by omitSatisfiedRemovals stay pending and are overlaid on the
        // snapshot.
        val next = planner.omitSatisfiedRemovals(snapshot.collection, current.pending)
        val canonical = planner.overlay(snapshot.collection, next)
        val local = project(canonical, current.local, next)
        writeLocal(local)
        save(scope, current.copy(
            local = local,
            baseline = snapshot,
            pending = next,
            inFlight = null,
            conflict = null
        ))
        true
    }

    // Records local edits made outside the store as pending operations of the owner.
    private suspend fun captureOwner(scope: String): StoredCollectionProfile {
        // Throws if no profile is stored for the scope.
        val current = requireNotNull(load(scope))
        val capturedLocal = readLocal()
        // Unchanged tables return the stored profile without writing.
        if (capturedLocal == current.local) return current
        return current.copy(
            local = capturedLocal,
            pending = current.pending + if (scope == LocalCollectionScope) {
                emptyList()
            } else {
                planner.difference(current.local.catalog(), capturedLocal.catalog())
            }
        ).also { save(scope, it) }
    }

    /**
     * Returns null when the scope has no stored row.
     */
    private suspend fun load(scope: String): StoredCollectionProfile? =
        dao.profile(scope)?.let {
            gson.fromJson(it.payload, StoredCollectionProfile::class.java)
        }

    private suspend fun save(scope: String, profile: StoredCollectionProfile) {
        dao.putProfile(CollectionProfileEntity(scope, gson.toJson(profile)))
    }

    /**
     * Reads the tables and, as a side effect, stores identities for folders that lack them.
     */
    private suspend fun readLocal(): LocalCollection {
        val rawFolders = folders.getAllFolders()
        val recorded = dao.identities().associateBy { it.localId }.toMutableMap()
        // New positions continue after the highest recorded one: with positions 0 to 4, two new
        // folders get 5 and 6; with none recorded the first gets 0.
        var nextPosition = (recorded.values.maxOfOrNull { it.position } ?: -1L) + 1L
        // Folders without a recorded identity get a new one appended after the last position.
        rawFolders.forEach { folder ->
            if (recorded[folder.id] == null) {
                val identity = FavoriteFolderIdentity(
                    localId = folder.id,
                    uuid = UUID.randomUUID().toString(),
                    position = nextPosition++
                )
                dao.putIdentity(identity)
                recorded[folder.id] = identity
            }
        }
        // Identities of folders no longer in the table are left out of the result.
        return LocalCollection(
            folders = rawFolders.sortedBy { recorded.getValue(it.id).position },
            stations = stations.getAllFavorites()
                .sortedWith(compareBy<FavoriteStationDto> { it.position }.thenBy { it.stationId }),
            identities = rawFolders
                .map { recorded.getValue(it.id) }
                .sortedBy(FavoriteFolderIdentity::position)
        )
    }

    /**
     * Equal content skips the rewrite and the revision bump.
     */
    private suspend fun writeLocal(local: LocalCollection) {
        if (readLocal() == local) return
        // Clears, then inserts folders, identities and stations in that order, and advances the
        // projection revision last.
        stations.clearAllFavorites()
        dao.clearFolderProjection()
        local.folders.forEach { folders.insertFolder(it) }
        local.identities.forEach { dao.putIdentity(it) }
        local.stations.forEach { stations.addToFavorites(it) }
        dao.advanceProjectionRevision()
    }

    /**
     * Builds table rows from a canonical collection, whose folder ids are matched against identity
     * uuids.
     */
    private suspend fun project(
        canonical: AccountCollection,
        local: LocalCollection,
        pending: List<CollectionOperation>
    ): LocalCollection {
        val identities = dao.identities().associateBy { it.uuid }.toMutableMap()
        // New local ids start one past the larger of the known identity ids and local folder ids:
        // maxima 4 and 6 start at 7.
        var localId = maxOf(
            identities.values.maxOfOrNull { it.localId } ?: 0,
            local.folders.maxOfOrNull { it.id } ?: 0
        ) + 1
        val projectedFolders = canonical.folders.toMutableList()
        // Keep local folders that still have pending changes.
        projectedFolders += local.catalog().folders.filter { localFolder ->
            projectedFolders.none { it.id == localFolder.id } &&
                pending.any { it.folderId == localFolder.id && it.action != "folder_delete" }
        }
        // Existing identities are reused with the canonical position; new folders take the next
        // local id in position, then id, order.
        val projectedIdentities = projectedFolders
            .sortedWith(compareBy<CollectionFolder> { it.position }.thenBy { it.id })
            .map { folder ->
                identities.getOrPut(folder.id) {
                    FavoriteFolderIdentity(localId++, folder.id, folder.position)
                }.copy(position = folder.position).also { identities[it.uuid] = it }
            }.toMutableList()
        val visibleFolders = projectedFolders.map { FavoriteFolderDto(identities.getValue(it.id).localId, it.name) }.toMutableList()
        // Folders gone from the collection but still holding local-only stations stay, marked deleted.
        val preservedDeleted = local.folders.filterNot { folder ->
            visibleFolders.any { it.id == folder.id }
        }.filter { folder ->
            local.stations.any { it.folderId == folder.id && it.stationId <= 0 }
        }
        preservedDeleted.forEach {
            visibleFolders += it
            // Throws if such a folder has no identity in the local collection.
            projectedIdentities += local.identities.first { identity -> identity.localId == it.id }
                .copy(localOnly = true)
        }

        // Rows are looked up by folder and station so existing rows keep their fields.
        val localStations = local.stations.associateBy { it.folderId to it.stationId }
        val visibleFolderIds = visibleFolders.map { it.id }.toSet()
        // Stations with id 0 or below are carried over when they sit at the root, folder 0, or in
        // a shown folder.
        val visibleStations = local.stations.filter {
            it.stationId <= 0 && (it.folderId == 0 || it.folderId in visibleFolderIds)
        }.toMutableList()
        // Reuses a matching row or creates one, always taking the canonical position.
        fun addRows(folderId: Int, entries: List<CollectionStation>) {
            entries.sortedWith(compareBy<CollectionStation> { it.position }.thenBy { it.stationId })
                .forEach { station ->
                    val existing = localStations[folderId to station.stationId]
                    val dto = existing ?: FavoriteStationDto(station.stationId, folderId)
                    visibleStations += dto.copy(position = station.position)
                }
        }
        // Root favorites use folder id 0.
        addRows(0, canonical.favorites)
        projectedFolders.forEach { folder ->
            addRows(identities.getValue(folder.id).localId, folder.stations)
        }
        return LocalCollection(
            folders = visibleFolders.sortedBy { it.id },
            stations = visibleStations.sortedWith(compareBy<FavoriteStationDto> { it.folderId }.thenBy { it.position }),
            identities = projectedIdentities.sortedBy { it.localId }
        )
    }

    /**
     * Account 42 maps to scope "pcradio:42".
     */
    private fun Long.scope() = "pcradio:$this"

    private suspend fun requireActive(accountId: Long) {
        // Throws IllegalStateException when no owner is active or another owner is.
        check(dao.active()?.scope == accountId.scope()) { "Account collection owner changed." }
    }

    private companion object {
        /**
         * Scope of the collection used without an account.
         */
        const val LocalCollectionScope = "guest"
    }
}
