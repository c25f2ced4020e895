/*
 * Supplies one signal per retention trigger. Three calls return a single nullable signal, while
 * the favorite-filter call returns a list.
 */
package com.garrorel.pcradio.domain.retention

interface RetentionNotificationSignalSource {
    /**
     * Three of these signals take a language tag; getResumeLastFavoriteSignal takes none.
     */
    suspend fun getPersonalizedRecommendationSignal(languageTag: String): PersonalizedRecommendationSignal?

    suspend fun getResumeLastFavoriteSignal(): ResumeLastFavoriteSignal?

    suspend fun getFavoriteFilterSignals(languageTag: String): List<FavoriteFilterSignal>

    suspend fun getUserCountryNewStationsSignal(languageTag: String): UserCountryNewStationsSignal?
}
