/*
 * Holds the number of settings a backup import applied, as a value object.
 */
package com.garrorel.pcradio.domain.settings;

public final class AppSettingsBackupImportResult {
  /**
   * The count is stored exactly as given, with no range check, so zero or a negative value is kept
   * unchanged.
   */
  public final int importedSettingsCount;
  
  public AppSettingsBackupImportResult(int importedSettingsCount) {
    this.importedSettingsCount = importedSettingsCount;
  }
  
  public final int getImportedSettingsCount() {
    return this.importedSettingsCount;
  }
  
  /**
   * Two results are equal only when their counts match, and hashCode follows from that same count.
   */
  public boolean equals(Object object) {
    if (this == object)
      return true; 
    if (!(object instanceof AppSettingsBackupImportResult))
      return false; 
    AppSettingsBackupImportResult appSettingsBackupImportResult = (AppSettingsBackupImportResult)object;
    return (this.importedSettingsCount == appSettingsBackupImportResult.importedSettingsCount);
  }
  
  public int hashCode() {
    return Integer.hashCode(this.importedSettingsCount);
  }
  
  public String toString() {
    return "AppSettingsBackupImportResult(importedSettingsCount=" + this.importedSettingsCount + ")";
  }
}
