/*
 * Defines the Context-level Preferences DataStore behind rewarded ad-free access; the top-level
 * delegate keeps one instance per file name.
 */
@file:JvmName("RewardedAdFreeAccessPreferencesDataStoreKt")

package com.garrorel.pcradio.data.preferences

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.rewardedAdFreeAccessPreferencesDataStore by preferencesDataStore(
    name = "rewarded_ad_free_access_preferences",
    corruptionHandler = replaceCorruptPreferences(),
)
