/*
 * Reports which folder ids were added and which were removed between the initial and selected
 * sets.
 */
package com.garrorel.pcradio.domain.favorites

class ResolveFavoriteFolderEditsUseCase {

    operator fun invoke(
        initialFolderIds: Set<Int>,
        selectedFolderIds: Set<Int>
    ): FavoriteFolderEdits {
        // Non-positive ids are ignored, so initial {0, 1, 2} and selected {2, 3} give added {3}
        // and removed {1}.
        val initial = initialFolderIds.filterTo(linkedSetOf()) { it > 0 }
        val selected = selectedFolderIds.filterTo(linkedSetOf()) { it > 0 }

        return FavoriteFolderEdits(
            addedFolderIds = selected - initial,
            removedFolderIds = initial - selected
        )
    }
}
