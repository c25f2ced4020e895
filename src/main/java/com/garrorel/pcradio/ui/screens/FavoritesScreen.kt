/*
 * Hosts the favourites screen as a row of tabs taken from FavoritesTab, each drawn by its own
 * private composable. All tabs share one FavoriteStationsViewModel: the screen loads folders and
 * favourites once on entry, and the tabs read its state flows and send edits back through it. The
 * favourites tab switches between a paged list and a reorder mode that first requests every
 * favourite. The folders tab lists, creates and deletes folders, and the backup tab connects the
 * export, preview and import use cases to the system document pickers. One add-to-folder dialog
 * host sits outside the tabs, so the favourites list can open it.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import com.garrorel.pcradio.data.favorites.FavoritesBackupJsonCodec
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.domain.favorites.BuildFavoritesBackupFilenameUseCase
import com.garrorel.pcradio.domain.favorites.ExportFavoritesBackupUseCase
import com.garrorel.pcradio.domain.favorites.FavoritesBackupImportPreview
import com.garrorel.pcradio.domain.favorites.FavoritesBackupImportResult
import com.garrorel.pcradio.domain.favorites.ImportFavoritesBackupUseCase
import com.garrorel.pcradio.domain.favorites.ObserveRecentFavoritesBackupsUseCase
import com.garrorel.pcradio.domain.favorites.ReadFavoritesBackupPreviewUseCase
import com.garrorel.pcradio.domain.favorites.RecordRecentFavoritesBackupUseCase
import com.garrorel.pcradio.navigation.buildFolderStationsRoute
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHost
import com.garrorel.pcradio.ui.components.AppAlertDialog
import com.garrorel.pcradio.ui.components.AppFormTextField
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.StationCard
import com.garrorel.pcradio.ui.components.StationUi
import com.garrorel.pcradio.ui.components.rememberAddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.model.stationGenreSummary
import com.garrorel.pcradio.viewmodel.FavoriteStationUi
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import kotlinx.coroutines.launch

/** The tabs of the favourites screen; [storageKey] is how the last open tab is saved. */
enum class FavoritesTab(val storageKey: String, val titleRes: Int) {
    /**
     * Declaration order sets the order of the tabs, and each storageKey also forms the tab's test
     * tag.
     */
    FAVORITES("favorites", R.string.favorites_tab_favorites),
    FOLDERS("folders", R.string.favorites_tab_folders),
    USER_STATIONS("user_stations", R.string.favorites_tab_user_stations),
    BACKUP("backup", R.string.favorites_tab_backup),
}

/** What the favourites list shows. */
sealed class FavoritesListContentState {
    data class Content(val items: List<FavoriteStationUi>) : FavoritesListContentState()
    data object Loading : FavoritesListContentState()
    /**
     * The favourites tab does not display this message; it shows a fixed load-error text with a
     * retry button.
     */
    data class Error(val message: String) : FavoritesListContentState()
    data object Empty : FavoritesListContentState()
}

/**
 * Favourites (folder 0) with reordering, the user's folders, the user's own stations and the
 * backup of all of them to a JSON file. [openBackup] opens the backup tab first.
 */
