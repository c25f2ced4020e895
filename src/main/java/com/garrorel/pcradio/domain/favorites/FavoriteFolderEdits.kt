/*
 * Two sets of folder ids: the folders added and the folders removed.
 */
package com.garrorel.pcradio.domain.favorites

data class FavoriteFolderEdits(
    val addedFolderIds: Set<Int>,
    val removedFolderIds: Set<Int>,
)
