/*
 * Names the four kinds of retention notification, each with a fixed storage key.
 */
package com.garrorel.pcradio.domain.retention

enum class RetentionNotificationTrigger(val storageKey: String) {
    RESUME_LAST_FAVORITE("resume_last_favorite"),
    PERSONALIZED_RECOMMENDATION_FROM_HISTORY("personalized_recommendation_from_history"),
    NEW_STATIONS_IN_FAVORITE_FILTERS("new_stations_in_favorite_filters"),
    NEW_STATIONS_IN_USER_COUNTRY("new_stations_in_user_country");

    companion object {
        /**
         * A null or unknown key yields null, not a default.
         */
        fun fromStorageKey(key: String?): RetentionNotificationTrigger? =
            entries.firstOrNull { it.storageKey == key }
    }
}
