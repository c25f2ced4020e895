/*
 * Declares a Context extension property that gives the Preferences DataStore stored under the name
 * promo_seen_preferences, and sets the JVM class name for this file.
 */
@file:JvmName("DataStorePromoSeenRepositoryKt")

package com.garrorel.pcradio.data.promo

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.promoSeenPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "promo_seen_preferences"
)
