/*
 * Takes and returns the same backup type, so its output can go straight to
 * ImportAppSettingsBackupUseCase.importFilters.
 */
package com.garrorel.pcradio.domain.settings

interface AppSettingsBackupFilterValidator {

    /**
     * Suspends while it checks a filters backup against the catalog in the given language, and
     * returns the backup with what it could not confirm removed.
     */
    suspend fun validate(backup: AppSettingsFiltersBackup, languageCode: String): AppSettingsFiltersBackup
}
