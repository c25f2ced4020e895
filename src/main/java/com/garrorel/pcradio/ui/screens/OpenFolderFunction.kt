/*
 * Adapts the dialog host state's open method into a function object that takes a station id and
 * forwards it.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHostState

private class OpenFolderFunction(
    private val receiver: AddToFavoritesFolderDialogHostState
) : (Int) -> Unit {
    override fun invoke(stationId: Int) = receiver.open(stationId)
}