@Composable
fun FavoritesScreen(
    navController: NavController,
    playerViewModel: RadioPlayerViewModel,
    favoritesViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    historyViewModel: HistoryViewModel,
    showFoldersPanel: Boolean = true,
    openBackup: Boolean = false,
) {
    // Hiding the folders panel removes only the FOLDERS tab; the rest keep their declaration
    // order.
    val tabs = FavoritesTab.entries.filter { showFoldersPanel || it != FavoritesTab.FOLDERS }
    // The starting tab is resolved from openBackup alone, with null passed as the saved value;
    // later choices survive recreation through rememberSaveable.
    var selectedTab by rememberSaveable { mutableStateOf(resolveFavoritesInitialTab(null, openBackup)) }
    val folders by favoritesViewModel.folders.collectAsState()
    val addToFolderDialogState = rememberAddToFavoritesFolderDialogHostState(favoritesViewModel, api)

    // Runs once when the screen enters composition and loads folders before favourites; tab
    // switches do not repeat it.
    LaunchedEffect(Unit) {
        favoritesViewModel.loadFolders()
        favoritesViewModel.loadFavorites(api)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Text(
            text = stringResource(R.string.favorites_title),
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        )
        // indexOf gives -1 when the selected tab is not in tabs, such as a saved FOLDERS tab after
        // the panel is hidden. coerceAtLeast(0) then highlights the first tab, while the when
        // below still draws the folders content.
        TabRow(selectedTabIndex = tabs.indexOf(selectedTab).coerceAtLeast(0)) {
            tabs.forEach { tab ->
                Tab(
                    selected = tab == selectedTab,
                    onClick = { selectedTab = tab },
                    text = { Text(stringResource(tab.titleRes)) },
                    modifier = Modifier.testTag("favorites_tab_" + tab.storageKey),
                )
            }
        }
        Box(modifier = Modifier.weight(1f).testTag("favorites_content")) {
            when (selectedTab) {
                // Only the selected tab is composed, so any state a tab keeps with remember is
                // dropped when another tab is chosen.
                FavoritesTab.FAVORITES -> FavoriteStationsTab(
                    playerViewModel = playerViewModel,
                    favoritesViewModel = favoritesViewModel,
                    api = api,
                    historyViewModel = historyViewModel,
                    onAddToFolder = { stationId -> addToFolderDialogState.open(stationId) },
                )
                FavoritesTab.FOLDERS -> FavoriteFoldersTab(
                    favoritesViewModel = favoritesViewModel,
                    // The folder screen opens once its route is in the graph.
                    onOpenFolder = { id, name ->
                        if (navController.graph.findNode("folder_stations/{folderId}/{folderName}") != null) {
                            navController.navigate(buildFolderStationsRoute(id, name))
                        }
                    },
                    onDeleteFolder = favoritesViewModel::deleteFolder,
                )
                FavoritesTab.USER_STATIONS -> UserStationsTab(playerViewModel, historyViewModel)
                FavoritesTab.BACKUP -> FavoritesBackupTab(favoritesViewModel = favoritesViewModel, api = api)
            }
        }
    }
    // The dialog host is drawn outside the tab content, so a tab switch does not remove it; it
    // receives the folder list collected above.
    AddToFavoritesFolderDialogHost(state = addToFolderDialogState, folders = folders)
}

/**
 * Shows folder 0 as a paged list of station cards, or every favourite in a reorder list while
 * reorder mode is on. Loading is read from folder 0's entry in folderApiLoading and errors from
 * the shared errorState, so what the list shows depends on three flows of the view model.
 */
