/*
 * Drops repeated folder ids, keeping each first position, then passes the order to the repository.
 */
package com.garrorel.pcradio.domain.favorites

class ReorderFavoriteFoldersUseCase(
    private val repository: FavoriteFolderOrderRepository
) {
    suspend operator fun invoke(folderIds: List<Int>) {
        repository.reorder(folderIds.distinct())
    }
}
