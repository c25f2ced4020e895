/*
 * Shows a dialog for choosing which favorite folders a station belongs to, with an inline sub-mode
 * for creating a new folder. A coroutine first loads the station's current folder ids into both
 * the initial and the selected sets; until that finishes, the list, the create actions and Save
 * stay disabled. The `mode` state decides the body, the buttons and what dismissing does. On
 * TV-style input, `FocusRequester` fields and `focusProperties` wire explicit up, down, left and
 * right moves between the content and the two buttons. Save sends the selected set together with
 * the original set to the view model and then closes the dialog.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

/**
 * Renders the dialog for one station; `folders` supplies the checkbox rows, and `onDismiss` is
 * called on Cancel, after Save, or when the dialog is dismissed in list mode.
 */
@Composable
fun AddToFavoritesFolderDialog(
    stationId:               Int,
    folders:                 List<FavoriteFolderDto>,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    api:                     PCRadioApi,
    onDismiss:               () -> Unit
) {
    // Выбранные папки (checkbox)
    var selectedIds by remember(stationId) { mutableStateOf<Set<Int>>(emptySet()) }
    // Папки к которым станция уже была привязана до открытия диалога
    var initialIds  by remember(stationId) { mutableStateOf<Set<Int>>(emptySet()) }
    // Stays false until the LaunchedEffect below has filled the sets, so the user cannot toggle or
    // save against an empty selection that does not yet reflect stored data.
    var selectionLoaded by remember(stationId) { mutableStateOf(false) }
    // Starts in list mode; create mode swaps the list for a name field and changes what Cancel,
    // the primary button and dismissal do.
    var mode        by remember(stationId) { mutableStateOf(AddToFavoritesFolderDialogMode.SelectFolder) }
    // Kept between entries into create mode until a folder is actually created, so cancelling
    // keeps the typed text.
    var newFolderName by remember(stationId) { mutableStateOf("") }

    // When false, every focusProperties block and the key handler below leave default focus
    // behaviour untouched.
    val useTvFocus      = rememberShouldUseTvRemoteFocusVisuals()
    // These requesters are not keyed on stationId, unlike the state above, so they survive a
    // station change.
    val folderListFocusRequester   = remember { FocusRequester() }
    val newFolderFocusRequester    = remember { FocusRequester() }
    val createFolderIconFocusRequester = remember { FocusRequester() }
    val primaryActionFocusRequester     = remember { FocusRequester() }
    val secondaryActionFocusRequester   = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Runs again whenever stationId changes, replacing both sets with the stored folders of the
    // new station.
    LaunchedEffect(stationId) {
        // Id 0 is filtered out, so the root folder never appears as selected and never by itself
        // enables Save.
        val stationFolderIds = favoriteStationsViewModel
            .getFoldersForStation(stationId)
            .filterNot { it == 0 }
            .toSet()
        // Both sets start equal; the view model receives initialIds at save time alongside the
        // edited selection.
        initialIds = stationFolderIds
        selectedIds = stationFolderIds
        selectionLoaded = true
    }

    val isCreating   = mode == AddToFavoritesFolderDialogMode.CreateFolder
    // In create mode Save depends on the name alone; in list mode it needs loaded data and at
    // least one checked folder, e.g. loaded with {3, 5} gives true, unloaded or empty gives false.
    val isSaveEnabled = if (isCreating) newFolderName.isNotBlank() else selectionLoaded && selectedIds.isNotEmpty()
    // The main content target for focus: the name field in create mode, the in-body create item
    // when there are no folders, otherwise the first folder row.
    val allBtnFocus  = if (isCreating) newFolderFocusRequester
    else if (folders.isEmpty()) createFolderIconFocusRequester
    else folderListFocusRequester
    // Buttons route focus to the primary action only while it is enabled, otherwise to Cancel, so
    // focus never lands on a disabled button.
    val actionFocus  = if (isSaveEnabled) primaryActionFocusRequester else secondaryActionFocusRequester

    AppAlertDialog(
        onDismissRequest = {
            when (mode) {
                // Back or outside dismissal in create mode only returns to the list; it closes the
                // dialog only from list mode.
                AddToFavoritesFolderDialogMode.CreateFolder -> mode = AddToFavoritesFolderDialogMode.SelectFolder
                AddToFavoritesFolderDialogMode.SelectFolder -> onDismiss()
            }
        },
        title = {
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                Text(
                    stringResource(R.string.favorites_add_to_folder_title),
                    modifier  = Modifier.weight(1f),
                    overflow  = TextOverflow.Ellipsis,
                    maxLines  = 2
                )
                // The title "+" appears only with a non-empty list in list mode; with no folders
                // the body shows its own create item, which reuses the same requester.
                if (folders.isNotEmpty() && mode == AddToFavoritesFolderDialogMode.SelectFolder) {
                    AppIconActionButton(
                        onClick               = { mode = AddToFavoritesFolderDialogMode.CreateFolder },
                        modifier              = Modifier
                            .focusRequester(createFolderIconFocusRequester)
                            .focusProperties {
                                // Pressing down from "+" goes to the first folder row, which holds
                                // folderListFocusRequester.
                                if (useTvFocus) down = folderListFocusRequester
                            },
                        enabled               = selectionLoaded
                    ) { Text("+") }
                }
            }
        },
        text = {
            // На ТВ после отрисовки кадра переносим фокус на основной элемент содержимого
            LaunchedEffect(mode, selectionLoaded, folders.isEmpty()) {
                // Re-runs on mode changes, on load completion and when the list switches between
                // empty and non-empty, each time moving focus to the current allBtnFocus target.
                if (useTvFocus && selectionLoaded) {
                    // Waiting one frame lets the newly composed content attach its requester
                    // before requestFocus is called; without it the request could target a
                    // requester not yet attached.
                    withFrameNanos { }
                    allBtnFocus.requestFocus()
                }
            }
            if (isCreating) {
                // Each edit capitalises the first character, e.g. typing "rock" stores "Rock".
                AppFormTextField(
                    value         = newFolderName,
                    onValueChange = { raw ->
                        newFolderName = raw.replaceFirstChar { c -> c.uppercase() }
                    },
                    label         = stringResource(R.string.favorites_folder_name_label),
                    modifier      = Modifier
                        .focusRequester(newFolderFocusRequester)
                        .onPreviewKeyEvent { keyEvent ->
                            if (!useTvFocus) return@onPreviewKeyEvent false
                            // On TV, down from the text field jumps straight to the buttons
                            // instead of moving through the soft keyboard.
                            if (keyEvent.key == Key.DirectionDown) {
                                // The action runs only on KeyDown, but both KeyDown and KeyUp of
                                // DirectionDown are consumed so default focus movement never also
                                // fires.
                                if (keyEvent.type == KeyEventType.KeyDown) {
                                    keyboardController?.hide()
                                    actionFocus.requestFocus()
                                }
                                true
                            } else {
                                false
                            }
                        },
                    singleLine    = true
                )
            } else {
                // With an empty list the body offers only a message and a create item; Save stays
                // disabled because nothing can be selected.
                if (folders.isEmpty()) {
                    Column(
                        modifier            = Modifier
                            .fillMaxWidth()
                            .padding(top = 6.dp, bottom = 2.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text  = stringResource(R.string.favorites_no_folders_message),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // The create item gets focus first on TV and sends both down and right to
                        // the enabled action button or Cancel.
                        AppActionBottomSheetItem(
                            text         = stringResource(R.string.favorites_create_folder_cd),
                            onClick      = { mode = AddToFavoritesFolderDialogMode.CreateFolder },
                            enabled      = selectionLoaded,
                            modifier     = Modifier
                                .focusRequester(createFolderIconFocusRequester)
                                .focusProperties {
                                    if (useTvFocus) {
                                        down  = actionFocus
                                        right = actionFocus
                                    }
                                }
                        )
                    }
                } else {
                    LazyColumn(
                        modifier            = Modifier
                            .heightIn(max = 260.dp)
                            .padding(vertical = 4.dp),
                        verticalArrangement = Arrangement.spacedBy(BottomSheetListTokens.itemSpacing)
                    ) {
                        // Rows are keyed by folder id, so ids must be unique for the lazy list.
                        items(folders, key = { it.id }) { folder ->
                            val isChecked      = selectedIds.contains(folder.id)
                            // Only the first row gets folderListFocusRequester, found by comparing
                            // ids with folders.first().
                            val focusModifier  = Modifier
                                .then(
                                    if (folder.id == folders.first().id) Modifier.focusRequester(folderListFocusRequester) else Modifier
                                )
                                .focusProperties {
                                    if (useTvFocus) {
                                        right = actionFocus
                                        // Up from the first row returns to the title "+" button;
                                        // with a single folder that row also receives the down
                                        // rule below.
                                        if (folder.id == folders.first().id) up   = createFolderIconFocusRequester
                                        if (folder.id == folders.last().id)  down = actionFocus
                                    }
                                }
                            // Clicking toggles membership using isChecked from this composition,
                            // removing the id if it was checked and adding it otherwise; the
                            // checkbox has no handler of its own, so the whole row handles the
                            // click.
                            AppSelectionListItem(
                                title               = folder.name,
                                modifier            = focusModifier,
                                selected            = isChecked,
                                enabled             = selectionLoaded,
                                role                = Role.Checkbox,
                                onClick             = {
                                    selectedIds = selectedIds.let { current ->
                                        if (isChecked) current - folder.id else current + folder.id
                                    }
                                },
                                leadingContent      = {
                                    AppSelectionCheckbox(
                                        checked         = isChecked,
                                        onCheckedChange = null,
                                        enabled         = selectionLoaded
                                    )
                                }
                            )
                        }
                    }
                }
            }
        },
        dismissButton = {
            when (mode) {
                AddToFavoritesFolderDialogMode.CreateFolder -> AppDialogDismissTextButton(
                    text     = stringResource(R.string.action_cancel),
                    onClick  = { mode = AddToFavoritesFolderDialogMode.SelectFolder },
                    modifier = Modifier
                        .focusRequester(secondaryActionFocusRequester)
                        .focusProperties {
                            if (useTvFocus) {
                                // Up from Cancel skips a disabled primary button and returns to
                                // the content instead; left and down also go to the content.
                                up   = if (isSaveEnabled) primaryActionFocusRequester else allBtnFocus
                                left = allBtnFocus
                                down = allBtnFocus
                            }
                        }
                )
                AddToFavoritesFolderDialogMode.SelectFolder -> AppDialogDismissTextButton(
                    text     = stringResource(R.string.action_cancel),
                    onClick  = onDismiss,
                    modifier = Modifier
                        .focusRequester(secondaryActionFocusRequester)
                        .focusProperties {
                            if (useTvFocus) {
                                up   = if (isSaveEnabled) primaryActionFocusRequester else allBtnFocus
                                left = allBtnFocus
                                down = allBtnFocus
                            }
                        }
                )
            }
        },
        confirmButton = {
            when (mode) {
                // Create is enabled by a non-blank name, matching isSaveEnabled in create mode.
                AddToFavoritesFolderDialogMode.CreateFolder -> AppDialogActionButton(
                    text     = stringResource(R.string.action_create),
                    enabled  = newFolderName.isNotBlank(),
                    modifier = Modifier
                        .focusRequester(primaryActionFocusRequester)
                        .focusProperties {
                            if (useTvFocus) {
                                up   = newFolderFocusRequester
                                left = newFolderFocusRequester
                                down = secondaryActionFocusRequester
                            }
                        },
                    onClick  = {
                        val name = newFolderName.trim()
                        if (name.isNotBlank()) {
                            // The callback adds whatever id it receives to the selection; mode
                            // returns to the list immediately, without waiting for the callback to
                            // run.
                            favoriteStationsViewModel.createFolder(name) { newFolderId ->
                                selectedIds = selectedIds + newFolderId
                            }
                            keyboardController?.hide()
                            // Clearing the name here means the next entry into create mode starts
                            // empty.
                            newFolderName = ""
                            mode          = AddToFavoritesFolderDialogMode.SelectFolder
                        }
                    }
                )
                // Save is disabled before loading or with nothing checked, the same condition as
                // isSaveEnabled in list mode.
                AddToFavoritesFolderDialogMode.SelectFolder -> AppDialogActionButton(
                    text     = stringResource(R.string.action_save),
                    enabled  = selectionLoaded && selectedIds.isNotEmpty(),
                    modifier = Modifier
                        .focusRequester(primaryActionFocusRequester)
                        .focusProperties {
                            if (useTvFocus) {
                                up   = allBtnFocus
                                left = allBtnFocus
                                down = secondaryActionFocusRequester
                            }
                        },
                    onClick  = {
                        // Добавляем в избранное
                        favoriteStationsViewModel.addToFavorites(stationId, 0, api)
                        // Корневую папку (id 0) исключаем
                        val serverFolderIds = selectedIds.filter { it != 0 }.toSet()
                        // Время добавления для каждой папки
                        val existingAdded: Map<Int, Long> = serverFolderIds.associateWith {
                            // Evaluated once per folder id, so every selected folder is stamped
                            // with the time of this Save click, not with its original addition
                            // time.
                            System.currentTimeMillis()
                        }
                        favoriteStationsViewModel.setStationFolders(stationId, serverFolderIds, api, existingAdded, initialIds)
                        onDismiss()
                    }
                )
            }
        }
    )
}