@Composable
private fun FavoriteStationsTab(
    playerViewModel: RadioPlayerViewModel,
    favoritesViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    historyViewModel: HistoryViewModel,
    onAddToFolder: (Int) -> Unit,
) {
    val favoritesUi by favoritesViewModel.favoritesUi.collectAsState()
    // favoritesUi feeds the paged list, while allFavoritesUi feeds only the reorder list.
    val allFavoritesUi by favoritesViewModel.allFavoritesUi.collectAsState()
    val favoriteIds by favoritesViewModel.favoriteIds.collectAsState()
    val loadingFolders by favoritesViewModel.folderApiLoading.collectAsState()
    val errorMessage by favoritesViewModel.errorState.collectAsState()
    var reorderMode by rememberSaveable { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // isRefreshing and keepEmptyContent are fixed to false here, so only loading, the error and
    // the items vary.
    val contentState = resolveFavoritesListContentState(
        isLoading = 0 in loadingFolders,
        isRefreshing = false,
        errorMessage = errorMessage,
        items = favoritesUi,
        keepEmptyContent = false,
    )

    // The next page loads when the last rows come into view, never while reordering.
    LaunchedEffect(listState, reorderMode) {
        // While reordering, the effect ends at once. When reorderMode turns false, the effect
        // restarts and watches the scroll position again.
        if (reorderMode) return@LaunchedEffect
        // snapshotFlow emits only when the Boolean changes, so a page is requested each time the
        // last visible row reaches the final three rows, not on every scroll frame. With 20 rows
        // and a last visible index of 17, 17 >= 20 - 3 holds. With no rows laid out, -1 >= 0 - 3
        // also holds, so a request also goes out while the list is empty or not drawn.
        snapshotFlow {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= listState.layoutInfo.totalItemsCount - 3
        }.collect { nearEnd -> if (nearEnd) favoritesViewModel.loadNextFavoritesPage(api) }
    }

    if (reorderMode) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Done leaves reorder mode and reloads the paged favourites, so the normal list is
            // fetched again after the reordering.
            FavoritesReorderModeNotice(onDone = {
                reorderMode = false
                favoritesViewModel.loadFavorites(api)
            })
            // Each committed order is sent for folder 0 as the complete list of station ids in
            // their new order.
            FavoriteStationsReorderList(
                items = allFavoritesUi,
                listState = listState,
                modifier = Modifier.fillMaxSize(),
                onOrderCommitted = { ordered ->
                    favoritesViewModel.reorderFavorites(0, ordered.map { it.station.id }, api)
                },
            )
        }
        // Returning here skips the normal list, so the reorder list and the paged LazyColumn share
        // listState but are never drawn together.
        return
    }

    when (contentState) {
        FavoritesListContentState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        FavoritesListContentState.Empty -> FavoritesMessage(stringResource(R.string.favorites_empty_message))
        is FavoritesListContentState.Error -> Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(stringResource(R.string.favorites_load_error))
            AppPrimaryActionButton(
                text = stringResource(R.string.favorites_retry),
                onClick = { favoritesViewModel.loadFavorites(api) },
            )
        }
        is FavoritesListContentState.Content -> LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
            // The reorder button is the first list item and scrolls away with the stations. It
            // asks for every favourite of folder 0 before switching to reorder mode.
            item(key = "reorder_action") {
                Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.End) {
                    AppTextButton(
                        onClick = {
                            favoritesViewModel.loadAllFavoritesForReorder(0, api)
                            reorderMode = true
                        },
                        modifier = Modifier.testTag("favorites_reorder_start"),
                    ) { Text(stringResource(R.string.favorites_reorder_action)) }
                }
            }
            // Rows are keyed by station id and folder id together, so each pair must be unique
            // within items.
            items(contentState.items, key = { "${it.station.id}_${it.folderId}" }) { item ->
                val dto = item.station
                // A null station name shows as empty text, and the logo URL is resolved from the
                // whole favourite item. A tap adds the station to history first and starts
                // playback only when toPlaybackStation returns a station.
                StationCard(
                    station = StationUi(
                        dto.id,
                        dto.name.orEmpty(),
                        resolveFavoriteStationLogoUrl(item),
                        dto.genres.stationGenreSummary { it.name },
                        dto.stream_url_1,
                    ),
                    onClick = {
                        historyViewModel.addStationToHistory(dto.id)
                        dto.toPlaybackStation()?.let {
                            // The playlist lambda closes over the items of this composition, so
                            // the queue for folder 0 holds only the pages that were loaded when
                            // the row was drawn.
                            playerViewModel.playStationFromList(it) { favoritesViewModel.folderPlaylist(0, contentState.items) }
                        }
                    },
                    onAddToFavorite = { favoritesViewModel.addToFavorites(dto.id, 0, api, dto) },
                    isFavorite = dto.id in favoriteIds,
                    onRemoveFromFavorite = { favoritesViewModel.removeFromFavorites(dto.id, api) },
                    onAddToFolder = { onAddToFolder(dto.id) },
                    canAddToFolder = true,
                )
            }
        }
    }
}

/**
 * Lists folders with their station counts and a delete button for each, under a create button that
 * opens a name dialog. Counts are looked up by folder id in folderStationCounts and show 0 when no
 * count is stored.
 */
