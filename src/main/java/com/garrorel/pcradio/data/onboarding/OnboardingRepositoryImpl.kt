/*
 * Keeps per-screen onboarding progress in a preferences DataStore: a completed flag, a skipped
 * flag and a set of dismissed sticker ids, each under a key built from the lowercased screen name.
 * observeState maps each DataStore update to an OnboardingState, and the suspend setters edit
 * single keys. While isSuppressed returns true, observers see the screen as completed and skipped
 * whatever is stored, but the setters still write.
 */
package com.garrorel.pcradio.data.onboarding

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.garrorel.pcradio.domain.onboarding.OnboardingRepository
import com.garrorel.pcradio.domain.onboarding.OnboardingScreen
import com.garrorel.pcradio.domain.onboarding.OnboardingState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class OnboardingRepositoryImpl(
    private val dataStore: DataStore<Preferences>,
    
    private val isSuppressed: () -> Boolean,
) : OnboardingRepository {

    override fun observeState(screen: OnboardingScreen): Flow<OnboardingState> {
        val source = dataStore.data
        return source.map { preferences ->
            if (isSuppressed()) {
                OnboardingState(
                    isCompleted = true,
                    dismissedStickerIds = emptySet(),
                    isSkipped = true,
                )
            } else {
                OnboardingState(
                    isCompleted = preferences[completedKey(screen)] ?: false,
                    dismissedStickerIds = preferences[dismissedKey(screen)] ?: emptySet(),
                    isSkipped = preferences[skippedKey(screen)] ?: false,
                )
            }
        }
    }

    override suspend fun setStickerDismissed(screen: OnboardingScreen, stickerId: String) {
        // The read and the add happen inside one edit transaction, so concurrent dismissals are
        // not lost. Adding an id already in the set changes nothing.
        dataStore.edit { preferences ->
            val key = dismissedKey(screen)
            val current = preferences[key] ?: emptySet()
            preferences[key] = current + stickerId
        }
    }

    override suspend fun setCompleted(screen: OnboardingScreen, isCompleted: Boolean) {
        dataStore.edit { preferences ->
            preferences[completedKey(screen)] = isCompleted
        }
    }

    override suspend fun setSkipped(screen: OnboardingScreen, isSkipped: Boolean) {
        dataStore.edit { preferences ->
            preferences[skippedKey(screen)] = isSkipped
        }
    }

    override suspend fun resetState(screen: OnboardingScreen) {
        dataStore.edit { preferences ->
            preferences[completedKey(screen)] = false
            preferences[skippedKey(screen)] = false
            // Removing the set makes it read back as empty, the same as for a screen that was
            // never seen.
            preferences.remove(dismissedKey(screen))
        }
    }

    private fun completedKey(screen: OnboardingScreen) =
        booleanPreferencesKey("onboarding_completed_${screen.name.lowercase()}")

    private fun skippedKey(screen: OnboardingScreen) =
        booleanPreferencesKey("onboarding_skipped_${screen.name.lowercase()}")

    private fun dismissedKey(screen: OnboardingScreen) =
        stringSetPreferencesKey("onboarding_dismissed_${screen.name.lowercase()}")
}
