/*
 * Persists a new favorite folder order, given as the full sequence of folder ids.
 */
package com.garrorel.pcradio.domain.favorites

interface FavoriteFolderOrderRepository {
    /**
     * Receives the complete ordered list of folder ids, not single moves.
     */
    suspend fun reorder(orderedFolderIds: List<Int>)
}