@Composable
private fun FavoriteFoldersTab(
    favoritesViewModel: FavoriteStationsViewModel,
    onOpenFolder: (Int, String) -> Unit,
    onDeleteFolder: (FavoriteFolderDto) -> Unit,
) {
    val folders by favoritesViewModel.folders.collectAsState()
    val counts by favoritesViewModel.folderStationCounts.collectAsState()
    // Plain remember, so an open dialog and a typed name do not survive recreation.
    var showCreateDialog by remember { mutableStateOf(false) }
    var newFolderName by remember { mutableStateOf("") }

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item(key = "create_folder") {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.End) {
                AppTextButton(onClick = { showCreateDialog = true }) {
                    Text(stringResource(R.string.favorites_create_folder_action))
                }
            }
        }
        if (folders.isEmpty()) {
            item(key = "no_folders") { FavoritesMessage(stringResource(R.string.favorites_no_folders_message)) }
        }
        items(folders, key = { it.id }) { folder ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only this text column opens the folder; the delete button beside it handles its
                // own taps.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable { onOpenFolder(folder.id, folder.name) }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                ) {
                    Text(folder.name, style = MaterialTheme.typography.titleMedium)
                    Text(
                        stringResource(R.string.favorites_folder_station_count, counts[folder.id] ?: 0),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Deletion starts straight from this tap, with no confirmation dialog in this tab.
                IconButton(onClick = { onDeleteFolder(folder) }) {
                    Icon(Icons.Outlined.Delete, contentDescription = stringResource(R.string.favorites_delete_folder_cd, folder.name))
                }
            }
        }
    }

    // Create is enabled only for a non-blank name. The name goes to createFolder untrimmed, so "
    // Jazz " keeps its spaces. The name is cleared afterwards, so the next dialog opens blank.
    if (showCreateDialog) {
        AppAlertDialog(
            onDismissRequest = { showCreateDialog = false },
            title = { Text(stringResource(R.string.favorites_create_folder_cd)) },
            text = {
                AppFormTextField(
                    value = newFolderName,
                    onValueChange = { newFolderName = it },
                    label = stringResource(R.string.favorites_folder_name_label),
                )
            },
            confirmButton = {
                AppTextButton(
                    onClick = {
                        favoritesViewModel.createFolder(newFolderName)
                        newFolderName = ""
                        showCreateDialog = false
                    },
                    enabled = newFolderName.isNotBlank(),
                ) { Text(stringResource(R.string.favorites_create_folder_save)) }
            },
            dismissButton = {
                AppTextButton(onClick = { showCreateDialog = false }) {
                    // Cancel and dismissing both keep the typed name for the next time the dialog
                    // opens.
                    Text(stringResource(R.string.favorites_cancel))
                }
            },
        )
    }
}

/**
 * Connects backup export and import to the system document pickers. Export writes the chosen file
 * and reports counts. Import reads a preview first and runs only after Apply, inside an effect
 * composed for the confirmed preview. Errors, messages, the preview and the import result are
 * tab-local state, and recent backups come from a flow observed while this tab is shown.
 */
