/*
 * Retrofit interface that fetches promos, regular or test, for a language tag; both endpoints
 * return PromoResponseDto.
 */
package com.garrorel.pcradio.data.api;

import com.garrorel.pcradio.data.dto.PromoResponseDto;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PromoApi {

    /**
     * The tag goes in the lang query parameter. Retrofit leaves that parameter out entirely when
     * localeTag is null.
     */
    @GET("/api/app/promos/")
    Object getPromos(
        @Query("lang") String localeTag,
        Continuation<? super PromoResponseDto> continuation
    );

    @GET("/api/app/promos/test/")
    Object getTestPromos(
        @Query("lang") String localeTag,
        Continuation<? super PromoResponseDto> continuation
    );
}
