/*
 * Retrofit reads of promos, live or test, each taking an optional locale tag sent as the lang
 * query parameter.
 */
package com.garrorel.pcradio.data.api

import com.garrorel.pcradio.data.dto.PromoResponseDto
import retrofit2.http.GET
import retrofit2.http.Query

interface PromoApi {

    @GET("/api/app/promos/")
    suspend fun getPromos(@Query("lang") localeTag: String?): PromoResponseDto

    /**
     * Sends the same query as getPromos on a separate test path. A null localeTag omits the lang
     * parameter.
     */
    @GET("/api/app/promos/test/")
    suspend fun getTestPromos(@Query("lang") localeTag: String?): PromoResponseDto
}