@Composable
private fun FavoritesBackupTab(
    favoritesViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
) {
    // The application context must be PCRadioApp, or this cast throws; it supplies the database
    // and repositories below.
    val app = LocalContext.current.applicationContext as PCRadioApp
    val scope = rememberCoroutineScope()
    val db = app.database
    val documentStore = remember(app) { FavoritesBackupDocumentStore(app) }
    val codec = remember { FavoritesBackupJsonCodec() }
    val logoStore = remember(app) { UserStationLogoStore(app) }
    // Export gets a RecordRecentFavoritesBackupUseCase over the same
    // recentFavoritesBackupRepository that the recent list below observes.
    val exportUseCase = remember(app) {
        ExportFavoritesBackupUseCase(
            db.favoriteStationDao(),
            db.favoriteFolderDao(),
            db.favoriteGenreStationPositionDao(),
            db.userStationDao(),
            logoStore,
            codec,
            documentStore,
            RecordRecentFavoritesBackupUseCase(app.recentFavoritesBackupRepository),
            BuildFavoritesBackupFilenameUseCase(),
        )
    }
    // Reading a preview also needs the station repository. The import use case takes only DAOs and
    // the logo store and works from a preview that has already been read.
    val readPreviewUseCase = remember(app) {
        ReadFavoritesBackupPreviewUseCase(db.favoriteStationDao(), db.userStationDao(), app.stationRepository, documentStore, codec)
    }
    val importUseCase = remember(app) {
        ImportFavoritesBackupUseCase(
            db.favoriteStationDao(),
            db.favoriteFolderDao(),
            db.favoriteGenreStationPositionDao(),
            db.userStationDao(),
            logoStore,
        )
    }
    val recentBackups by remember(app) {
        ObserveRecentFavoritesBackupsUseCase(app.recentFavoritesBackupRepository, documentStore)()
    }.collectAsState(initial = emptyList())

    // Strings are resolved during composition because the launcher callbacks and coroutines below
    // cannot call stringResource.
    val genericBackupError = stringResource(R.string.favorites_backup_error)
    // Kept as MutableState objects rather than delegated vars, so they can be passed to
    // loadImportPreview and the import effect, which write results back into them.
    val backupErrorMessage: MutableState<String?> = remember { mutableStateOf(null) }
    var exportMessage by remember { mutableStateOf<String?>(null) }
    // importPreview holds a preview awaiting Apply, and confirmedImport holds one being imported;
    // Apply moves the value from the first to the second.
    val importPreview: MutableState<FavoritesBackupImportPreview?> = remember { mutableStateOf(null) }
    val confirmedImport: MutableState<FavoritesBackupImportPreview?> = remember { mutableStateOf(null) }
    val importResult: MutableState<FavoritesBackupImportResult?> = remember { mutableStateOf(null) }
    val exportedText = stringResource(R.string.favorites_backup_exported)

    // Clears the last error and import result, then reads the preview in the tab's scope. The
    // export message and any preview already shown are left as they are.
    fun openPreview(uri: Uri) {
        backupErrorMessage.value = null
        importResult.value = null
        scope.launch { loadImportPreview(readPreviewUseCase, uri, importPreview, genericBackupError, backupErrorMessage) }
    }

    // A null uri means the picker closed without a file, and nothing happens.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) {
            backupErrorMessage.value = null
            scope.launch {
                // On failure, a non-blank exception message is shown, otherwise the generic error.
                // On success, 12 stations and 3 folders would be formatted into exportedText in
                // that order. Any earlier error was already cleared before launch.
                runCatching { exportUseCase(uri) }
                    .onSuccess { result -> exportMessage = String.format(exportedText, result.stationCount, result.folderCount) }
                    .onFailure { backupErrorMessage.value = it.message?.takeIf(String::isNotBlank) ?: genericBackupError }
            }
        }
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) openPreview(uri)
    }

    // Composed only while confirmedImport holds a preview. The effect gets the holders for that
    // preview, the result and the error, so its outcome lands in this tab's state.
    confirmedImport.value?.let { preview ->
        ImportFavoritesBackupEffect(
            importUseCase,
            preview,
            favoritesViewModel,
            api,
            confirmedImport,
            importResult,
            genericBackupError,
            backupErrorMessage,
        )
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(key = "actions") {
            Column(Modifier.padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                AppPrimaryActionButton(
                    text = stringResource(R.string.favorites_backup_export),
                    onClick = { exportLauncher.launch(BuildFavoritesBackupFilenameUseCase()()) },
                    modifier = Modifier.fillMaxWidth(),
                )
                AppPrimaryActionButton(
                    text = stringResource(R.string.favorites_backup_import),
                    onClick = { importLauncher.launch(arrayOf("application/json", "text/plain", "application/octet-stream")) },
                    modifier = Modifier.fillMaxWidth(),
                    isOutlined = true,
                )
            }
        }
        // The export message is never cleared in this tab, so it stays shown next to a later error
        // or import result.
        exportMessage?.let { message -> item(key = "exported") { Text(message) } }
        backupErrorMessage.value?.let { message ->
            item(key = "error") { Text(message, color = MaterialTheme.colorScheme.error) }
        }
        // The preview shows the file name, the total of unique stations and how many can be
        // imported; Apply hides it and starts the import.
        importPreview.value?.let { preview ->
            item(key = "preview") {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        stringResource(
                            R.string.favorites_backup_import_preview,
                            preview.displayName,
                            preview.totalUniqueStations,
                            preview.importableStationCount,
                        )
                    )
                    AppPrimaryActionButton(
                        text = stringResource(R.string.favorites_backup_import_apply),
                        onClick = {
                            confirmedImport.value = preview
                            importPreview.value = null
                        },
                    )
                }
            }
        }
        importResult.value?.let { result ->
            item(key = "imported") {
                Text(stringResource(R.string.favorites_backup_imported, result.importedStationCount, result.createdFolderCount))
            }
        }
        item(key = "recent_title") {
            Text(stringResource(R.string.favorites_recent_backups_title), style = MaterialTheme.typography.titleMedium)
        }
        if (recentBackups.isEmpty()) {
            item(key = "recent_empty") { Text(stringResource(R.string.favorites_recent_backups_empty)) }
        }
        // Recent backups are keyed by URI string, so each URI must appear only once; unavailable
        // entries are listed but ignore taps.
        items(recentBackups, key = { it.uriString }) { entry ->
            Text(
                entry.displayName,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = entry.isAvailable) { openPreview(entry.uriString.toUri()) }
                    .padding(vertical = 8.dp),
            )
        }
    }
}

/**
 * Centred secondary text with 24 dp padding, used for the empty and no-folders states and open to
 * the whole module as an internal function.
 */
@Composable
internal fun FavoritesMessage(text: String) {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
