/*
 * Holds the counts from importing a favorites backup: stations imported, stations skipped as
 * already present or not found, folders created, and user stations imported or skipped as already
 * present. All six counts are final, and equality, hashing and text output all cover every count.
 */
package com.garrorel.pcradio.domain.favorites;

public final class FavoritesBackupImportResult {
    public final int importedStationCount;
    public final int skippedExistingStationCount;
    public final int skippedNotFoundStationCount;
    public final int createdFolderCount;
    public final int importedUserStationCount;
    public final int skippedExistingUserStationCount;

    /**
     * Stores each count as given, without range checks.
     */
    public FavoritesBackupImportResult(
            int importedStationCount,
            int skippedExistingStationCount,
            int skippedNotFoundStationCount,
            int createdFolderCount,
            int importedUserStationCount,
            int skippedExistingUserStationCount
    ) {
        this.importedStationCount = importedStationCount;
        this.skippedExistingStationCount = skippedExistingStationCount;
        this.skippedNotFoundStationCount = skippedNotFoundStationCount;
        this.createdFolderCount = createdFolderCount;
        this.importedUserStationCount = importedUserStationCount;
        this.skippedExistingUserStationCount = skippedExistingUserStationCount;
    }

    public final int getImportedStationCount() {
        return importedStationCount;
    }

    public final int getSkippedExistingStationCount() {
        return skippedExistingStationCount;
    }

    public final int getSkippedNotFoundStationCount() {
        return skippedNotFoundStationCount;
    }

    public final int getCreatedFolderCount() {
        return createdFolderCount;
    }

    public final int getImportedUserStationCount() {
        return importedUserStationCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The instanceof test also rejects null, so equals(null) returns false.
        if (!(other instanceof FavoritesBackupImportResult)) {
            return false;
        }
        FavoritesBackupImportResult result = (FavoritesBackupImportResult) other;
        // Compares the counts in field order and returns false at the first difference.
        if (importedStationCount != result.importedStationCount) {
            return false;
        }
        if (skippedExistingStationCount != result.skippedExistingStationCount) {
            return false;
        }
        if (skippedNotFoundStationCount != result.skippedNotFoundStationCount) {
            return false;
        }
        if (createdFolderCount != result.createdFolderCount) {
            return false;
        }
        if (importedUserStationCount != result.importedUserStationCount) {
            return false;
        }
        return skippedExistingUserStationCount == result.skippedExistingUserStationCount;
    }

    @Override
    public int hashCode() {
        // Folds the six counts in field order with multiplier 31, consistent with equals. For
        // example, counts 1,0,0,0,0,0 give 31^5 = 28629151. Large counts wrap around in int
        // arithmetic, which changes only the hash value.
        return ((((importedStationCount * 31 + skippedExistingStationCount) * 31 + skippedNotFoundStationCount) * 31
                + createdFolderCount) * 31 + importedUserStationCount) * 31 + skippedExistingUserStationCount;
    }

    @Override
    public String toString() {
        // Renders all six counts as name=value pairs in field order, e.g.
        // FavoritesBackupImportResult(importedStationCount=3, ...).
        return "FavoritesBackupImportResult(importedStationCount=" + importedStationCount
                + ", skippedExistingStationCount=" + skippedExistingStationCount + ", skippedNotFoundStationCount="
                + skippedNotFoundStationCount + ", createdFolderCount=" + createdFolderCount
                + ", importedUserStationCount=" + importedUserStationCount + ", skippedExistingUserStationCount="
                + skippedExistingUserStationCount + ")";
    }
}
