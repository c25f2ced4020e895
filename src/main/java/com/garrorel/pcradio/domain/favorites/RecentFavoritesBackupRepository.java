/*
 * Persists the chosen backup export directory as a URI string along with a list of recent backup
 * entries, and exposes both as Flows. Entries are recorded whole and removed by their URI string.
 */
package com.garrorel.pcradio.domain.favorites;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface RecentFavoritesBackupRepository {

    Flow<String> observeExportDirectoryUriString();

    Object setExportDirectoryUriString(String uriString, Continuation<? super Unit> $completion);

    Flow<List<RecentFavoriteBackupEntry>> observeEntries();

    Object recordEntry(RecentFavoriteBackupEntry entry, Continuation<? super Unit> $completion);

    Object removeEntry(String uriString, Continuation<? super Unit> $completion);
}
