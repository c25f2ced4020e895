/*
 * Exposes, as a Context extension, the Preferences DataStore for premium personalization reward
 * access, with corrupt files handled by replaceCorruptPreferences().
 */
@file:JvmName("PremiumPersonalizationRewardAccessPreferencesDataStoreKt")

package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.premiumPersonalizationRewardAccessPreferencesDataStore by preferencesDataStore(
    name = "premium_personalization_reward_access",
    corruptionHandler = replaceCorruptPreferences(),
)
