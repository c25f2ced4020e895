/*
 * Deletes the recent settings backup entry that is keyed by the given URI string.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.PCRadioApp

internal suspend fun removeAppSettingsBackup(app: PCRadioApp, uriString: String) {
    app.recentAppSettingsBackupRepository.removeEntry(uriString)
}
