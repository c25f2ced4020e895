/*
 * Persists and restores the user's last navigation position in a Preferences DataStore: route,
 * scroll anchor, per-screen tab keys, and save and background timestamps. Each write is one
 * DataStore edit transaction, and getState reads a single snapshot. Stored state counts as absent
 * unless a non-blank route exists. Saving a different route drops the scroll anchor, while
 * saveScrollAnchor also rewrites the route so that anchor and route stay paired.
 */
package com.garrorel.pcradio.data.session

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.garrorel.pcradio.domain.session.SessionNavigationState
import com.garrorel.pcradio.domain.session.SessionNavigationStateRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class SessionNavigationStateRepositoryImpl(
    private val dataStore: DataStore<Preferences>,
) : SessionNavigationStateRepository {

    /**
     * Takes only the first emission of the data flow, so callers get the current snapshot rather
     * than updates. Missing numbers fall back to 0, and blank strings become null.
     */
    override suspend fun getState(): SessionNavigationState? =
        dataStore.data
            .map { preferences ->
                val route = preferences[routeKey]?.takeIf(String::isNotBlank) ?: return@map null
                SessionNavigationState(
                    route = route,
                    savedAtMs = preferences[savedAtMsKey] ?: 0L,
                    backgroundedAtMs = preferences[backgroundedAtMsKey] ?: 0L,
                    scrollAnchorItemKey = preferences[scrollAnchorItemKey]?.takeIf(String::isNotBlank),
                    scrollAnchorOffsetPx = preferences[scrollAnchorOffsetPxKey] ?: 0,
                    catalogTabKey = preferences[catalogTabKey]?.takeIf(String::isNotBlank),
                    favoritesTabKey = preferences[favoritesTabKey]?.takeIf(String::isNotBlank),
                )
            }
            .first()

    override suspend fun saveRoute(
        route: String,
        timestampMs: Long,
    ) {
        // A blank route is ignored and leaves the stored state untouched.
        if (route.isBlank()) return

        dataStore.edit { preferences ->
            val previousRoute = preferences[routeKey]
            preferences[routeKey] = route
            preferences[savedAtMsKey] = timestampMs
            // A scroll anchor only applies to the route it was saved for.
            if (previousRoute != null && previousRoute != route) {
                // Saving "a" again after "a" keeps the anchor, while saving "b" after "a" removes
                // both anchor keys.
                preferences.remove(scrollAnchorItemKey)
                preferences.remove(scrollAnchorOffsetPxKey)
            }
        }
    }

    override suspend fun saveScrollAnchor(
        route: String,
        itemKey: String,
        offsetPx: Int,
        timestampMs: Long,
    ) {
        if (route.isBlank() || itemKey.isBlank()) return

        dataStore.edit { preferences ->
            preferences[routeKey] = route
            preferences[savedAtMsKey] = timestampMs
            preferences[scrollAnchorItemKey] = itemKey
            // A negative offset such as -12 is stored as 0.
            preferences[scrollAnchorOffsetPxKey] = offsetPx.coerceAtLeast(0)
        }
    }

    override suspend fun saveCatalogTabKey(
        tabKey: String,
        timestampMs: Long,
    ) {
        saveTabKey(catalogTabKey, tabKey, timestampMs)
    }

    override suspend fun saveFavoritesTabKey(
        tabKey: String,
        timestampMs: Long,
    ) {
        saveTabKey(favoritesTabKey, tabKey, timestampMs)
    }

    /**
     * Touches only the background timestamp; savedAt and the route stay as they were.
     */
    override suspend fun markBackgrounded(timestampMs: Long) {
        dataStore.edit { preferences ->
            preferences[backgroundedAtMsKey] = timestampMs
        }
    }

    /**
     * Removes all seven keys, so getState returns null until a route is saved again.
     */
    override suspend fun clear() {
        dataStore.edit { preferences ->
            preferences.remove(routeKey)
            preferences.remove(savedAtMsKey)
            preferences.remove(backgroundedAtMsKey)
            preferences.remove(scrollAnchorItemKey)
            preferences.remove(scrollAnchorOffsetPxKey)
            preferences.remove(catalogTabKey)
            preferences.remove(favoritesTabKey)
        }
    }

    /**
     * Shared by both tab savers. It also refreshes savedAt but does not set a route, so a tab key
     * alone is not returned by getState.
     */
    private suspend fun saveTabKey(
        key: Preferences.Key<String>,
        tabKey: String,
        timestampMs: Long,
    ) {
        if (tabKey.isBlank()) return
        dataStore.edit { preferences ->
            preferences[key] = tabKey
            preferences[savedAtMsKey] = timestampMs
        }
    }

    /**
     * These names are the on-disk keys, so renaming one loses its previously persisted value.
     */
    private val routeKey = stringPreferencesKey("session_navigation_route")
    private val savedAtMsKey = longPreferencesKey("session_navigation_saved_at_ms")
    private val backgroundedAtMsKey = longPreferencesKey("session_navigation_backgrounded_at_ms")
    private val scrollAnchorItemKey = stringPreferencesKey("session_navigation_scroll_anchor_item_key")
    private val scrollAnchorOffsetPxKey = intPreferencesKey("session_navigation_scroll_anchor_offset_px")
    private val catalogTabKey = stringPreferencesKey("session_navigation_catalog_tab_key")
    private val favoritesTabKey = stringPreferencesKey("session_navigation_favorites_tab_key")
}
