/*
 * Loads promoted apps for an optional cursor and wraps the list in a Result.
 */
package com.garrorel.pcradio.domain.promo

interface PromoRepository {
    suspend fun getPromotedApps(cursor: String?): Result<List<PromotedApp>>
}
