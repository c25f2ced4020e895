/*
 * Fetches one page of promoted apps from the production or test endpoint, chosen by feed mode. It
 * maps each entry and returns success or failure as a Result instead of throwing.
 */
package com.garrorel.pcradio.data.promo

import com.garrorel.pcradio.data.api.PromoApi
import com.garrorel.pcradio.domain.promo.PromoRepository
import com.garrorel.pcradio.domain.promo.PromotedApp
import java.util.concurrent.CancellationException

internal class RemotePromoRepository(
    private val api: PromoApi,
    private val feedMode: PromoFeedMode,
    private val mapper: PromoDtoMapper
) : PromoRepository {
    override suspend fun getPromotedApps(cursor: String?): Result<List<PromotedApp>> {
        return try {
            val response = when (feedMode) {
                PromoFeedMode.PRODUCTION -> api.getPromos(cursor)
                PromoFeedMode.TEST -> api.getTestPromos(cursor)
            }
            // A missing results field is a failure, while an empty list succeeds with no apps.
            val results = response.results
                ?: return Result.failure(IllegalStateException("Promo response is missing results."))
            // Drops null and unmappable entries, then removes duplicates by id and then by
            // package, keeping the first. For example, A(1,x), B(1,y), C(2,x) leaves only A.
            val promos = results
                .filterNotNull()
                .mapNotNull(mapper::map)
                .distinctBy(PromotedApp::id)
                .distinctBy(PromotedApp::packageName)
            Result.success(promos)
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (throwable: Exception) {
            Result.failure(throwable)
        }
    }

}
