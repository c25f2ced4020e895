/*
 * Switches the add-to-favourites dialog between choosing a folder and creating one.
 */
package com.garrorel.pcradio.ui.components

enum class AddToFavoritesFolderDialogMode {
    SelectFolder,
    CreateFolder
}
