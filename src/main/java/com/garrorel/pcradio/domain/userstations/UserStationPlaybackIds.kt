/*
 * Maps a user station's local id into two id spaces. Player ids are offset by 1_500_000_000, and
 * any id at or above that counts as a user station. Storage strings have the form user:N.
 */
package com.garrorel.pcradio.domain.userstations

object UserStationPlaybackIds {
    private const val UserStationPlayerIdOffset = 1_500_000_000
    private const val UserStationStorageIdPrefix = "user:"

    /**
     * Negative ids are clamped to 0. For example, -3 becomes 1_500_000_000, which
     * localIdFromPlayerId maps back to null.
     */
    fun toPlayerId(localId: Int): Int = UserStationPlayerIdOffset + localId.coerceAtLeast(0)

    fun isUserStationPlayerId(stationId: Int): Boolean = stationId >= UserStationPlayerIdOffset

    fun localIdFromPlayerId(stationId: Int): Int? {
        if (!isUserStationPlayerId(stationId)) return null
        val localId = stationId - UserStationPlayerIdOffset
        return localId.takeIf { it > 0 }
    }

    fun toStorageId(localId: Int): String = "$UserStationStorageIdPrefix${localId.coerceAtLeast(0)}"

    fun localIdFromStorageId(stationUuid: String?): Int? {
        val value = stationUuid?.trim().orEmpty()
        // The prefix match is case-sensitive after trimming, and user:0 or user:abc give null.
        if (!value.startsWith(UserStationStorageIdPrefix)) return null
        return value.removePrefix(UserStationStorageIdPrefix).toIntOrNull()?.takeIf { it > 0 }
    }

    fun playerIdFromStorageId(stationUuid: String?): Int? {
        val value = stationUuid?.trim().orEmpty()
        if (value.isBlank()) return null
        // A user:7 string yields 1_500_000_007. Otherwise a plain positive number such as 42 is
        // used as the player id directly.
        localIdFromStorageId(value)?.let { localId -> return toPlayerId(localId) }
        return value.toIntOrNull()?.takeIf { it > 0 }
    }
}
