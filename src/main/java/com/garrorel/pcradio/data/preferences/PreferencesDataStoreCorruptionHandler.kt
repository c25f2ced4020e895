/*
 * Builds the corruption handler every store here uses: when DataStore reports a corrupt file, it
 * writes empty preferences, dropping all previous keys.
 */
package com.garrorel.pcradio.data.preferences

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

fun replaceCorruptPreferences(): ReplaceFileCorruptionHandler<Preferences> {
    return ReplaceFileCorruptionHandler(
        produceNewData = {
            emptyPreferences()
        },
    )
}
