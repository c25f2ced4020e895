/*
 * Describes a chosen backup before import: source URI, name, parsed file, importable count.
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsBackupImportPreview(
    val sourceUriString: String,
    val displayName: String,
    val backupFile: AppSettingsBackupFile,
    val importableSettingsCount: Int
)
