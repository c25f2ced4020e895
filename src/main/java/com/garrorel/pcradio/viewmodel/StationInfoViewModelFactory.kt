/*
 * Builds a StationInfoViewModel by wiring its use cases to repository implementations over the
 * shared NetworkModule Retrofit client and iTunes API. The factory keeps only the station
 * repository and the optional local stores, and each create call builds new use cases,
 * repositories and API instances. Any ViewModel class outside StationInfoViewModel's type
 * hierarchy is rejected with an exception.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.StationBroadcastHistoryApi
import com.garrorel.pcradio.data.dto.NoOpUserStationDao
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.player.TrackArtworkRepositoryImpl
import com.garrorel.pcradio.data.station.StationBroadcastHistoryRepositoryImpl
import com.garrorel.pcradio.data.station.StationInfoRepositoryImpl
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.domain.ads.AdUnitIdsRepository
import com.garrorel.pcradio.domain.player.GetTrackArtworkUrlUseCase
import com.garrorel.pcradio.domain.player.ResolveArtworkUrlSizeUseCase
import com.garrorel.pcradio.domain.station.GetStationBroadcastTracksUseCase
import com.garrorel.pcradio.domain.station.GetStationInfoUseCase

/**
 * The DAO defaults to NoOpUserStationDao, and the logo store and ad repository are nullable, so
 * callers may leave all three out.
 */
internal class StationInfoViewModelFactory(
    private val stationRepository: StationRepository,
    private val userStationDao: UserStationDao = NoOpUserStationDao,
    private val userStationLogoStore: UserStationLogoStore? = null,
    private val adUnitIdsRepository: AdUnitIdsRepository? = null,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for StationInfoViewModel or any supertype of it, such as ViewModel
        // itself, so the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(StationInfoViewModel::class.java)) {
            // Without a logo store the resolver returns an empty string for every favorite id, and
            // orEmpty also turns a null lookup into an empty string.
            return StationInfoViewModel(
                getStationInfoUseCase = GetStationInfoUseCase(
                    StationInfoRepositoryImpl(stationRepository),
                ),
                userStationDao = userStationDao,
                getBroadcastTracks = GetStationBroadcastTracksUseCase(
                    StationBroadcastHistoryRepositoryImpl(
                        NetworkModule.retrofit.create(StationBroadcastHistoryApi::class.java),
                    ),
                ),
                getArtworkUrl = GetTrackArtworkUrlUseCase(
                    TrackArtworkRepositoryImpl(NetworkModule.itunesApi),
                    ResolveArtworkUrlSizeUseCase(),
                ),
                resolveUserStationLogoUrl = { userFavoriteId ->
                    userStationLogoStore?.resolveLogoUriString(userFavoriteId).orEmpty()
                },
                adUnitIdsRepository = adUnitIdsRepository,
            ) as T
        }
        // Reached for any requested class that StationInfoViewModel cannot be assigned to.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
