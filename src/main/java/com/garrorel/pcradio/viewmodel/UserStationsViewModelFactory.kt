/*
 * Builds a UserStationsViewModel from injected data sources, adapting the submission and station
 * repositories into the function parameters the view model takes instead of passing the
 * repositories themselves.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.GenreDto
import com.garrorel.pcradio.data.dto.UserStationDao
import com.garrorel.pcradio.data.dto.UserStationHistoryDao
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.data.userstations.UserStationSubmissionRepository

/**
 * The history DAO and submission repository may be null; with no submission repository, the submit
 * lambda does nothing and yields null.
 */
internal class UserStationsViewModelFactory(
    @JvmField val userStationDao: UserStationDao,
    @JvmField val logoStore: UserStationLogoStore,
    @JvmField val stationRepository: StationRepository,
    @JvmField val userStationHistoryDao: UserStationHistoryDao?,
    @JvmField val userStationSubmissionRepository: UserStationSubmissionRepository?
) : ViewModelProvider.Factory {

    /**
     * modelClass is never checked, so any requested class receives a UserStationsViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The genre lambda batches ids: 120 ids become 50, 50 and 20, making three repository
        // calls. The results merge into one id-to-name map, where a later duplicate id overwrites
        // an earlier one. An empty id list makes no calls and returns an empty map.
        @Suppress("UNCHECKED_CAST")
        return UserStationsViewModel(
            userStationDao = userStationDao,
            logoStore = logoStore,
            userStationHistoryDao = userStationHistoryDao,
            submitUserStationForModeration = { station ->
                userStationSubmissionRepository?.submitForModeration(station)
            },
            fetchLocalizedGenreNames = { genreIds, languageCode ->
                val genres = mutableListOf<GenreDto>()
                // Genres are requested in batches of at most 50 ids.
                genreIds
                    .chunked(50)
                    .forEach { idsBatch ->
                        genres += stationRepository.getGenresByIds(idsBatch, languageCode)
                    }
                genres.associate { it.id to it.name }
            }
        ) as T
    }
}
