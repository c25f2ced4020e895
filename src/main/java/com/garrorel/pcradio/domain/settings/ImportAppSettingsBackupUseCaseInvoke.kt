/*
 * Applies a previewed settings backup one section at a time. Each non-null section goes to its
 * matching import helper in a fixed order, and the helpers' returned counts are added up. The
 * total is wrapped in a result, which is handed to onCompleted when one is set.
 */
package com.garrorel.pcradio.domain.settings

internal suspend fun ImportAppSettingsBackupUseCase.invokeImport(
    preview: AppSettingsBackupImportPreview,
): AppSettingsBackupImportResult {
    // Running total of what each helper returns; it stays 0 when every section is null.
    var importedSections = 0

    val general = preview.backupFile.settings.general
    if (general != null) {
        importedSections += importGeneral(general)
    }
    val personalization = preview.backupFile.settings.personalization
    if (personalization != null) {
        importedSections += importPersonalization(personalization)
    }
    val equalizer = preview.backupFile.settings.equalizer
    if (equalizer != null) {
        importedSections += importEqualizer(equalizer)
    }
    val filters = preview.backupFile.settings.filters
    if (filters != null) {
        importedSections += importFilters(filters)
    }
    val alarms = preview.backupFile.settings.alarms
    if (alarms != null) {
        importedSections += importAlarms(alarms)
    }
    // Appearance is read from the general section after everything else has been imported
    val appearance = preview.backupFile.settings.general
    // This is the same object as the general section, so a backup that has general runs both
    // importGeneral and importAppearance. For example, general plus equalizer adds up three helper
    // results.
    if (appearance != null) {
        importedSections += importAppearance(appearance)
    }

    return AppSettingsBackupImportResult(
        importedSections,
    ).also { result -> onCompleted?.invoke(result) }
}
