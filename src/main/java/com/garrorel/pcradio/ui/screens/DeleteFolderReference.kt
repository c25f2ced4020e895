/*
 * Wraps a FavoriteStationsViewModel as a function value that passes each folder to deleteFolder.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

private class DeleteFolderReference(
    private val receiver: FavoriteStationsViewModel,
) : Function1<FavoriteFolderDto, Unit> by receiver::deleteFolder
