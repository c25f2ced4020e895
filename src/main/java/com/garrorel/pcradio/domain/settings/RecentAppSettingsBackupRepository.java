/*
 * Stores recent backup entries as a Flow of lists. Entries are added whole, removed by id string,
 * and use the favorites RecentFavoriteBackupEntry type.
 */
package com.garrorel.pcradio.domain.settings;

import com.garrorel.pcradio.domain.favorites.RecentFavoriteBackupEntry;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public abstract interface RecentAppSettingsBackupRepository {
  
  public abstract Flow<List<RecentFavoriteBackupEntry>> observeEntries();
  
  public abstract Object recordEntry(RecentFavoriteBackupEntry entry, Continuation<? super Unit> $completion);
  
  public abstract Object removeEntry(String entryId, Continuation<? super Unit> $completion);
}
