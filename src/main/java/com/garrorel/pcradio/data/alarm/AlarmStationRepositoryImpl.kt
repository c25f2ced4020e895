/*
 * Loads the station an alarm should play and turns it into an AlarmStation with resolved streams
 * and a logo. A player id that maps to a local id is read from the user-station DAO; any other
 * positive id is fetched from the catalog StationRepository. Both lookups run inside runCatching,
 * so a thrown error becomes Result.failure, while a station that is not found becomes
 * Result.success(null).
 */
package com.garrorel.pcradio.data.alarm

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.domain.alarm.AlarmStation
import com.garrorel.pcradio.domain.alarm.AlarmStationRepository
import com.garrorel.pcradio.domain.player.ResolveStationStreamsUseCase
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds

internal class AlarmStationRepositoryImpl(
    private val stationRepository: StationRepository,
    private val userStationDao: UserStationDao,
    private val userStationLogoStore: UserStationLogoStore?
) : AlarmStationRepository {
    private val resolveStreams = ResolveStationStreamsUseCase()

    override suspend fun getStationById(playerStationId: Int): Result<AlarmStation?> {
        // An id of zero or below, such as -5, returns success(null) at once and never queries
        // either source.
        if (playerStationId <= 0) return Result.success(null)
        val localId = UserStationPlaybackIds.localIdFromPlayerId(playerStationId)
        return if (localId != null) {
            runCatching {
                val custom = userStationDao.getStationById(localId)
                // A missing user-station row is reported as success(null), not as a failure.
                if (custom == null) {
                    null
                } else {
                    // The id keeps the player-side value, while storageId is derived from the
                    // local id. The one stream URL is resolved with the two other slots null. The
                    // logo becomes an empty string when there is no logo store or it resolves
                    // nothing.
                    AlarmStation(
                        id = playerStationId,
                        storageId = UserStationPlaybackIds.toStorageId(localId),
                        name = custom.name,
                        streams = resolveStreams.invoke(custom.streamUrl, null, null),
                        logoUrl = userStationLogoStore?.resolveLogoUriString(custom.logoFileName).orEmpty()
                    )
                }
            }
        } else {
            runCatching {
                // The single id is sent as a one-element list with chunk size 1, and the first
                // result, or null, is used.
                val station = stationRepository.getStationsByIdsChunked(listOf(playerStationId), chunkSize = 1).firstOrNull()
                // Catalog stations supply up to three URLs with their bitrates, all passed in slot
                // order.
                station?.let { dto ->
                    AlarmStation(
                        id = dto.id,
                        name = dto.name,
                        streams = resolveStreams.invoke(
                            dto.stream_url_1,
                            dto.stream_url_2,
                            dto.stream_url_3,
                            dto.stream_bitrate_1,
                            dto.stream_bitrate_2,
                            dto.stream_bitrate_3
                        ),
                        logoUrl = dto.logo_file_name_url
                    )
                }
            }
        }
    }
}
