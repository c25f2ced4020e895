/*
 * Describes which retention notification to send and the fact it is about. Each of the four
 * variants fixes its own trigger, and its fact key identifies the underlying fact. For the two
 * new-station variants the key includes the station count, so a different count produces a new
 * key.
 */
package com.garrorel.pcradio.domain.retention

sealed interface RetentionNotificationDecision {
    val trigger: RetentionNotificationTrigger
    val factKey: String

    data class ResumeLastFavorite(
        val stationId: Int,
        val stationName: String
    ) : RetentionNotificationDecision {
        override val trigger = RetentionNotificationTrigger.RESUME_LAST_FAVORITE
        override val factKey = "station:$stationId"
    }

    /**
     * The fact key comes from the caller rather than being derived from the fields.
     */
    data class PersonalizedRecommendationFromHistory(
        val filterType: String,
        val filterId: Int,
        val filterName: String,
        val countryId: Int?,
        val countryName: String?,
        override val factKey: String
    ) : RetentionNotificationDecision {
        override val trigger = RetentionNotificationTrigger.PERSONALIZED_RECOMMENDATION_FROM_HISTORY
    }

    data class NewStationsInFavoriteFilter(
        val filterType: String,
        val filterId: Int,
        val filterName: String,
        val delta: Int,
        val stationsCount: Int
    ) : RetentionNotificationDecision {
        override val trigger = RetentionNotificationTrigger.NEW_STATIONS_IN_FAVORITE_FILTERS
        /**
         * For type T, id 5 and 120 stations, the key is filter:T:5:count:120.
         */
        override val factKey = "filter:$filterType:$filterId:count:$stationsCount"
    }

    data class NewStationsInUserCountry(
        val countryId: Int,
        val countryName: String,
        val delta: Int,
        val stationsCount: Int
    ) : RetentionNotificationDecision {
        override val trigger = RetentionNotificationTrigger.NEW_STATIONS_IN_USER_COUNTRY
        override val factKey = "country:$countryId:count:$stationsCount"
    }
}
