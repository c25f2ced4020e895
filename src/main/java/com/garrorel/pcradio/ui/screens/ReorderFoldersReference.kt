/*
 * Wraps a FavoriteStationsViewModel as a function value that passes each index list to
 * reorderFolders.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

private class ReorderFoldersReference(
    private val receiver: FavoriteStationsViewModel,
) : Function1<List<Int>, Unit> by receiver::reorderFolders
